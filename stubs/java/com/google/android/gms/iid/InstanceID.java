// Stand-in for Google Play services InstanceID (com.google.android.gms:play-services-iid, not served
// by any registry here): only the members the app's push code uses.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Gives push tokens for this app instance. There is no Play services process here to issue one,
 * so getToken fails the way it does on a device without Play services; the callers handle that.
 */
public class InstanceID {

    private static InstanceID instance;

    private InstanceID() {
    }

    /** The app's one instance (the context is not needed without Play services). */
    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    /**
     * Blocking call for a token of the given sender and scope. Always throws here:
     * "SERVICE_NOT_AVAILABLE".
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
