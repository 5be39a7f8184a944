package com.cynolin.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

/**
 * As an IntentService, it handles intents one at a time on a worker thread, so the blocking
 * getToken call is allowed here.
 */
public class RegisterPushService extends IntentService {

    private static final String TAG = "PushGCM";

    private interface Action {
        String Register = "register-push";
    }

    public RegisterPushService() {
        super("register-push-service");
    }

    /**
     * Gives the intent to refresh GCM token
     *
     * @param context Application context
     * @return The intent that starts the IntentService
     */
    public static Intent getStartRefreshTokenIntent(Context context) {
        Intent retval = new Intent(context, RegisterPushService.class);
        retval.setAction(GCMUtils.INTENT_EXTRA_REGISTERPUSH);
        return retval;
    }

    /**
     * Called when an intent should be handled
     * @param intent The intent. May be null.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "on handle intent");
        if (intent != null) {
            final String action = intent.getAction();
            // Action.Register must equal GCMUtils.INTENT_EXTRA_REGISTERPUSH, the action set by
            // getStartRefreshTokenIntent. Any other action, or none, is ignored.
            if (Action.Register.equals(action)) {
                doRegisterPush();
            }
        }
    }

    /**
     * Fetches a new GCM token, stores it and asks the XMPP service to register it
     */
    private void doRegisterPush() {
        Log.d(TAG, "Do register push");
        PhoneProfile phone = PhoneProfile.getPhoneProfile(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);

            // The new token is stored as not yet registered. XMPPService is then started with the
            // "register-push" extra to send it.
            phone.setGcmRegistered(false);
            phone.setGoogleToken(token);
            phone.storePref(this,true);
            Intent intent = new Intent(this,XMPPService.class);
            intent.putExtra("register-push", true);
            startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            // On failure the stored token is cleared and the registered flag stays false. As a
            // result, MyIDInstanceIDService will not start a refresh on the next token change.
            phone.setGcmRegistered(false);
            phone.setGoogleToken(null);
            phone.storePref(this);
        }
    }

}
