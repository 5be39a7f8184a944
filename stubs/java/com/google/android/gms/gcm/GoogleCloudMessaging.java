// Stand-in for Google Play services GCM (com.google.android.gms:play-services-gcm, not served by any
// registry here): only the members the app's push code uses.
package com.google.android.gms.gcm;

/** Google Cloud Messaging constants used when asking InstanceID for a push token. */
public final class GoogleCloudMessaging {

    /** The token scope for GCM push tokens. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
