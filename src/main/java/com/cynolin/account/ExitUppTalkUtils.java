/*
 * Wipes the local account on log-out. exitUppTalk deletes the account through the service if it is
 * bound, snapshots the preferences meant to survive, and resets the database's negative id
 * counter. It then deletes the app data directory except lib and clears the profile, credentials,
 * agenda sync state, Facebook session and avatar. Last, it writes the kept preferences back and
 * marks the session logged out. The snapshot must precede the directory wipe and the restore must
 * follow it, or the kept values would be lost.
 */
package com.cynolin.account;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AppCompatActivity;

import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.homescreen.SplashActivity;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.Avatar;
import com.cynolin.utils.facebook.FacebookHelper;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.PreferencesToKeepUtils;

import java.io.File;

/**
 * Exit Utils
 */
public class ExitUppTalkUtils {

    public static final String TAG = "ExitUppTalkUtils";
    public static final String EXIT = "exit";

    /**
     * Returns a null Void so it fits Observable.just. Because it does disk and database work, its
     * caller runs it off the main thread. The profile, credentials and agenda-sync steps are each
     * wrapped in try/catch, so a failure in one is logged and the later steps still run.
     */
    public static Void exitUppTalk(AppCompatActivity activity, XMPPService mBoundService){

        if (mBoundService != null) {
            mBoundService.deleteAccount();
        }

        SharedPreferences perferencesToKeep = activity.getSharedPreferences("prefs_to_keep", Context.MODE_PRIVATE);
        perferencesToKeep.getAll();
        // Kept values are read into memory here, before clearApplicationData removes the shared
        // preference files along with the rest of the data directory.
        PreferencesToKeepUtils.PreferencesToKeep preferences =  PreferencesToKeepUtils.getAllPreferences(activity);

        //force next time to take 0's for the negative keys
        DataBase dataBase = DataBase.getInstance(activity);
        // The database is closed before clearApplicationData deletes the directory holding its
        // files.
        dataBase.resetCounterMinNegativeUuid();
        dataBase.close();

        clearApplicationData(activity);

        try{
            PhoneProfile.clearPhoneProfile(activity);
        }catch (Exception e){
            Log.e(TAG, "Error clearing profile", e);
        }

        try{
            CynolinXMPPCredentials.getCredentials(activity).clearFromDisc(activity);
        }catch (Exception e){
            Log.e(TAG, "Error clearing credentials", e);
        }

        try{
            SharedPreferences.Editor prefEditor = activity.getSharedPreferences("agendaSync.data", Context.MODE_PRIVATE).edit();
            prefEditor.clear().commit();
        }catch (Exception e){
            Log.e(TAG, "Error clearing agenda sync status", e);
        }

        FacebookHelper.closeAndClearSession();

        deleteAvatar(activity);

        //recover preferences
        PreferencesToKeepUtils.setAllPreferences(activity, preferences);

        SessionManager.setIsLoggedIn(activity, false);


        return null;
    }

    private static void finishAllActivities(Activity activity){

        Intent mStartActivity = new Intent(activity.getApplicationContext(), SplashActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.putExtra(EXIT, true);
        activity.startActivity(mStartActivity);

        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ComponentName cn = mStartActivity.getComponent();
        Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, 9876, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, mPendingIntent);

    }

    /**
     * The app data directory is taken as the parent of the cache directory. Each child except lib
     * goes to deleteDir, which logs and skips any child that is a plain file.
     */
    private static void clearApplicationData(Activity activity) {
        File cache = activity.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                }
            }
        }
    }

    private static boolean deleteDir(File dir) {
        // Deletes depth-first: files, then recursed subdirectories, then the directory itself. A
        // child that fails to delete leaves the directory non-empty, so its delete fails too.
        // Returns true only when the directory itself was removed, and false for null or a
        // non-directory.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                File childFile = new File(dir, aChildren);
                if (childFile.isFile()) {
                    if (childFile.delete()) {
                        Log.d(TAG, "Removed file: " + childFile);
                    } else {
                        Log.e(TAG, "Failed to remove file: " + childFile);
                    }
                } else if (childFile.isDirectory()) {
                    deleteDir(childFile);
                }
            }
            boolean success = dir.delete();
            if (!success) {
                Log.e(TAG, "Failed to remove dir: " + dir);
            } else {
                Log.d(TAG, "Removed dir: " + dir);
                return true;
            }
        } else {
            Log.e(TAG, "Cannot remove dir " + dir + " because it's null or not a directory");
        }
        return false;
    }

    /**
     * Delegates to Avatar.deleteAvatar and passes back its result.
     */
    public static boolean deleteAvatar(Activity activity){
        return Avatar.deleteAvatar(activity);
    }

}
