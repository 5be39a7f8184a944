package com.cynolin.gcm;

import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.SessionManager;
import com.cynolin.utils.logs.Log;

public class MyIDInstanceIDService extends InstanceIDListenerService {

    private static final String TAG = MyIDInstanceIDService.class.getName();

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        PhoneProfile phone = PhoneProfile.getPhoneProfile(this);
        // A server-side re-registration is started only if a token was already registered. A first
        // token is not sent on from here.
        if(phone.isGcmRegistered()) {
            Intent intent = RegisterPushService.getStartRefreshTokenIntent(this);
            startService(intent);
        }

        try {
            // The Facebook registration below runs whether or not GCM registration is on, on every
            // token refresh.
            synchronized(this) {
                InstanceID iid = InstanceID.getInstance(this);
                String senderId = "YOUR_GCM_SENDER_ID"; // Sender ID
                String token = iid.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.d(TAG, "gcm token : " + token);
                /*
                 Register the token for Facebook push notifications
                 */
                AppEventsLogger.setPushNotificationsRegistrationId(token);
                SessionManager.setFacebookPushRegistered(this);
            }

        } catch (Exception e) {
            // On failure the Facebook push flag stays as it was, and nothing retries here.
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }
}
