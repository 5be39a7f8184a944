/*
 * Shows an incoming SMS in a popup. The sender's number and the message body arrive as intent
 * extras, and the number is resolved to a telephony contact whose name, number, avatar and
 * community mark fill the header. An input fragment lets the user reply: onSendMessage passes the
 * text to XMPPService and closes the popup. Tapping the header opens the full conversation and
 * closes the popup, as does a touch released outside the window. Of the callbacks after onCreate,
 * only onSendMessage has a body.
 */
package com.cynolin;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.feeligo.library.api.model.Sticker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import hugo.weaving.DebugLog;

import permissions.dispatcher.PermissionRequest;

public class NativeSMSPopupActivity extends UppTalkBaseActivity implements InputCustomFragment.OnInputFragmentListener {
    private static final String TAG = "NativeSMSPopupActivity";
    /**
     * Set in onCreate from the resolved contact. It is false when there is no contact or the
     * contact is not an in-app user, and it picks the input fragment's mode and whether the
     * community mark shows.
     */
    boolean isCynolinContact = false;
    @Bind(R.id.contact_avatar)
    CircleImageView contactAvatar;
    @Bind(R.id.community_mark)
    ImageView communityMark;
    @Bind(R.id.contact_name)
    TextView contactName;
    @Bind(R.id.contact_number)
    TextView contactNumber;
    @Bind(R.id.message_body)
    TextView message;
    /**
     * Null when the launching intent has no extras; the header and the send path then skip their
     * contact-dependent steps.
     */
    private Contact contact;
    private String msgPhone;
    private String msgBody;

    @Override
    @DebugLog
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is checked, so the popup closes when a touch ends outside it, wherever
        // that touch began.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect dialogBounds = new Rect();
            // The decor view's hit rectangle marks the popup's area, and a release outside it
            // counts as a tap beside the dialog.
            getWindow().getDecorView().getHitRect(dialogBounds);

            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                // tapped outside
                finish();
                return true;
            }
        }

        // Returning false leaves every other touch unhandled by this activity.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "NativeSMSPopupActivity.onCreate ");
        this.showSnackBar = false;
        this.trackShake = false;

        // Get input params:
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            msgPhone = extras.getString("from");
            msgBody = extras.getString("body");
            // The result may be null and is checked before each later use in onCreate.
            contact = DataBase.getInstance(this).getContactWithConversationOrCreate(msgPhone, Network.TELEPHONY, null);
        }

        Log.d(TAG, "NativeSMSPopupActivity.setupViews() ");
        setContentView(R.layout.native_sms_popup_layout);
        // Must follow setContentView, because the binder looks up views in the layout that was
        // just set.
        ButterKnife.bind(this);
        // Decided only after the lookup, since both the input fragment and the community mark
        // depend on it.
        this.isCynolinContact = contact != null && contact.isUppTalk();

        InputCustomFragment inputCustomFragment = InputCustomFragment.newInstance(isCynolinContact);
        getSupportFragmentManager().beginTransaction().add(R.id.input_layout, inputCustomFragment).commit();
        // commit only schedules the transaction, so this call reaches the fragment before it is
        // attached.
        inputCustomFragment.displayMediaOptions(false);

        // Name and number are shown only when both the phone and the contact exist; the body is
        // set in every case, even when it is null.
        if (msgPhone != null && contact != null) {
            contactName.setText(contact.getName());
            contactNumber.setText(msgPhone);
        }
        message.setText(msgBody);

        // The default avatar shows while the image loads and when the URI is empty, and loaded
        // images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .build();
        // With no contact a null URI is passed, which falls back to the default avatar.
        ImageLoader.getInstance().displayImage(contact != null ? contact.getAvatar() : null, contactAvatar, options);
        communityMark.setVisibility(isCynolinContact ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onTypingActivity() {

    }

    @Override
    public void onAudioPermissionDenied() {

    }

    @Override
    public void onAudioRationale(PermissionRequest request) {

    }

    @Override
    public void onStartTyping() {

    }

    @Override
    public void onSendMessage(String text) {
        // A missing contact or phone, or text that is null, empty or only whitespace, sends
        // nothing and leaves the popup open.
        if (contact != null && msgPhone != null && text != null && text.trim().length() > 0) {
            int smsType = 1;
            Intent messageIntent = new Intent(this, XMPPService.class);
            messageIntent.putExtra("smsSent", smsType);

            // The service receives the truncated body, not the text as typed.
            String strMessage = CommonUtils.truncateGSM(text);
            messageIntent.putExtra("messageBody", strMessage);
            messageIntent.putExtra("phone", msgPhone);
            // The service does the sending; the popup closes right after asking it to start and
            // does not wait for any result.
            startService(messageIntent);
            finish();
        }
    }

    @Override
    public void onSendLocation() {

    }

    @Override
    public void onInviteToUppTalk() {

    }

    @Override
    public void onStickerSelected(Sticker sticker, String idConversation) {

    }

    @Override
    public void onSendGifClicked(String idConversation) {

    }

    @Override
    public void onGifLongClick(String gifUrl) {

    }

    @Override
    public void onSendMessageOffNet(String line, int type) {

    }

    @Override
    public void onMultimediaAttached(Uri media, int type, String whereWasTaken) {

    }


    @OnClick(R.id.top_layout)
    @DebugLog
    protected void onTopLayoutClick() {
        // The conversation gets the contact's ID and a network ID: the in-app network for in-app
        // contacts, otherwise the first entry in the contact's network list.
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", contact.getId());
        intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Network", contact.isUppTalk() ?
                contact.getCynolinNetwork().getId() : contact.getNetworkList().get(0).getId());
        startActivity(intent);
        // Closing here keeps the popup from staying behind the conversation screen.
        finish();
    }
}
