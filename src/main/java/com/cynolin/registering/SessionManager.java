/*
 * Keeps session flags as booleans in one private shared-preferences file: logged in, migrated and
 * Facebook push registered, each defaulting to false. isLoggedIn runs a one-time migration. Until
 * the migrated flag is set, it reads the registered flag from the older "my_profile" file, copies
 * it in and marks migration done, so later calls read only the session file. Writes use commit,
 * which finishes writing before the method returns.
 */
package com.cynolin.registering;

import android.content.Context;
import android.content.SharedPreferences;

import hugo.weaving.DebugLog;

public class SessionManager {

    private static final String SESSION_PREF = "session_pref";
    private static final String PREF_LOGGED_IN = "logged_in";
    private static final String PREF_MIGRATED_FROM_PHONE_PROFILE = "migrated_from_phone_profile";
    private static final String PREF_FACEBOOK_PUSH_REGISTERED = "faccebook_push_registered";

    @DebugLog
    public static void setIsLoggedIn(Context context, boolean isLoggedIn) {
        context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_LOGGED_IN, isLoggedIn)
                .commit();
    }

    /**
     * The first call after the migrated flag is absent takes the else branch. For example, if
     * my_profile holds param_isregistered=true, logged_in and migrated both become true. Every
     * later call then returns the stored value without reading my_profile.
     */
    @DebugLog
    public static boolean isLoggedIn(Context context) {
        boolean isLoggedIn;
        if (SessionManager.isMigrated(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
            isLoggedIn = sharedPreferences.getBoolean(PREF_LOGGED_IN, false);
        } else {
            //Migration from phone profile preferences
            SharedPreferences prefs = context.getSharedPreferences(
                    "my_profile", android.content.Context.MODE_PRIVATE);
            isLoggedIn = prefs.getBoolean("param_isregistered", false);
            //Save previous value and mark as migrated
            setIsLoggedIn(context, isLoggedIn);
            setIsMigrated(context);
        }
        return isLoggedIn;
    }

    @DebugLog
    public static boolean isMigrated(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_MIGRATED_FROM_PHONE_PROFILE, false);
    }

    /**
     * Only ever writes true; nothing in this class clears the migrated flag.
     */
    @DebugLog
    public static void setIsMigrated(Context context) {
        context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_MIGRATED_FROM_PHONE_PROFILE, true)
                .commit();
    }

    @DebugLog
    public static boolean isFacebookPushRegistered(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_FACEBOOK_PUSH_REGISTERED, false);
    }

    /**
     * Only sets true; nothing in this class clears this flag.
     */
    @DebugLog
    public static void setFacebookPushRegistered(Context context) {

        context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_FACEBOOK_PUSH_REGISTERED, true)
                .commit();
    }
}
