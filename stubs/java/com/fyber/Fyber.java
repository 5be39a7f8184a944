// Stand-in for the Fyber SDK (com.fyber, not served by any registry here): only the members the
// app calls. No offer wall is available: a request reports onAdNotAvailable.
package com.fyber;

import android.app.Activity;
import android.util.Log;

/** Starts the SDK for an app id and user; the settings are only kept. */
public final class Fyber {

    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public void start() {
        Log.d("Fyber", "start app " + appId + " user " + userId + " (stand-in, no offers)");
    }
}
