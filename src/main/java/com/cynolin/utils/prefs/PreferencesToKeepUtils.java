/*
 * Reads and writes a small set of flags and counters in their own SharedPreferences file, apart
 * from the app's other preferences. Each value has a getter with a default (0 or false) and a
 * setter that saves asynchronously. getAllPreferences copies the values into a PreferencesToKeep
 * object, and setAllPreferences writes such an object back.
 */
package com.cynolin.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class PreferencesToKeepUtils {

    private static final String TAG = "PREFERENCES_TO_KEEP";

    private static final String PREFS_TO_KEPP = "prefs_to_keep";
    public static final String PREF_APP_OPENED = "param_app_times_opened";
    public static final String PREF_WELCOME_CALL_DONE = "pref_welcome_call";
    public static final String PREF_INCOMING_CALLS_THROUGH_UPPTALK_SHOWN = "incoming_calls_through_upptalk_shown";

    /**
     * Get SharedPreferences which saves all preferences that we want to keep
     * @param context Context
     * @return SharedPreferences
     */
    public static SharedPreferences getPrefsToKeep(Context context) {
        return context.getSharedPreferences(PREFS_TO_KEPP, Context.MODE_PRIVATE);
    }

    @DebugLog
    public static int getAppOpenedCounter(Context context) {
        return getPrefsToKeep(context).getInt(PREF_APP_OPENED, 0);
    }

    public static void setAppOpenedCounter(Context context, int value) {
        // apply() saves in the background, so a read right after may still come from the in-memory
        // copy.
        getPrefsToKeep(context).edit().putInt(PREF_APP_OPENED, value).apply();
    }

    public static void increaseAppOpenedCounter(Context context) {
        int value = getAppOpenedCounter(context);
        // Wraps at Integer.MAX_VALUE to 11 rather than overflowing to a negative number, e.g.
        // 2147483647 becomes 11 while 5 becomes 6.
        value = (value == Integer.MAX_VALUE ? 11 : value + 1);
        setAppOpenedCounter(context, value);
        Log.d(TAG, "[increaseAppOpenedCounter] " + value);
    }

    @DebugLog
    public static boolean getWelcomeCallDone(Context context) {
        return getPrefsToKeep(context).getBoolean(PREF_WELCOME_CALL_DONE, false);
    }

    public static void setWelcomeCallDone(Context context, boolean done) {
        getPrefsToKeep(context).edit().putBoolean(PREF_WELCOME_CALL_DONE, done).apply();
    }

    @DebugLog
    public static boolean getIncomingCallsThroughUpptalkShown(Context context){
        return getPrefsToKeep(context).getBoolean(PREF_INCOMING_CALLS_THROUGH_UPPTALK_SHOWN, false);
    }

    public static void setIncomingCallsThroughUpptalkShown(Context context, boolean value){
        getPrefsToKeep(context).edit().putBoolean(PREF_INCOMING_CALLS_THROUGH_UPPTALK_SHOWN, value).apply();
    }

    @DebugLog
    public static PreferencesToKeep getAllPreferences(Context context) {
        // A missing key is captured as its default, so a snapshot taken on a fresh install holds
        // 0, false and false.
        PreferencesToKeep temp = new PreferencesToKeep();
        temp.appOpened = getAppOpenedCounter(context);
        temp.welcomeCallDone = getWelcomeCallDone(context);
        temp.incomingCallsThroughUppTalkShown = getIncomingCallsThroughUpptalkShown(context);
        return temp;
    }

    @DebugLog
    public static void setAllPreferences(Context context, PreferencesToKeep prefs) {
        // Each value is saved in its own apply() call, not in one editor transaction.
        setAppOpenedCounter(context, prefs.appOpened);
        setWelcomeCallDone(context, prefs.welcomeCallDone);
        setIncomingCallsThroughUpptalkShown(context, prefs.incomingCallsThroughUppTalkShown);
    }

    /**
     * Plain holder whose package-private fields can be set only from this package, mainly through
     * getAllPreferences.
     */
    public static class PreferencesToKeep {
        int appOpened;
        boolean welcomeCallDone;
        boolean incomingCallsThroughUppTalkShown;

        @Override
        public String toString() {
            return "[PreferencesToKeep: appOpened = " + appOpened + ", welcomeCallDone = " + welcomeCallDone + ", incomingCallsThroughUppTalkShown = "+incomingCallsThroughUppTalkShown+"]";
        }
    }
}
