/*
 * Turns one chat Message, together with the message shown just before it, into observable fields
 * that a data-bound row layout reads, and passes the row's click events on to a listener. setData
 * must run first: it stores the activity, adapter and both messages, then works out the day
 * header, top spacing, group-chat nickname, avatar, selection check, timestamp and delivery-status
 * icon. Visibility of the timestamp, info and status views also follows the adapter's
 * show-all-info subject, and is re-applied with fade animations each time that subject emits. The
 * adapter plays both roles: it supplies avatars, selection and show-all state, and it receives the
 * listener callbacks. Subclasses call super.setData and then add fields for their own message
 * kinds.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cynolin.R;
import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageViewModel
{
    /**
     * Two hours in milliseconds (1000 * 60 * 60 * 2 = 7,200,000). A gap longer than this since the
     * previous message makes the timestamp fixed.
     */
    private static final int SHOW_TIMESTAMP_MIN_TIME = 1000 * 60 * 60 * 2;

    /**
     * Static, so every instance shares the activity from the latest setData call on any instance;
     * canShowDeliveryStatus and TextViewModel.clickUrl read it.
     */
    protected static Activity activity;

    protected Message message;
    /**
     * The message displayed just above this one, or null for the first one; it drives the
     * day-header and timestamp rules.
     */
    protected Message lastMessage;
    protected Conversation conversation;
    protected Network network;
    /**
     * Same object as adapter, seen through the listener interface.
     */
    protected MessageViewModelListener  listener;
    protected MessagesAdapter adapter;

    public ObservableInt timestampHeaderVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> timestampHeaderText = new ObservableField<>("");

    public ObservableInt topSpaceVisibility = new ObservableInt(View.GONE);

    public ObservableInt groupChatNicknameVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> groupChatNickname = new ObservableField<>("");
    /**
     * Starts as a color resource id, but setData stores a resolved color value here.
     */
    public ObservableInt groupChatNicknameColor = new ObservableInt(R.color.black);

    public ObservableField<String> avatar = new ObservableField<>("");
    public ObservableField<String> timestamp = new ObservableField<>("");
    public ObservableInt timestampVisibility = new ObservableInt(View.GONE);
    public ObservableField<Animation> timestampAnimation = new ObservableField<>(null);
    public ObservableInt messageInfoVisibility = new ObservableInt(View.GONE);
    public ObservableField<Animation> messageInfoAnimation = new ObservableField<>(null);

    public ObservableField<Drawable> statusDrawable = new ObservableField<>(null);
    public ObservableInt statusVisibility = new ObservableInt(View.GONE);
    public ObservableField<Animation> statusAnimation = new ObservableField<>(null);
    public ObservableInt checkVisibility = new ObservableInt(View.GONE);


    /**
     * Preconditions: message is non-null, and for non-info messages getConversation() is non-null.
     * Group-chat info messages stop after the header and spacing fields, so conversation, network
     * and the remaining fields keep whatever they held before.
     */
    public void setData(Activity activity, MessagesAdapter adapter, Message message, Message lastMessage)
    {
        this.activity = activity;
        this.listener = adapter;
        this.adapter = adapter;
        this.message = message;
        this.lastMessage = lastMessage;

        timestampHeaderVisibility.set(isNewDay(this.message, this.lastMessage) ? View.VISIBLE : View.GONE);
        timestampHeaderText.set(CommonUtils.getTimestampAsString(activity, this.message.getTimestamp()));

        boolean isFixedTimestamp = isFixedTimestamp(this.message, this.lastMessage);
        // The extra top space appears only for a fixed timestamp that has no day header above it.
        // Example: a message on the same day but more than two hours after the previous one.
        topSpaceVisibility.set(isFixedTimestamp && !isNewDay(this.message, this.lastMessage) ? View.VISIBLE : View.GONE);

        if (!this.message.isGroupChatInfo())
        {
            this.conversation = this.message.getConversation();
            this.network = this.message.getNetwork();

            // A nickname needs both a group chat and a known sender network. Its color resource is
            // picked from the network id by MessagesAdapter and then resolved against the
            // activity.
            if (this.conversation.isGroupChat() && this.network != null)
            {
                this.groupChatNickname.set(this.conversation.getGroupChat().getNickNameParticipant(this.network));
                this.groupChatNicknameColor.set(ContextCompat.getColor(activity, MessagesAdapter.getNicknameColor(this.network.getNetworkId())));
                this.groupChatNicknameVisibility.set(View.VISIBLE);
            }
            else
            {
                this.groupChatNicknameVisibility.set(View.GONE);
            }

            this.avatar.set(adapter.getAvatar(this.message));
            this.checkVisibility.set(adapter.isSelected(this.message)?View.VISIBLE:View.GONE);

            // Loaded once per bind and shared by the three animated views in the subscriber below.
            Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

            // Whenever the adapter's show-all-info flag emits, visibility is re-applied. A fixed
            // timestamp stays visible and never animates, group chats never show message info, and
            // status appears only when canShowDeliveryStatus allows it; each animated view fades
            // in on true and out on false.
            adapter.getShowAllInfoSubject().subscribe(showAllInfo ->
            {
                Log.d("MessageViewModel", "show all info : " + showAllInfo);
                timestampVisibility.set(isFixedTimestamp || showAllInfo?View.VISIBLE:View.INVISIBLE);
                if (!isFixedTimestamp)
                {
                    timestampAnimation.set(showAllInfo ? fadeIn : fadeOut);
                }
                messageInfoVisibility.set(this.conversation.isGroupChat()?View.GONE:showAllInfo?View.VISIBLE:View.INVISIBLE);
                if (!this.conversation.isGroupChat()) {
                    messageInfoAnimation.set(showAllInfo ? fadeIn : fadeOut);
                }
                statusVisibility.set(canShowDeliveryStatus(message) && showAllInfo?View.VISIBLE:View.GONE);
                if (canShowDeliveryStatus(message))
                {
                    statusAnimation.set(showAllInfo ? fadeIn : fadeOut);
                }
            });

            timestamp.set(getDateString(this.message.getTimestamp()));
            // Sets the same fields straight from adapter.isShowingAllInfo(), without animations.
            // Here a hidden non-fixed timestamp is GONE and a hidden status is INVISIBLE.
            timestampVisibility.set(isFixedTimestamp || adapter.isShowingAllInfo()?View.VISIBLE:View.GONE);
            messageInfoVisibility.set(this.conversation.isGroupChat()?View.GONE:adapter.isShowingAllInfo()?View.VISIBLE:View.INVISIBLE);
            statusVisibility.set(canShowDeliveryStatus(this.message) && adapter.isShowingAllInfo() ? View.VISIBLE : View.INVISIBLE);
            // Group chats use the reduced icon set, in which sent, received and read have no
            // drawable.
            statusDrawable.set(this.conversation.isGroupChat()?getDrawableFromMessageStatusGroupChat(activity, this.message.getDeliveryStatus()):getDrawableFromMessageStatus(activity, this.message.getDeliveryStatus()));
        }
    }

    public boolean isNewDay(Message message, Message lastMessage)
    {
        // True for the first message, which has no previous one, or when the two timestamps fall
        // on different days according to CommonUtils.isSameDay.
        return lastMessage == null || !CommonUtils.isSameDay(message.getTimestamp(), lastMessage.getTimestamp());
    }

    public boolean isFixedTimestamp(Message message, Message lastMessage)
    {
        // isNewDay is checked first, so a null lastMessage returns true before the subtraction
        // touches it. Example: previous at 11:30 and this one at 14:00 on the same day gives 2.5 h
        // > 2 h, so true. A previous group-chat info message also forces true.
        return isNewDay(message, lastMessage) || ((message.getTimestamp() - lastMessage.getTimestamp()) > SHOW_TIMESTAMP_MIN_TIME) || lastMessage.isGroupChatInfo();
    }

    private String getDateString(long milliSeconds)
    {
        // Hour without a leading zero and two-digit minutes, e.g. 9:05 or 14:30, in the default
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("H:mm", Locale.getDefault());
        return formatter.format(new Date(milliSeconds)).trim();
    }

    private boolean canShowDeliveryStatus(Message message)
    {
        // Reads the conversation field, so it only works after setData has set it. Status shows
        // only for outgoing, non-call messages; in group chats it also needs a drawable, which
        // leaves only the sending and alert states. Example: a sent group message gets null, so
        // the result is false.
        return (!conversation.isGroupChat() || getDrawableFromMessageStatusGroupChat(activity, message.getDeliveryStatus()) != null) && !message.isReceived() && !message.isCall();
    }

    /**
     * Sending, sent, received and read get white-tinted icons. Any other value, including 2, gets
     * the alert drawable.
     */
    private Drawable getDrawableFromMessageStatus(Context context, int deliveryStatus)
    {
        Drawable drawable;
        switch (deliveryStatus)
        {
            case Message.STATE_SENDING:
                drawable = CommonUtils.getDrawableWithColorFilter(context, R.drawable.ico_sending, R.color.white);
                break;
            case Message.STATE_SENT:
                drawable = CommonUtils.getDrawableWithColorFilter(context, R.drawable.ico_sent, R.color.white);
                break;
            case Message.STATE_RECEIVED:
                drawable = CommonUtils.getDrawableWithColorFilter(context, R.drawable.ico_delivered, R.color.white);
                break;
            case Message.STATE_READ:
                drawable = CommonUtils.getDrawableWithColorFilter(context, R.drawable.ico_read, R.color.white);
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.message_status_alert);
                break;
        }
        return drawable;
    }

    /**
     * Sent, received and read return null here, which makes canShowDeliveryStatus reject them in
     * group chats.
     */
    private Drawable getDrawableFromMessageStatusGroupChat(Context context, int deliveryStatus)
    {
        Drawable drawable;
        switch (deliveryStatus)
        {
            case Message.STATE_SENDING:
                drawable = CommonUtils.getDrawableWithColorFilter(context, R.drawable.ico_sending, R.color.white);
                break;
            case Message.STATE_SENT:
            case Message.STATE_RECEIVED:
            case Message.STATE_READ:
                drawable = null;
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.message_status_alert);
                break;
        }
        return drawable;
    }



    public void onBackgroundClick(View view)
    {
        // Each handler passes the bound message to the listener, so setData must have run first.
        listener.onBackgroundClick(message);
    }

    public void onAvatarClick(View view)
    {
        // Avatar taps on welcome-update messages are ignored.
        if (!message.isWelcomeUpdate())
        {
            listener.onAvatarClick(message);
        }
    }

    public void onShowMessageInfo(View view)
    {
        listener.onShowMessageInfo(message);
    }

    public boolean onItemLongClick(View view)
    {
        // Returns the listener's result, which tells the view whether the long click was consumed.
        return listener.onItemLongClick(message);
    }

    public void onItemClick(View view)
    {
        // Plain taps matter only in selection mode, where they are reported as selection clicks.
        if (adapter.isSelectionMode())
        {
            listener.onItemSelectionClick(message);
        }
    }


    /**
     * Callbacks a row raises. onCall and the two permission requests are not invoked in this
     * class; PermissionNotGrantedMessageViewModel uses the permission ones.
     */
    public interface MessageViewModelListener
    {
        void onAvatarClick(Message message);
        boolean onItemLongClick(Message message);
        void onItemSelectionClick(Message message);
        void onCall();
        void onGrantMediaPermission();
        void onGrantAudioPermission();
        void onBackgroundClick(Message message);
        void onShowMessageInfo(Message message);
    }

}
