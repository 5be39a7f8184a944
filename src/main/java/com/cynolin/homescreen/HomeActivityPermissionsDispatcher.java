/*
 * Guards three HomeActivity actions behind runtime permissions: handling incoming SMS, checking
 * the microphone, and calling a contact. Each *WithCheck method runs the action at once when the
 * permissions are held. Otherwise it either hands the activity a request object so it can show a
 * rationale, or asks the system directly with a request code. The activity must forward its
 * permission results to onRequestPermissionsResult, which matches the code and runs either the
 * action or one of the activity's denied or never-ask-again callbacks. A call's contact survives
 * this round trip in the static PENDING_CALL, which is cleared once its result is handled.
 */
package com.cynolin.homescreen;

import android.support.v4.app.ActivityCompat;

import com.cynolin.database.entities.Contact;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
    /**
     * Request codes tie each system result back to its action in onRequestPermissionsResult, so
     * they must stay distinct.
     */
    private static final int REQUEST_MANAGEINCOMINGSMS = 13;

    private static final String[] PERMISSION_MANAGEINCOMINGSMS = new String[] {"android.permission.RECEIVE_SMS", "android.permission.READ_SMS"};

    private static final int REQUEST_CHECKMICROPERMISSION = 14;

    private static final String[] PERMISSION_CHECKMICROPERMISSION = new String[] {"android.permission.RECORD_AUDIO"};

    private static final int REQUEST_CALL = 15;

    /**
     * Uses the same permission as the microphone check but its own request code, so the result
     * knows a call should follow.
     */
    private static final String[] PERMISSION_CALL = new String[] {"android.permission.RECORD_AUDIO"};

    /**
     * Static, so it is shared across HomeActivity instances and holds only one call; a second
     * callWithCheck before the result replaces the first contact.
     */
    private static GrantableRequest PENDING_CALL;

    private HomeActivityPermissionsDispatcher() {
    }

    static void manageIncomingSMSWithCheck(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MANAGEINCOMINGSMS)) {
            target.manageIncomingSMS();
        } else {
            // On the rationale path the activity decides: proceed asks the system, and cancel is
            // treated as a denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MANAGEINCOMINGSMS)) {
                target.onSMSRationale(new ManageIncomingSMSPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_MANAGEINCOMINGSMS, REQUEST_MANAGEINCOMINGSMS);
            }
        }
    }

    static void checkMicroPermissionWithCheck(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKMICROPERMISSION)) {
            target.checkMicroPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKMICROPERMISSION)) {
                target.onAudioRationale(new CheckMicroPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKMICROPERMISSION, REQUEST_CHECKMICROPERMISSION);
            }
        }
    }

    static void callWithCheck(HomeActivity target, Contact contact) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
            target.call(contact);
        } else {
            // Stored before either branch so that the contact can be reached when the system
            // result arrives, whichever way the request is made.
            PENDING_CALL = new CallPermissionRequest(target, contact);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                target.onAudioRationale(PENDING_CALL);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
            }
        }
    }

    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MANAGEINCOMINGSMS:
            // Below target SDK 23 the grant array is not trusted; the permission is checked
            // directly, and if it is missing that counts as a plain denial, with no
            // never-ask-again check.
            if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_MANAGEINCOMINGSMS)) {
                target.onSMSDenied();
                return;
            }
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.manageIncomingSMS();
            } else {
                // After a refusal, no rationale means the user chose never to be asked again,
                // while a rationale still allowed means an ordinary denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MANAGEINCOMINGSMS)) {
                    target.onSMSNeverAskAgain();
                } else {
                    target.onSMSDenied();
                }
            }
            break;
            case REQUEST_CHECKMICROPERMISSION:
            if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKMICROPERMISSION)) {
                target.onAudioPermissionDenied();
                return;
            }
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.checkMicroPermission();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKMICROPERMISSION)) {
                    target.onAudioPermissionNeverAskAgain();
                } else {
                    target.onAudioPermissionDenied();
                }
            }
            break;
            case REQUEST_CALL:
            if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
                // Call requests reuse the microphone denial callbacks.
                target.onAudioPermissionDenied();
                return;
            }
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // Null when no call is pending, and then a grant does nothing.
                if (PENDING_CALL != null) {
                    PENDING_CALL.grant();
                }
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                    target.onAudioPermissionNeverAskAgain();
                } else {
                    target.onAudioPermissionDenied();
                }
            }
            // Cleared after both a grant and a denial, so a later result cannot call an old
            // contact.
            PENDING_CALL = null;
            break;
            default:
            break;
        }
    }

    private static final class ManageIncomingSMSPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending rationale does not keep a finished activity alive; each callback does
         * nothing once the activity is gone.
         */
        private final WeakReference<HomeActivity> weakTarget;

        private ManageIncomingSMSPermissionRequest(HomeActivity target) {
            this.weakTarget = new WeakReference<HomeActivity>(target);
        }

        @Override
        public void proceed() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_MANAGEINCOMINGSMS, REQUEST_MANAGEINCOMINGSMS);
        }

        @Override
        public void cancel() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            target.onSMSDenied();
        }
    }

    private static final class CheckMicroPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HomeActivity> weakTarget;

        private CheckMicroPermissionPermissionRequest(HomeActivity target) {
            this.weakTarget = new WeakReference<HomeActivity>(target);
        }

        @Override
        public void proceed() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKMICROPERMISSION, REQUEST_CHECKMICROPERMISSION);
        }

        @Override
        public void cancel() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            target.onAudioPermissionDenied();
        }
    }

    private static final class CallPermissionRequest implements GrantableRequest {
        private final WeakReference<HomeActivity> weakTarget;

        /**
         * Held strongly, unlike the activity, so the contact is still there when grant runs.
         */
        private final Contact contact;

        private CallPermissionRequest(HomeActivity target, Contact contact) {
            this.weakTarget = new WeakReference<HomeActivity>(target);
            this.contact = contact;
        }

        @Override
        public void proceed() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
        }

        @Override
        public void cancel() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            target.onAudioPermissionDenied();
        }

        @Override
        public void grant() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            target.call(contact);
        }
    }
}
