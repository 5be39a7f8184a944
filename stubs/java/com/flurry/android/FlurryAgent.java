// Stand-in for the Flurry SDK (com.flurry.android, not served by any registry here): only the
// members the current app calls. No ad is ever available; nothing is sent to Flurry.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/** Flurry analytics agent: settings are only kept and logged. */
public final class FlurryAgent {

    private static boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (logEnabled) {
            Log.d("FlurryAgent", "init (stand-in, nothing is reported)");
        }
    }

    public static void setUserId(String userId) {
        if (logEnabled) {
            Log.d("FlurryAgent", "userId = " + userId);
        }
    }
}
