/*
 * Handles incoming GCM pushes for a logged-in user by trying three outlets in turn: a Facebook
 * in-app push card, then a system notification built from title and body, then the XMPP layer.
 * Only pushes whose to_jid bare address equals the stored XMPP login@domain reach the XMPP step.
 * There, message-like types are processed in place from the raw payload, while every other type
 * starts XMPPService with extras describing the push.
 */
package com.cynolin.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.facebook.notifications.NotificationsManager;
import com.cynolin.R;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.MessageProcessor;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

    private static final String TAG = "PushGCM";

    /**
     * Values of the push's type field. chat and groupchat are not matched by the switch below, so
     * they take the default path and start XMPPService with only the push extra.
     */
    public static final String PUSH_TYPE_MESSAGE = "message";
    public static final String PUSH_TYPE_CHAT = "chat";
    public static final String PUSH_TYPE_GROUPCHAT = "groupchat";
    public static final String PUSH_TYPE_MULTIMEDIA_MSG = "multimedia";
    public static final String PUSH_TYPE_LOCATION = "location";
    public static final String PUSH_TYPE_INVITE = "invite";
    public static final String PUSH_TYPE_NEW_CONTACT = "contacts";
    public static final String PUSH_TYPE_MISSED_CALL = "jingle-terminate";
    public static final String PUSH_TYPE_INCOMING_CALL = "jingle-initiate";
    private static final String FB_PUSH_CARD = "fb_push_card";

    // push data fields
    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String ALERT = "alert";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param push Data bundle containing message data as key/value pairs.
     *                          For Set of keys use push.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle push) {
        Log.d(TAG,"Received PUSH from " + from + " with data " + push);
        boolean isLoggedIn = SessionManager.isLoggedIn(this);

        // Every field is optional: an absent key becomes null, except body, which becomes an empty
        // string.
        String id = push.containsKey("id")?push.getString("id"): null;
        String type = push.containsKey("type")? push.getString("type"):null;
        String from_jid = push.containsKey("from_jid")?push.getString("from_jid"):null;
        String to_jid = push.containsKey("to_jid")?push.getString("to_jid"):null;
        String delay = push.containsKey("delay")?push.getString("delay"):null;
        String raw = push.containsKey("raw")?push.getString("raw"):null;
        String body = push.containsKey("body")?push.getString("body"):"";
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);
        // String concatenation always yields a non-null value, so the equals call below cannot
        // throw when to_jid is missing; a null userForPushNotification just makes isCurrentUser
        // false.
        String currentUser = credentials.getXmppLog() + "@" + credentials.getXmppDomain();
        String userForPushNotification = to_jid != null ? SmackStringUtils.parseBareAddress(to_jid) : null;
        boolean isCurrentUser = currentUser.equals(userForPushNotification);

        Log.d(TAG, "onReceive PUSH [TYPE]" + type + " [body] " + body + " [ID]" + id + " [JID_FROM]" + from_jid + " [JID_TO]" + to_jid  + " [Delay] " + delay + " [Raw] " + raw + " -- " + " isLoggedIn " + isLoggedIn + " isFromMe " + isCurrentUser + " myJid " + currentUser );
        // The && chain short-circuits. A Facebook card stops here after being shown, and a push
        // with a title and body stops after its notification. Only pushes handled by neither
        // continue, and a logged-out user gets none of the three.
        if( isLoggedIn && !handleFacebookInAppPush(push) && !createNotification(push)) {
            Intent serviceIntent;
            // Cleared only for message-like pushes, which are handled without starting the
            // service.
            boolean serviceRun = true;;

            // Pushes addressed to another account, or without a type, are dropped without any
            // action.
            if(isCurrentUser && type != null) {
                switch (type) {
                    case PUSH_TYPE_INVITE:
                        Log.d(TAG, "PUSH TYPE INVITE [ID]" + id + " [JID_FROM]" + from_jid + " [JID_TO]" + to_jid + " [Delay] " + delay);
                        break;
                    case PUSH_TYPE_MESSAGE:
                    case PUSH_TYPE_MULTIMEDIA_MSG:
                    case PUSH_TYPE_LOCATION:
                        // Message, multimedia and location pushes are parsed from the raw payload
                        // in this process; message_type is read only for logging.
                        MessageProcessor messageProcessor = new MessageProcessor(this, raw);
                        messageProcessor.startProcessing();

                        String messageType = null;
                        if(push.containsKey("message_type")) {
                            messageType = push.getString("message_type");
                        }
                        Log.d(TAG, "PUSH TYPE MESSAGE [ID]" + id + " [JID_FROM]" + from_jid + " [JID_TO]" + to_jid + " [Body]-> " + body + " [Delay] " + delay + "[message_type]" + messageType);
                        serviceRun = false;
                        break;
                    case PUSH_TYPE_NEW_CONTACT:
                        Log.d(TAG,"PUSH TYPE NEW CONTACT [ID]" + id + " [JID_FROM]" + from_jid + " [JID_TO]" + to_jid + " [Delay] " + delay);
                        break;
                    case PUSH_TYPE_MISSED_CALL:
                        Log.d(TAG,"PUSH TYPE LLAMADA PERDIDA [ID]" + id + " [JID_FROM]" + from_jid + " [JID_TO]" + to_jid + " [Delay] " + delay);
                        break;
                    case PUSH_TYPE_INCOMING_CALL:
                        Log.d(TAG,"PUSH TYPE LLAMADA ENTRANTE [ID]" + id + " [JID_FROM]" + from_jid + " [JID_TO]" + to_jid + " [Delay] " + delay + " [Raw] " + raw  +  " extras " + push.toString());
                        break;
                }
                // Reached for invite, contact and call pushes and for any unrecognised type.
                if(serviceRun) {
                    // Start the XMPP service to handle the push
                    serviceIntent = new Intent(this, XMPPService.class);
                    serviceIntent.putExtra("push", true);

                    // type is known to be non-null here. Calls and invites forward the raw payload
                    // under RAW with a flag that tells them apart; other types send only
                    // push=true.
                    if (type.equals(PUSH_TYPE_INCOMING_CALL) || type.equals(PUSH_TYPE_MISSED_CALL)) {
                        serviceIntent.putExtra("IS_CALL", true);
                        serviceIntent.putExtra("RAW", raw);
                    }else if(type.equals(PUSH_TYPE_INVITE)){
                        serviceIntent.putExtra("IS_INVITE", true);
                        serviceIntent.putExtra("RAW", raw);
                    }
                    startService(serviceIntent);
                    Log.d(TAG,"Launch service to respond call!!");
                }
            }
        }
    }

    /**
     * Returns true after posting a notification that opens HomeActivity, but only when both title
     * and body are non-empty. A missing key reads as null, which TextUtils.isEmpty counts as
     * empty, so such pushes return false and go on to XMPP handling.
     */
    @DebugLog
    private boolean createNotification(Bundle push) {
        boolean created = true;
        String title = push.getString(TITLE);
        String body = push.getString(BODY);
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(body);
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, updated in place.
            PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
            builder.setSmallIcon(R.drawable.ico_generic);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id, so each new notification replaces the previous one rather than adding
            // another.
            notificationManager.notify(125468, builder.build());
        }else {
           created = false;
        }
        return created;

    }

    /**
     * Returns true only when the fb_push_card key is present, after handing the whole bundle to
     * the Facebook notifications library with HomeActivity as the target.
     */
    @DebugLog
    private boolean handleFacebookInAppPush(Bundle push) {
        boolean handle = true;
        if(!push.containsKey(FB_PUSH_CARD)) {
            handle = false;
        } else {
            NotificationsManager.presentNotification(this, push, new Intent(getApplicationContext(), HomeActivity.class));
        }
        return handle;
    }
}
