/*
 * Turns permission-request callbacks from the PermissionsDispatcher library into user-facing
 * feedback for nine permission groups, from contacts and phone through files with audio. Each
 * group has three static methods: a denial handler that shows a long toast, a rationale handler
 * that shows a two-button dialog, and a never-ask-again handler that shows a long toast with
 * different text. The rationale dialog is the only path that affects the permission flow. Its
 * allow button calls proceed() and its deny button calls cancel() on the pending request. The
 * class holds no fields, so each call stands alone and calls can come in any order.
 */
package com.cynolin.utils;

import android.content.Context;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;

import permissions.dispatcher.PermissionRequest;

/**
 * Holds only stateless static helpers. Callers pass the Context and, for rationales, the pending
 * request that the library supplies.
 */
public class PermissionsUtils {
    //===========================================================================
    // Contacts and phone permissions
    //===========================================================================
    public static void onContactsAndPhoneDenied(Context context) {
        // Toasts use LENGTH_LONG so the explanation stays readable. Android toasts must be shown
        // from a thread with a Looper, normally the main thread.
        Toast.makeText(context, R.string.permissions_contacts_phone, Toast.LENGTH_LONG).show();
    }

    /**
     * Called when the system says an explanation should be shown before asking again. The request
     * must be resolved through one of the two buttons for the flow to continue or end.
     */
    public static void onContactsAndPhoneRationale(Context context, final PermissionRequest request) {
        // The dialog body reuses the same string as the denied toast, so editing that resource
        // changes both messages.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.permissions_contacts_phone)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Used after the user blocked further prompts. The system will not show its own dialog again,
     * so this toast is the only feedback the user gets.
     */
    public static void onContactsAndPhoneNeverAskAgain(Context context) {
        // Uses a separate string from the denied case, so the two messages can give different
        // guidance.
        Toast.makeText(context, R.string.permissions_contacts_phone_never_again, Toast.LENGTH_LONG).show();
    }


    //===========================================================================
    // SMS permissions
    //===========================================================================

    public static void onSMSDenied(Context context) {
        // The same toast text also fills the SMS rationale dialog below.
        Toast.makeText(context, R.string.sms_permission_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Same flow as the contacts rationale: allow calls proceed() to re-issue the system prompt,
     * and deny calls cancel() to abandon it.
     */
    public static void onSMSRationale(Context context, final PermissionRequest request) {
        // The builder is created fresh on every call, so repeated rationale events each open their
        // own dialog.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.sms_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Shown once the SMS prompt can no longer appear.
     */
    public static void onSMSNeverAskAgain(Context context) {
        // The never-ask-again string is distinct from the denial string used above.
        Toast.makeText(context, R.string.sms_permission_never_ask_again, Toast.LENGTH_LONG).show();
    }


    //===========================================================================
    // Read Call Log permissions
    //===========================================================================

    public static void onCallLogDenied(Context context) {
        // Denial message for reading the call log, also used as the rationale dialog body.
        Toast.makeText(context, R.string.read_call_log_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Rationale for the call log permission. Button handling is identical to the other groups.
     */
    public static void onCallLogRationale(Context context, final PermissionRequest request) {
        // The lambdas capture the final request parameter, so the dialog resolves exactly the
        // request it was shown for.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.read_call_log_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Call log prompt can no longer be shown.
     */
    public static void onCallLogNeverAskAgain(Context context) {
        // The toast is shown at once. Nothing here waits for it or keeps a handle to it.
        Toast.makeText(context, R.string.read_call_log_never_ask_again, Toast.LENGTH_LONG).show();
    }

    //===========================================================================
    // Outgoing calls permissions
    //===========================================================================

    public static void onOutGoingCallsDenied(Context context) {
        // Denial toast for outgoing calls. Its string also serves as the rationale text.
        Toast.makeText(context, R.string.outgoing_calls_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Outgoing-calls rationale, with allow and deny mapped to proceed and cancel.
     */
    public static void onOutGoingCallsRationale(Context context, final PermissionRequest request) {
        // The button labels come from the shared allow and deny resources that every rationale
        // dialog uses.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.outgoing_calls_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Outgoing calls prompt is blocked.
     */
    public static void onOutGoingCallsNeverAskAgain(Context context) {
        // Uses its own never-ask-again string.
        Toast.makeText(context, R.string.outgoing_calls_never_ask_again, Toast.LENGTH_LONG).show();
    }

    //===========================================================================
    // Audio permissions
    //===========================================================================

    public static void onAudioDenied(Context context) {
        // Audio denial message, reused by the audio rationale dialog.
        Toast.makeText(context, R.string.audio_permission_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Audio rationale, with the same dialog shape as the other groups.
     */
    public static void onAudioRationale(Context context, final PermissionRequest request) {
        // show() is the last call in the chain. Every option is set on the builder before the
        // dialog appears.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.audio_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Audio prompt is blocked.
     */
    public static void onAudioNeverAskAgain(Context context) {
        // Long toast with the audio never-ask-again text.
        Toast.makeText(context, R.string.audio_permission_never_ask_again, Toast.LENGTH_LONG).show();
    }

    //===========================================================================
    // Camera permissions
    //===========================================================================

    public static void onCameraDenied(Context context) {
        // Camera denial message, also used as the camera rationale text.
        Toast.makeText(context, R.string.camera_permission_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Camera rationale, with allow proceeding and deny cancelling the pending request.
     */
    public static void onCameraRationale(Context context, final PermissionRequest request) {
        // The Context passed in must be able to host a dialog, for example an Activity.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.camera_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Camera prompt is blocked.
     */
    public static void onCameraNeverAskAgain(Context context) {
        // Camera never-ask-again toast.
        Toast.makeText(context, R.string.camera_permission_never_ask_again, Toast.LENGTH_LONG).show();
    }

    //===========================================================================
    // Location permissions
    //===========================================================================

    public static void onLocationDenied(Context context) {
        // Location denial message, reused in the rationale dialog.
        Toast.makeText(context, R.string.location_permission_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Location rationale, using the same button mapping.
     */
    public static void onLocationRationale(Context context, final PermissionRequest request) {
        // Dialog for the location request.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.location_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Location prompt is blocked.
     */
    public static void onLocationNeverAskAgain(Context context) {
        // Location never-ask-again toast.
        Toast.makeText(context, R.string.location_permission_never_ask_again, Toast.LENGTH_LONG).show();
    }

    //===========================================================================
    // External Storage permissions
    //===========================================================================

    public static void onFilesDenied(Context context) {
        // Storage denial message, reused as the rationale text.
        Toast.makeText(context, R.string.files_permission_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * External storage rationale.
     */
    public static void onFilesRationale(Context context, final PermissionRequest request) {
        // Dialog for the storage request.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.files_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Storage prompt is blocked.
     */
    public static void onFilesNeverAskAgain(Context context) {
        // Storage never-ask-again toast.
        Toast.makeText(context, R.string.files_permission_never_ask_again, Toast.LENGTH_LONG).show();
    }

    //===========================================================================
    // External Storage and Audio permissions
    //===========================================================================

    public static void onFilesAndAudioDenied(Context context) {
        // Handles a combined request covering storage and audio. It has its own string rather than
        // the two single-group messages.
        Toast.makeText(context, R.string.files_audio_permission_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Rationale for the combined storage and audio request. One proceed or cancel resolves the
     * whole combined request.
     */
    public static void onFilesAndAudioRationale(Context context, final PermissionRequest request) {
        // Dialog body uses the combined denial string.
        new MaterialCustomDialogBuilder(context)
                .content(R.string.files_audio_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, which) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Combined storage and audio prompt is blocked.
     */
    public static void onFilesAndAudioNeverAskAgain(Context context) {
        // Combined never-ask-again toast.
        Toast.makeText(context, R.string.files_audio_permission_never_ask_again, Toast.LENGTH_LONG).show();
    }
}
