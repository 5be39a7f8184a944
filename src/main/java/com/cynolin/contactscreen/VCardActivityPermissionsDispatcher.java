/*
 * Runs a voice call only once the record-audio permission is held, and otherwise routes the
 * request through the Android runtime permission flow. callWithCheck either calls the activity at
 * once or stores a pending request in a static slot, then shows the activity's rationale or asks
 * the system directly. The activity must forward its permission result to
 * onRequestPermissionsResult, which grants the pending call or reports denial, then clears the
 * slot.
 */
package com.cynolin.contactscreen;

import android.support.v4.app.ActivityCompat;

import com.cynolin.database.entities.Network;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class VCardActivityPermissionsDispatcher {

    private static final int REQUEST_CALL = 1;

    private static final String[] PERMISSION_CALL = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * One static slot shared by every activity instance, so a second callWithCheck made before the
     * result arrives replaces the first pending call.
     */
    private static GrantableRequest PENDING_CALL;

    private VCardActivityPermissionsDispatcher() {
    }

    static void callWithCheck(VCardActivity target, boolean onnet, Network receiverNetwork) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.call(onnet, receiverNetwork);
        } else {
            PENDING_CALL = new CallPermissionRequest(target, onnet, receiverNetwork);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                target.onAudioRationale(PENDING_CALL);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
            }
        }
    }

    static void onRequestPermissionsResult(VCardActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                // Below target SDK 23 the grant array is not relied on, so the permission actually
                // held is checked instead.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
                    target.onAudioPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALL != null) PENDING_CALL.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                    target.onAudioPermissionNeverAskAgain();
                } else {
                    target.onAudioPermissionDenied();
                }
                // Reached for every outcome past the SDK check.
                PENDING_CALL = null;
                break;
            default:
                break;
        }
    }

    private static final class CallPermissionRequest implements GrantableRequest {

        /**
         * Held weakly so a pending request does not keep the activity alive, and each method below
         * returns silently once it has been collected.
         */
        private final WeakReference<VCardActivity> weakTarget;

        private final boolean onnet;
        private final Network network;

        private CallPermissionRequest(VCardActivity target, boolean onnet, Network network) {
            this.weakTarget = new WeakReference<>(target);
            this.onnet = onnet;
            this.network = network;
        }

        @Override
        public void proceed() {
            VCardActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code as callWithCheck so the answer comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void cancel() {
            VCardActivity target = weakTarget.get();
            if (target == null) return;
            target.onAudioPermissionDenied();
        }

        @Override
        public void grant() {
            VCardActivity target = weakTarget.get();
            if (target == null) return;
            target.call(onnet, network);
        }
    }
}
