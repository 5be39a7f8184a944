/*
 * Holds the observable values that one conversation preview card binds to, and forwards the card's
 * clicks to an OnConversationClickListener together with the bound conversation and its position.
 * setData recomputes every field from a Conversation plus the row's selection flag; it must run
 * before any click handler, because the handlers read the conversation and position it stores. Two
 * static BindingAdapters let layouts set an image tint and a background drawable from int values.
 * The message preview is chosen by last-message type, prefixed with the sender nickname in group
 * chats, cut to 35 characters and passed through emoji replacement.
 */
package com.cynolin.homescreen.conversations;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cynolin.R;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.emojis_v2.Emoji;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class ConversationsAdapterViewModel {

    /**
     * Callbacks for the four tappable parts of a card; each receives the conversation and the
     * adapter position from the last setData call.
     */
    interface OnConversationClickListener {
        void onConversationLayoutClick(Conversation conversation, int position);
        void onConversationLayoutLongClick(Conversation conversation, int position);
        void onAvatarClick(Conversation conversation, int position);
        void onCallClick(Conversation conversation, int position);
    }

    /**
     * Read by the click handlers so the conversation they pass on is the one last bound.
     */
    public ObservableField<Conversation> conversation = new ObservableField<>(null);

    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<String> lastTimeStamp = new ObservableField<>("");
    public ObservableInt communityMarkVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> lastMessagePreview = new ObservableField<>("");

    public ObservableInt phoneCallButtonVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt muteVisibility = new ObservableInt(View.GONE);
    public ObservableInt notificationsVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> notificationsText = new ObservableField<>("");
    public ObservableInt selectedIconVisibility = new ObservableInt(View.GONE);

    /**
     * Drawable resource id applied through the backgroundId binding adapter; setData swaps in the
     * _unread variant when the row is selected.
     */
    public ObservableInt background = new ObservableInt(R.drawable.list_selector_background_1_9);
    public ObservableFloat selectionAlpha = new ObservableFloat(1.0f);
    public ObservableField<Typeface> messagePreviewTypeface = new ObservableField<>(Typeface.DEFAULT);
    public ObservableInt cardElevation = new ObservableInt(6);
    /**
     * Holds a resolved color value, not a resource id, and is applied through the setColorFilter
     * binding adapter.
     */
    public ObservableField<Integer> colorFilterId = new ObservableField<>();

    private OnConversationClickListener conversationClickListener;
    private Context context;
    private int position;

    @BindingAdapter("setColorFilter")
    public static void setIconColorFilter(ImageView imageView, int colorFilterId) {
        imageView.setColorFilter(colorFilterId);
    }

    @BindingAdapter("backgroundId")
    public static void setBackgroundResource(View view, int resource) {
        view.setBackgroundResource(resource);
    }

    @DebugLog
    public ConversationsAdapterViewModel(Context mContext, OnConversationClickListener listener) {
        context = mContext;
        conversationClickListener = listener;
        // The primary color is resolved once per view model and is not changed by setData.
        colorFilterId.set(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setData (Conversation mConversation, int position, boolean isSelected) {
        conversation = new ObservableField<>(mConversation);
        this.position = position;

        title.set(Emoji.replaceEmoji(mConversation.getTitle(), 0).toString());
        lastTimeStamp.set(CommonUtils.getDateString(context,mConversation.getLastMsgTimestamp()));
        // Avatar sync is triggered for one-to-one chats only, on every bind.
        if (!mConversation.isGroupChat()) {
            AvatarSync.getInstance().syncAvatarContact(mConversation.getContact(), false);
        }
        communityMarkVisibility.set(isCommunityMarkVisible(mConversation) ?  View.VISIBLE : View.GONE);
        lastMessagePreview.set(getLastMessagePreview(mConversation));
        phoneCallButtonVisibility.set(isPhoneCallButtonVisible(mConversation) ? View.VISIBLE : View.GONE);
        // The mute icon shows only for muted group chats; getGroupChat is reached only when
        // isGroupChat is true.
        muteVisibility.set(mConversation.isGroupChat() && mConversation.getGroupChat().isMuted()? View.VISIBLE : View.GONE);
        // Unread rows get the count badge, a bold preview and elevation 20 instead of 6.
        notificationsVisibility.set(mConversation.isUnread()? View.VISIBLE : View.GONE);
        notificationsText.set(mConversation.isUnread()? String.valueOf(mConversation.getUnreadMessage()) : "");
        messagePreviewTypeface.set(mConversation.isUnread() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        cardElevation.set(mConversation.isUnread() ? 20 : 6);

        // Selected rows show the check icon, fade to 33% opacity and use the _unread background
        // drawable.
        selectedIconVisibility.set(isSelected ? View.VISIBLE : View.GONE);
        selectionAlpha.set(isSelected ? 0.33f : 1.0f);
        background.set(isSelected ? R.drawable.list_selector_background_1_9_unread : R.drawable.list_selector_background_1_9);
    }

    /**
     * The click handlers are wired from the layout and use the conversation and position stored by
     * the last setData.
     */
    public void onAvatarClick (View view){ conversationClickListener.onAvatarClick(conversation.get(),position); }

    public void onCallClick (View view){ conversationClickListener.onCallClick(conversation.get(),position); }

    public void onLayoutClick (View view){ conversationClickListener.onConversationLayoutClick(conversation.get(),position); }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    public boolean onLayoutLongClick(View view){
        conversationClickListener.onConversationLayoutLongClick(conversation.get(), position);
        return true;
    }

    /**
     * Shows the community mark for one-to-one chats where isUppTalk is true and the contact is not
     * a system contact; getContact is reached only for non-group chats.
     */
    @DebugLog
    private boolean isCommunityMarkVisible (Conversation mConversation){
        return mConversation.isUppTalk() && !mConversation.isGroupChat() && !mConversation.getContact().isSystem();
    }

    /**
     * Builds the preview in three steps: pick text by last-message type, prefix the nickname in
     * group chats, then truncate. Example: with a 4-character nickname, the prefix "xxxx : " takes
     * 7 of the 35 characters, leaving 28 for the message text.
     */
    @DebugLog
    private String getLastMessagePreview(Conversation mConversation) {
        String preview = "";
        // Call previews use on-net wording only when a message is attached and reports isOnNet;
        // with no attached message the off-net wording is used.
        boolean onnet = false;
        if (mConversation.getMessage() != null) {
            onnet = mConversation.getMessage().isOnNet();
        }
        Log.d("ConversationAdapterViewModel", "[getLastMessageMessagePreview] message : " + mConversation.getMessage() + ", type : " + mConversation.getLastMessageType());

        switch (mConversation.getLastMessageType()) {
            // Text and group-info previews show the stored subtitle unchanged.
            case Message.TYPE_TEXT:
            case Message.TYPE_GROUPINFO:
                preview = mConversation.getSubtitle();
                break;
            case Message.TYPE_IMAGE:
                preview = context.getString(R.string.s024_conversation_list_screen_picture_attached);
                break;
            case Message.TYPE_AUDIO:
                preview = context.getString(R.string.s024_conversation_list_screen_audio_attached);
                break;
            case Message.TYPE_VIDEO:
                preview = context.getString(R.string.s024_conversation_list_screen_video_attached);
                break;
            case Message.TYPE_LOCATION:
                preview = context.getString(R.string.s039_conversation_list_screen_location_attached);
                break;
            case Message.TYPE_FILE:
                preview = context.getString(R.string.s024_conversation_list_screen_file_attached);
                break;
            case Message.TYPE_MISSED_CALL:
                if (onnet) {
                    preview = context.getString(R.string.call_onnet_missed_body);
                } else {
                    preview = context.getString(R.string.call_offnet_missed_body);
                }
                break;
            case Message.TYPE_INCOMING_CALL:
                if (onnet) {
                    preview = context.getString(R.string.call_onnet_incoming_body);
                } else {
                    preview = context.getString(R.string.call_offnet_incoming_body);
                }
                break;
            case Message.TYPE_OUTGOING_CALL:
                if (onnet) {
                    preview = context.getString(R.string.call_onnet_outgoing_body);
                } else {
                    preview = context.getString(R.string.call_offnet_outgoing_body);
                }
                break;
            case Message.TYPE_STICKER:
                preview = context.getString(R.string.sticker);
                break;
            case Message.TYPE_GIF:
                preview = context.getString(R.string.gif);
                break;
            // The subtitle is HTML here; fromHtml turns it into plain text.
            case Message.TYPE_WELCOME_UPDATE_MESSAGE:
                preview = Html.fromHtml(mConversation.getSubtitle()).toString();
                break;
            // For unlisted types, the last message is loaded by id and shown as the GIF label if
            // its body is a GIF; otherwise the preview stays empty.
            default:
                Message message = DataBase.getInstance(context).getMessageFromDbId(mConversation.getLastMessageId());
                if (message != null && Gif.checkIfMessageIsGif(message.getBody())) {
                    preview = context.getString(R.string.gif);
                }
                break;
        }


        // The nickname is prefixed even when the typed preview is empty.
        if (mConversation.isGroupChat() && !TextUtils.isEmpty(mConversation.getLastMsgNickname())) {
            preview = mConversation.getLastMsgNickname() + " : " + preview;
        }

        // The cut happens after the prefix is added and before emoji replacement, so the
        // 35-character limit counts raw text.
        if (!TextUtils.isEmpty(preview) && preview.length() > 35) {
            preview = preview.substring(0, 35);
        }

        return Emoji.replaceEmoji(preview, 0).toString();
    }

    /**
     * The call button shows only for one-to-one chats whose contact is not a system contact.
     */
    @DebugLog
    private boolean isPhoneCallButtonVisible(Conversation mConversation){
        return !mConversation.isGroupChat() && !mConversation.getContact().isSystem();
    }

}
