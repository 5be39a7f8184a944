/*
 * Shows the settings screen through a data-bound view model and carries out the actions the model
 * asks for that need the platform: runtime permission requests for SMS, call log and outgoing
 * calls, and the ringtone picker. Each ask method hands off to the dispatcher. If the permissions
 * are held, the dispatcher calls the matching annotated method at once; otherwise it shows a
 * rationale or requests the permissions. The system's answer comes back through
 * onRequestPermissionsResult and ends in a granted, denied or never-ask-again method, which writes
 * the outcome into the view model. The picker's choice reaches the model through onActivityResult.
 * Every callback uses settingsViewModel, which is created only in onCreateView.
 */
package com.cynolin.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.SettingsFragmentBinding;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.logs.Log;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SettingsFragment extends Fragment implements SettingsViewModel.SettingsViewModelListener {

    private static final String TAG = "PreferencesSettingsActivity";
    /**
     * Request code for the ringtone picker. It is handled in onActivityResult and is separate from
     * the permission request codes the dispatcher uses.
     */
    public static final int TONE_PICKER_REQUEST = 1;

    private SettingsViewModel settingsViewModel;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment returns no view, and this early return also skips
        // creating settingsViewModel, which every method below relies on.
        if (container == null) {
            return null;
        }
        SettingsFragmentBinding binding = DataBindingUtil.inflate(
                inflater, R.layout.settings_fragment, container, false);
        // The fragment passes itself as the listener, so the model's ask and change requests
        // arrive in the overrides at the end of this class.
        settingsViewModel = new SettingsViewModel(getContext(), this);
        binding.setViewModel(settingsViewModel);
        return binding.getRoot();
    }

    @NeedsPermission({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    public void defaultSMSApp() {
        // Called directly rather than through the dispatcher: it needs the same two SMS
        // permissions, which are already granted here, so the save-SMS flag is set true along with
        // the default-app flag.
        manageIncomingSMS();
        // The default-SMS-app check runs after both permissions are held and the save flag is set,
        // and before the default-app flag is turned on.
        CommonUtils.checkIsDefaultSmsApplication(getContext());
        settingsViewModel.setDefaultSMSPermission(true);
    }

    @NeedsPermission({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    public void manageIncomingSMS() {
        settingsViewModel.setSaveSMSPermission(true);
    }

    /**
     * Both SMS actions share this method, so a denial from either of them clears both the save-SMS
     * and the default-app flags.
     */
    @OnPermissionDenied({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    public void onSMSDenied() {
        settingsViewModel.setSaveSMSPermission(false);
        settingsViewModel.setDefaultSMSPermission(false);
        PermissionsUtils.onSMSDenied(getContext());
    }

    @OnNeverAskAgain({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    public void onSMSNeverAskAgain() {
        // Only informs the user; unlike the call-log and outgoing-call never-ask-again methods, it
        // leaves the view model flags as they were.
        PermissionsUtils.onSMSNeverAskAgain(getContext());
    }

    @OnShowRationale({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void showRationalForSMS(final PermissionRequest request) {
        PermissionsUtils.onSMSRationale(getContext(), request);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_CALL_LOG)
    public void showAllCalls() {
        settingsViewModel.setReadCallLog(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_CALL_LOG)
    void onReadCallLogDenied() {
        // Resets the call-log flag so the view model does not show the setting as enabled without
        // the permission.
        settingsViewModel.setReadCallLog(false);
        PermissionsUtils.onCallLogDenied(getContext());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_CALL_LOG)
    void onReadCallLogNeverAskAgain() {
        // Same reset as a plain denial; only the message passed to PermissionsUtils differs.
        settingsViewModel.setReadCallLog(false);
        PermissionsUtils.onCallLogNeverAskAgain(getContext());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_CALL_LOG)
    void onCallLogRationale(final PermissionRequest request) {
        PermissionsUtils.onCallLogRationale(getContext(), request);
    }

    @NeedsPermission(Manifest.permission.PROCESS_OUTGOING_CALLS)
    public void manageOutgoingCall() {
        settingsViewModel.setNativeOutgoingCalls(true);
    }

    @OnPermissionDenied(Manifest.permission.PROCESS_OUTGOING_CALLS)
    void onProcessOutgoingCallsDenied() {
        // Resets the outgoing-calls flag after a denial, whether the denial comes from the system
        // dialog or from cancelling the rationale.
        settingsViewModel.setNativeOutgoingCalls(false);
        PermissionsUtils.onOutGoingCallsDenied(getContext());
    }

    @OnNeverAskAgain(Manifest.permission.PROCESS_OUTGOING_CALLS)
    void onProcessOutgoingCallsNeverAskAgain() {
        settingsViewModel.setNativeOutgoingCalls(false);
        PermissionsUtils.onOutGoingCallsNeverAskAgain(getContext());
    }

    @OnShowRationale(Manifest.permission.PROCESS_OUTGOING_CALLS)
    void onOutgoingCallsRationaled(final PermissionRequest request) {
        PermissionsUtils.onOutGoingCallsRationale(getContext(), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TONE_PICKER_REQUEST:
                // Any result other than RESULT_OK, such as the user backing out of the picker,
                // leaves the current tone setting untouched.
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen tone as a Uri extra; a null value means the
                    // silent entry, which changeRingTone enables with EXTRA_RINGTONE_SHOW_SILENT,
                    // was picked.
                    Parcelable ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtone != null) {
                        // Stored in the Uri's string form, which changeRingTone later parses back
                        // to preselect this tone.
                        String ringTone = ringtone.toString();
                        Log.d(TAG, "onActivityResult ringTone " + ringTone);
                        settingsViewModel.setRingTone(ringTone);
                    } else {
                        settingsViewModel.setSilentMode();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code to the action that asked and calls the granted,
        // denied or never-ask-again method.
        SettingsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void askDefaultSMSAppPermission() {
        // Either runs defaultSMSApp at once when both SMS permissions are held, or starts the
        // rationale or request flow that ends in one of the SMS methods above.
        SettingsFragmentPermissionsDispatcher.defaultSMSAppWithCheck(this);
    }

    @Override
    public void askSaveSMSPermission() {
        // Same flow as above, but with its own request code, so a grant runs only
        // manageIncomingSMS and leaves the default-app flag alone.
        SettingsFragmentPermissionsDispatcher.manageIncomingSMSWithCheck(this);
    }

    @Override
    public void askReadCallLogPermission() {
        // Leads to showAllCalls, onReadCallLogDenied or onReadCallLogNeverAskAgain, depending on
        // the permission state and the user's answer.
        SettingsFragmentPermissionsDispatcher.showAllCallsWithCheck(this);
    }

    @Override
    public void askNativeOutgoingCallsPermission() {
        // Leads to manageOutgoingCall or one of the two outgoing-call failure methods.
        SettingsFragmentPermissionsDispatcher.manageOutgoingCallWithCheck(this);
    }

    @Override
    public void changeRingTone(String ringtone) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.setting_sound_notification));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // Preselects the current tone in the picker; a null or empty string opens the picker with
        // nothing preselected.
        if (!TextUtils.isEmpty(ringtone)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtone));
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse("default"));
        // The result comes back to onActivityResult under TONE_PICKER_REQUEST.
        startActivityForResult(intent, TONE_PICKER_REQUEST);
    }
}
