/*
 * Backs the settings screen through data binding. Each observable mirrors one stored setting from
 * SettingsManager, often ANDed with its runtime permission, so a permission-gated switch shows on
 * only while that permission is granted. Switch changes arrive in onCheckedChanged, which either
 * writes the preference or, for permission-gated switches, asks the listener to request the
 * permission; the package-private setters below store results passed in from the host. Most write
 * paths end in loadSettings, which re-reads every value so the observables match storage. The SMS
 * options also enable or disable the SMSReceiver component, and being the default SMS app forces
 * incoming SMS management on.
 */
package com.cynolin.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cynolin.R;
import com.cynolin.receivers.SMSReceiver;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.shake.ShakeService;

import hugo.weaving.DebugLog;

public class SettingsViewModel {

   /**
    * Used for every preference, permission and system service call for as long as the view model
    * lives.
    */
   private Context context;
   /**
    * Asked to request permissions and to open ringtone selection; nothing is stored at the moment
    * of asking.
    */
   private SettingsViewModelListener listener;


   public ObservableField<String> ringtoneTitle;
   public ObservableBoolean soundsChecked;
   public ObservableBoolean vibrationChecked;
   public ObservableBoolean gifWifiOnly;
   public ObservableBoolean hideGifsStickers;
   public ObservableBoolean readReceipt;
   public ObservableBoolean writing;
   public ObservableBoolean trafficStats;
   public ObservableBoolean shakeLogs;
   public ObservableBoolean defaultSMS;
   public ObservableBoolean SMSPopup;
   /**
    * Mirrors manageIncomingSMS, so the popup option is usable only while incoming SMS are managed.
    */
   public ObservableBoolean SMSPopupEnabled;
   public ObservableBoolean manageIncomingSMS;
   public ObservableBoolean readCallLog;
   public ObservableBoolean nativeOutgoingCalls;
   public ObservableInt shakeLogsVisibility;
   public ObservableInt trafficStatsVisibility;
   /**
    * Starts visible and is only ever set to GONE, when the device cannot hold the default SMS
    * role.
    */
   public ObservableInt defaultSMSVisibility = new ObservableInt(View.VISIBLE);
   /**
    * Starts as a color resource id and is replaced in the constructor by the resolved color, which
    * setColor hands to setColorFilter.
    */
   public ObservableInt iconColor = new ObservableInt(R.color.colorPrimaryDark);

   /**
    * Raw URI string of the current tone, passed to listener.changeRingTone when the notification
    * sound row is clicked.
    */
   private String ringToneSelected = "";


   SettingsViewModel(Context context, SettingsViewModelListener listener) {
      this.context = context;
      this.listener = listener;

      soundsChecked = new ObservableBoolean(SettingsManager.getSound(context));
      vibrationChecked = new ObservableBoolean(SettingsManager.getVibration(context));
      gifWifiOnly = new ObservableBoolean(SettingsManager.getGifWifiOnly(context));
      hideGifsStickers = new ObservableBoolean(SettingsManager.getHideStickersGifs(context));
      readReceipt = new ObservableBoolean(SettingsManager.getReadReceipt(context));
      writing = new ObservableBoolean(SettingsManager.getWriting(context));
      // Shown on only when stored on and both SMS permissions are granted.
      manageIncomingSMS = new ObservableBoolean(SettingsManager.getManageIncomingSMS(context)
          && SettingsManager.getReadSMSPermissionGranted(context));
      shakeLogsVisibility = new ObservableInt(ShakeService.canShake(context) ? View.VISIBLE : View.GONE);
      shakeLogs = new ObservableBoolean(SettingsManager.getShakeLogs(context));
      // getMobileRxBytes returns -1 when the device does not support traffic statistics, and the
      // row is then hidden.
      trafficStatsVisibility = new ObservableInt(TrafficStats.getMobileRxBytes() == -1 ? View.GONE : View.VISIBLE);
      trafficStats = new ObservableBoolean(SettingsManager.getTrafficStats(context));

      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      // The default SMS app role exists only from KitKat on and only on devices with a phone
      // radio; otherwise the switch is off and its row is hidden.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
         String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);
         String cynolinPackage = context.getPackageName();
         // True only when this package is the system default SMS app and both SMS permissions are
         // granted.
         defaultSMS = new ObservableBoolean(cynolinPackage.equals(defaultSmsApp)
             && SettingsManager.getReadSMSPermissionGranted(context));
         if (defaultSMS.get()) {
            // Being the default SMS app forces incoming SMS management on: the preference, the
            // observable and the SMSReceiver component are all updated, with the component
            // restored to its manifest state and DONT_KILL_APP keeping the process alive.
            if (!manageIncomingSMS.get()) {
               SettingsManager.setManageIncomingSMS(context,true);
               manageIncomingSMS.set(true);
               PackageManager pm = context.getPackageManager();
               final ComponentName componentName = new ComponentName(context, SMSReceiver.class);
               pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
         }
      } else {
         defaultSMS = new ObservableBoolean(false);
         defaultSMSVisibility.set(View.GONE);
      }

      SMSPopup = new ObservableBoolean(SettingsManager.getPopupNativeSMS(context));
      // Derived after the default SMS block so it reflects management being forced on there.
      SMSPopupEnabled = new ObservableBoolean(manageIncomingSMS.get());

      readCallLog = new ObservableBoolean(SettingsManager.getReadCallLog(context)
          && SettingsManager.getReadCallLogPermissionGranted(context));

      nativeOutgoingCalls = new ObservableBoolean(SettingsManager.getNativeOutgoingCalls(context)
          && SettingsManager.getNativeOutgoingCallsPermissionGranted(context));

      String ringTone = SettingsManager.getRingTone(context);

      // An empty stored value, written by setSilentMode or by setRingTone for an untitled tone,
      // falls back to the system default notification sound URI.
      if (TextUtils.isEmpty(ringTone)) {
         ringTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
      }

      Ringtone ring = RingtoneManager.getRingtone(context, Uri.parse(ringTone));
      // When no Ringtone resolves from the URI, the raw URI string is shown as the title.
      ringtoneTitle = new ObservableField<>((ring == null) ? ringTone : parseToneTitle(ring.getTitle(context)));
      ringToneSelected = ringTone;
      iconColor.set(ContextCompat.getColor(context, R.color.colorPrimaryDark));

   }

   @DebugLog
   private void setSounds(boolean value) {
      SettingsManager.setSound(context, value);
      loadSettings();
   }

   @DebugLog
   private void loadSettings() {
      soundsChecked.set(SettingsManager.getSound(context));
      vibrationChecked.set(SettingsManager.getVibration(context));
      gifWifiOnly.set(SettingsManager.getGifWifiOnly(context));
      hideGifsStickers.set(SettingsManager.getHideStickersGifs(context));
      readReceipt.set(SettingsManager.getReadReceipt(context));
      writing.set(SettingsManager.getWriting(context));
      trafficStats.set(SettingsManager.getTrafficStats(context));
      shakeLogs.set(SettingsManager.getShakeLogs(context));

      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
         String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);
         String cynolinPackage = context.getPackageName();
         defaultSMS.set(cynolinPackage.equals(defaultSmsApp)
             && SettingsManager.getReadSMSPermissionGranted(context));
         if (defaultSMS.get()) {
            // The observable still holds its previous value here; only the preference is written,
            // and the re-read further down picks up the forced true.
            if (!manageIncomingSMS.get()) {
               SettingsManager.setManageIncomingSMS(context,true);
               PackageManager pm = context.getPackageManager();
               final ComponentName componentName = new ComponentName(context, SMSReceiver.class);
               pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
         }
      } else {
         defaultSMS.set(false);
         defaultSMSVisibility.set(View.GONE);
      }

      // Must run after the default SMS block so a forced change made there is included.
      manageIncomingSMS.set(SettingsManager.getManageIncomingSMS(context)
          && SettingsManager.getReadSMSPermissionGranted(context));
      SMSPopup.set(SettingsManager.getPopupNativeSMS(context));
      // Recomputed from the stored management state, so it overrides any value set earlier in
      // onCheckedChanged.
      SMSPopupEnabled.set(manageIncomingSMS.get());
      readCallLog.set(SettingsManager.getReadCallLog(context)
          && SettingsManager.getReadCallLogPermissionGranted(context));
      nativeOutgoingCalls.set(SettingsManager.getNativeOutgoingCalls(context)
          && SettingsManager.getNativeOutgoingCallsPermissionGranted(context));
   }

   @DebugLog
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Each switch id maps to one setting; an unmatched id writes nothing but still reloads.
      switch (buttonView.getId()) {
         case R.id.switch_element_sound:
            SettingsManager.setSound(context, isChecked);
            break;
         case R.id.switch_element_vibration:
            SettingsManager.setVibration(context, isChecked);
            break;
         case R.id.switch_element_gif_only_wifi:
            SettingsManager.setGifWifiOnly(context, isChecked);
            break;
         case R.id.switch_element_hide_gifs_stickers:
            SettingsManager.setHideStickersGifs(context, isChecked);
            break;
         case R.id.switch_element_read_receipt:
            SettingsManager.setReadReceipt(context, isChecked);
            break;
         case R.id.switch_element_is_writing:
            SettingsManager.setWriting(context, isChecked);
            break;
         case R.id.switch_element_traffic_stats:
            SettingsManager.setTrafficStats(context, isChecked);
            break;
         case R.id.switch_element_shake_logs:
            SettingsManager.setShakeLogs(context, isChecked);
            break;
         // Turning on stores nothing here and only asks the listener; the loadSettings call at the
         // end sets the switch from the actual default app state.
         case R.id.switch_element_default_sms_app:
            if (isChecked
                  ) {
               listener.askDefaultSMSAppPermission();
            } else {
               // Turning off clears incoming SMS management and disables the SMSReceiver
               // component.
               SettingsManager.setManageIncomingSMS(context, false);
               makeDefaultSMSApp(false);
            }
            break;
         case R.id.switch_element_manage_incoming_sms:
            SMSPopupEnabled.set(isChecked);
            if (isChecked) {
               listener.askSaveSMSPermission();
            } else {
               SettingsManager.setManageIncomingSMS(context, false);
               // Turning management off also turns the popup off and disables the receiver.
               SettingsManager.setPopupNativeSMS(context, false);
               makeDefaultSMSApp(false);
            }
            break;
         case R.id.switch_element_popup_all_sms:
            SettingsManager.setPopupNativeSMS(context, isChecked);
            break;
         case R.id.switch_all_calls:
            if (isChecked) {
               listener.askReadCallLogPermission();
            } else {
               SettingsManager.setReadCallLog(context, false);
            }
            break;
         case R.id.switch_manage_all_outgoing_calls:
            if (isChecked) {
               listener.askNativeOutgoingCallsPermission();
            } else {
               SettingsManager.setNativeOutgoingCalls(context, false);
            }
            break;
      }
      loadSettings();
   }

   @DebugLog
   public void onLayoutClicked(View view) {
      switch (view.getId()) {
         case R.id.layout_sounds:
            soundsChecked.set(!soundsChecked.get());
            break;
         case R.id.layout_sound_notif:
            listener.changeRingTone(ringToneSelected);
            break;
         case R.id.layout_vibration:
            vibrationChecked.set(!vibrationChecked.get());
            break;
         case R.id.layout_gif_wifi:
            gifWifiOnly.set(!gifWifiOnly.get());
            break;
         case R.id.layout_hide_gifs_stickers:
            hideGifsStickers.set(!hideGifsStickers.get());
            break;
         case R.id.layout_receipts:
            readReceipt.set(!readReceipt.get());
            break;
         case R.id.layout_send_writing:
            writing.set(!writing.get());
            break;
         case R.id.layout_traffic_stats:
            trafficStats.set(!trafficStats.get());
            break;
         case R.id.layout_shake_logs:
            shakeLogs.set(!shakeLogs.get());
            break;
         case R.id.layout_default_sms:
            defaultSMS.set(!defaultSMS.get());
            break;
         case R.id.layout_manage_all_sms:
            manageIncomingSMS.set(!manageIncomingSMS.get());
            break;
         case R.id.layout_popup_sms:
            SMSPopup.set(!SMSPopup.get());
            break;
         case R.id.layout_show_all_calls:
            readCallLog.set(!readCallLog.get());
            break;
         case R.id.layout_outgoing_calls:
            nativeOutgoingCalls.set(!nativeOutgoingCalls.get());
            break;
      }
   }

   @DebugLog
   private void makeDefaultSMSApp(boolean defaultSMS) {
      PackageManager pm = context.getPackageManager();
      ComponentName componentName = new ComponentName(context, SMSReceiver.class);
      pm.setComponentEnabledSetting(componentName,
          defaultSMS ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
              : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
          PackageManager.DONT_KILL_APP);
   }

   /**
    * Views with the settingsIconColorFilter attribute get this tint; the value must be a resolved
    * color, not a resource id.
    */
   @BindingAdapter("settingsIconColorFilter")
   public static void setColor(ImageView imageView, int color) {
      imageView.setColorFilter(color);
   }

   /**
    * Implemented by the screen hosting this view model.
    */
   interface SettingsViewModelListener {
      void askDefaultSMSAppPermission();

      void askReadCallLogPermission();

      void askNativeOutgoingCallsPermission();

      void askSaveSMSPermission();

      void changeRingTone(String ringTone);
   }

   // Uses the text inside the parentheses as the title, when present
   @DebugLog
   private String parseToneTitle(String title) {
      // Example: "Chime (Bell)" gives start 6 and end 11, so "Bell" is returned; a "(" at index 0
      // or a missing parenthesis returns the whole title.
      int start = title.indexOf("(");
      int end = title.indexOf(")");
      return (start > 0 && end > 0) ? title.substring(start + 1, end) : title;
   }

   @DebugLog
   void setRingTone(String path) {
      // path is a ringtone URI string.
      Ringtone ring = RingtoneManager.getRingtone(context, Uri.parse(path));
      Log.d("SettingsViewModel", "Ring  : " + ring);
      ringtoneTitle.set((ring == null) ? path : parseToneTitle(ring.getTitle(context)));
      // An empty title stores an empty string instead of the path, so the constructor later falls
      // back to the default notification sound.
      SettingsManager.setRingtone(context, TextUtils.isEmpty(ringtoneTitle.get()) ? "" : path);
      // Picking a tone turns sound on, and setSounds reloads all settings.
      setSounds(true);
      ringToneSelected = path;
   }

   @DebugLog
   void setSilentMode() {
      // Silent mode clears the title and the stored tone and turns sound off; ringToneSelected
      // keeps the previous path.
      ringtoneTitle.set("");
      SettingsManager.setRingtone(context, "");
      setSounds(false);
   }

   @DebugLog
   void setDefaultSMSPermission(boolean manageSMS) {
      SettingsManager.setManageIncomingSMS(context, manageSMS);
      loadSettings();
   }

   @DebugLog
   void setSaveSMSPermission(boolean saveSMS) {
      // When granted the receiver is enabled; when refused the switch is cleared at once, and the
      // reload recomputes it.
      if (saveSMS) {
         makeDefaultSMSApp(true);
      } else {
         defaultSMS.set(false);
      }
      SettingsManager.setManageIncomingSMS(context, saveSMS);
      loadSettings();
   }

   @DebugLog
   void setReadCallLog(boolean readCallLog) {
      // Stores the outcome, and the reload shows it on only while the permission is also granted.
      SettingsManager.setReadCallLog(context, readCallLog);
      loadSettings();
   }

   @DebugLog
   void setNativeOutgoingCalls(boolean nativeOutgoingCalls) {
      // Stores the outcome, and the reload ANDs it with the PROCESS_OUTGOING_CALLS permission.
      SettingsManager.setNativeOutgoingCalls(context, nativeOutgoingCalls);
      loadSettings();
   }
}
