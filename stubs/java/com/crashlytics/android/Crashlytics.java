// Stand-in for Crashlytics (com.crashlytics.android, not served by any registry here): only the
// members the app calls. Nothing is reported to a server; logs go to logcat under "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Crash-report kit. Keys and user data are only logged at debug level. */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setFloat(String key, float value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user identifier = " + identifier);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name = " + name);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "user email = " + email);
    }
}
