/*
 * Reads and writes the app's user settings in the default shared preferences, with one key
 * constant per setting, and reports whether the SMS, call log and outgoing call runtime
 * permissions are granted. Every setter commits synchronously. Every getter supplies its own
 * default when the key is absent, so callers never need to seed the preferences first. The
 * permission checks read only system state and no stored value. A caller that wants the effective
 * on/off state therefore combines a getter with the matching permission check.
 */
package com.cynolin.settings;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.PermissionChecker;

import hugo.weaving.DebugLog;

public class SettingsManager {

   public static final String PREFERENCE_SOUND = "soundPref";
   public static final String PREFERENCE_VIBRATION = "vibrationPref";
   public static final String PREFERENCE_GIF_WIFI_ONLY = "preference_gif_wifi_only";
   public static final String PREFERENCE_HIDE_STICKER_AND_GIF = "preference_hide_sticker_and_gif";
   public static final String PREFERENCE_READ_RECEIPT = "privacyReadreceipt";
   public static final String PREFERENCE_WRITING = "privacyIswritting";
   public static final String PREFERENCE_SHAKE_LOGS = "shakeSendLogs";
   public static final String PREFERENCE_TRAFFIC_STATS = "prefTrafficStats";
   public static final String PREFERENCE_POPUP_NATIVE_SMS = "nativeSMS";
   public static final String PREFERENCE_SAVE_SMS = "saveSMS";
   public static final String PREFERENCE_READ_CALL_LOG = "allCalls";
   public static final String PREFERENCE_NATIVE_OUTGOING_CALLS = "nativeOutgoingCalls";

   /**
    * Holds a ringtone URI string; an empty string is stored for silent mode or for a tone whose
    * title could not be read.
    */
   public static final String PREFERENCE_RINGTONE = "ringtonePref";

   /**
    * Returned by getRingTone only when the ringtone key has never been written.
    */
   public static final String DEFAULT_SOUND = "default";


   /**
    * All settings share the application's default preferences file, so each key constant must stay
    * unique within it.
    */
   private static SharedPreferences getPrefs(Context context) {
      return PreferenceManager.getDefaultSharedPreferences(context);
   }

   @DebugLog
   public static void setSound(Context context, boolean value) {
      // commit writes before returning, so a getter called right after, as loadSettings in the
      // view model does, already sees the new value; the boolean result of commit is ignored.
      getPrefs(context).edit().putBoolean(PREFERENCE_SOUND, value).commit();
   }

   @DebugLog
   public static boolean getSound(Context context) {
      // Sound is on when the key has never been written.
      return getPrefs(context).getBoolean(PREFERENCE_SOUND, true);
   }

   @DebugLog
   public static void setVibration(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_VIBRATION, value).commit();
   }

   @DebugLog
   public static boolean getVibration(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_VIBRATION, true);
   }

   @DebugLog
   public static void setGifWifiOnly(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_GIF_WIFI_ONLY, value).commit();
   }

   @DebugLog
   public static boolean getGifWifiOnly(Context context) {
      // Unlike most switches here, GIF loading on Wi-Fi only defaults to off.
      return getPrefs(context).getBoolean(PREFERENCE_GIF_WIFI_ONLY, false);
   }

   @DebugLog
   public static void setReadReceipt(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_READ_RECEIPT, value).commit();
   }

   @DebugLog
   public static boolean getReadReceipt(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_READ_RECEIPT, true);
   }

   @DebugLog
   public static void setWriting(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_WRITING, value).commit();
   }

   @DebugLog
   public static boolean getWriting(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_WRITING, true);
   }

   @DebugLog
   public static void setShakeLogs(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_SHAKE_LOGS, value).commit();
   }

   @DebugLog
   public static boolean getShakeLogs(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_SHAKE_LOGS, true);
   }

   @DebugLog
   public static void setTrafficStats(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_TRAFFIC_STATS, value).commit();
   }

   @DebugLog
   public static boolean getTrafficStats(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_TRAFFIC_STATS, true);
   }

   @DebugLog
   public static void setPopupNativeSMS(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_POPUP_NATIVE_SMS, value).commit();
   }

   @DebugLog
   public static boolean getPopupNativeSMS(Context context) {
      // The native SMS popup defaults to off.
      return getPrefs(context).getBoolean(PREFERENCE_POPUP_NATIVE_SMS, false);
   }

   @DebugLog
   public static boolean getReadSMSPermissionGranted(Context context) {
      // Both RECEIVE_SMS and READ_SMS must be granted; if either is denied the result is false,
      // even when the stored SMS setting is on.
      return PermissionChecker.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PermissionChecker.PERMISSION_GRANTED
          && PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_SMS) == PermissionChecker.PERMISSION_GRANTED;
   }

   @DebugLog
   public static void setManageIncomingSMS(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_SAVE_SMS, value).commit();
   }

   @DebugLog
   public static boolean getManageIncomingSMS(Context context) {
      // Defaults to off; the view model ANDs this with getReadSMSPermissionGranted before showing
      // it.
      return getPrefs(context).getBoolean(PREFERENCE_SAVE_SMS, false);
   }

   @DebugLog
   public static void setReadCallLog(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_READ_CALL_LOG, value).commit();
   }

   @DebugLog
   public static boolean getReadCallLog(Context context) {
      // Defaults to on, but the screen shows it on only while getReadCallLogPermissionGranted is
      // also true.
      return getPrefs(context).getBoolean(PREFERENCE_READ_CALL_LOG, true);
   }

   @DebugLog
   public static boolean getReadCallLogPermissionGranted(Context context) {
      boolean readCallLogPermissions = true;
      // READ_CALL_LOG is checked only from API 16 on; on older versions the method returns true
      // without asking the system.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         readCallLogPermissions = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PermissionChecker.PERMISSION_GRANTED;
      }
      return readCallLogPermissions;
   }

   @DebugLog
   public static void setNativeOutgoingCalls(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_NATIVE_OUTGOING_CALLS, value).commit();
   }

   @DebugLog
   public static boolean getNativeOutgoingCalls(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_NATIVE_OUTGOING_CALLS, false);
   }

   @DebugLog
   public static boolean getNativeOutgoingCallsPermissionGranted(Context context) {
      // Unlike the call log check, this has no API level guard and always asks the system.
      return PermissionChecker.checkSelfPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS) == PermissionChecker.PERMISSION_GRANTED;
   }

   @DebugLog
   public static void setRingtone(Context context, String value) {
      getPrefs(context).edit().putString(PREFERENCE_RINGTONE, value).commit();
   }

   @DebugLog
   public static String getRingTone(Context context) {
      // Returns an empty string after silent mode was chosen; only an absent key yields
      // DEFAULT_SOUND.
      return getPrefs(context).getString(PREFERENCE_RINGTONE, DEFAULT_SOUND);
   }

   @DebugLog
   public static void setHideStickersGifs(Context context, boolean value) {
      getPrefs(context).edit().putBoolean(PREFERENCE_HIDE_STICKER_AND_GIF, value).commit();
   }

   @DebugLog
   public static boolean getHideStickersGifs(Context context) {
      return getPrefs(context).getBoolean(PREFERENCE_HIDE_STICKER_AND_GIF, false);
   }

}
