/*
 * Gates KeypadActivity.call behind the RECORD_AUDIO runtime permission. callWithCheck calls
 * straight through when the permission is held; otherwise it stores the call in PENDING_CALL and
 * either asks the activity to show a rationale or requests the permission under REQUEST_CALL. The
 * activity feeds results back through onRequestPermissionsResult, which grants the stored call or
 * reports a denial or never-ask-again, then clears PENDING_CALL.
 */
package com.cynolin.keypad;

import android.support.v4.app.ActivityCompat;

import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class KeypadActivityPermissionsDispatcher {
    private static final int REQUEST_CALL = 16;

    private static final String[] PERMISSION_CALL = new String[] {"android.permission.RECORD_AUDIO"};

    /**
     * Static, so only one call can be pending; a second callWithCheck before the result arrives
     * replaces the first.
     */
    private static GrantableRequest PENDING_CALL;

    private KeypadActivityPermissionsDispatcher() {
    }

    static void callWithCheck(KeypadActivity target, Contact mContact, Network network) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.call(mContact, network);
        } else {
            PENDING_CALL = new CallPermissionRequest(target, mContact, network);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                target.onAudioRationale(PENDING_CALL);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
            }
        }
    }

    static void onRequestPermissionsResult(KeypadActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                // For target SDK below 23, the permission is checked directly instead of relying
                // on grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
                    target.onAudioPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALL != null) PENDING_CALL.grant();
                } else {
                    // A refusal with no rationale to show is treated as never ask again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                        target.onAudioPermissionNeverAskAgain();
                    } else {
                        target.onAudioPermissionDenied();
                    }
                }
                // Cleared in every outcome so a stale call cannot be granted by a later result.
                PENDING_CALL = null;
                break;
        }
    }

    private static final class CallPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the pending request from holding the activity alive; each method
         * does nothing if the activity is gone.
         */
        private final WeakReference<KeypadActivity> weakTarget;

        private final Contact contact;
        private final Network network;

        private CallPermissionRequest(KeypadActivity target, Contact mContact, Network network) {
            this.weakTarget = new WeakReference<>(target);
            this.contact = mContact;
            this.network = network;
        }

        @Override
        public void proceed() {
            KeypadActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void cancel() {
            KeypadActivity target = weakTarget.get();
            if (target == null) return;
            target.onAudioPermissionDenied();
        }

        @Override
        public void grant() {
            KeypadActivity target = weakTarget.get();
            if (target == null) return;
            target.call(contact, network);
        }
    }
}
