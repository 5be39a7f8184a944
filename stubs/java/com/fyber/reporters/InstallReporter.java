// Stand-in for the Fyber SDK (com.fyber, not served by any registry here): only the members the
// app calls. No offer wall is available: a request reports onAdNotAvailable.
package com.fyber.reporters;

import android.content.Context;
import android.util.Log;

/** Reports the app's install for an app id; only logged here. */
public final class InstallReporter {

    private final String appId;

    private InstallReporter(String appId) {
        this.appId = appId;
    }

    public static InstallReporter create(String appId) {
        return new InstallReporter(appId);
    }

    public void report(Context context) {
        Log.d("Fyber", "install report for " + appId + " (stand-in, not sent)");
    }
}
