// Stand-in for Google Play services InstanceID (com.google.android.gms:play-services-iid, not served
// by any registry here): only the members the app's push code uses.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives push tokens for this app instance. There is no Play services process here to issue one,
 * so the token is made on this machine: a random one per sender and scope, kept in the app's
 * preferences (as Play services keeps it until a refresh).
 */
public class InstanceID {

    private final SharedPreferences tokens;

    private InstanceID(Context context) {
        tokens = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    /** The app's instance (its tokens are kept in the app's preferences). */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** Blocking call for a token of the given sender and scope: the kept one, or a new one. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(key, token).apply();
        }
        return token;
    }
}
