/*
 * For four permission-gated actions on SettingsFragment, decides whether to run the action,
 * explain first or ask the system, and routes the system's answer back. Each WithCheck method runs
 * the action when every listed permission is held. Otherwise it either passes a request object to
 * the fragment's rationale method or calls requestPermissions with that action's own request code.
 * onRequestPermissionsResult maps the code back to its action and chooses the granted,
 * never-ask-again or denied method. The request objects let the rationale step resume or abandon
 * the flow later without keeping the fragment reachable.
 */
package com.cynolin.settings;

import android.Manifest;
import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SettingsFragmentPermissionsDispatcher {
    /**
     * The codes 20 to 23 must stay distinct from each other and from other codes the fragment
     * uses, because the request code is the only key onRequestPermissionsResult has for finding
     * the action.
     */
    private static final int REQUEST_DEFAULTSMSAPP = 20;

    /**
     * Holds the same two permissions as the incoming-SMS array, but is kept per action so each
     * flow requests with its own code.
     */
    private static final String[] PERMISSION_DEFAULTSMSAPP = new String[] {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    private static final int REQUEST_MANAGEINCOMINGSMS = 21;

    private static final String[] PERMISSION_MANAGEINCOMINGSMS = new String[] {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    private static final int REQUEST_SHOWALLCALLS = 22;

    private static final String[] PERMISSION_SHOWALLCALLS = new String[] {Manifest.permission.READ_CALL_LOG};

    private static final int REQUEST_MANAGEOUTGOINGCALL = 23;

    private static final String[] PERMISSION_MANAGEOUTGOINGCALL = new String[] {Manifest.permission.PROCESS_OUTGOING_CALLS};

    /**
     * All members are static helpers, so this class is never instantiated.
     */
    private SettingsFragmentPermissionsDispatcher() {
    }

    static void defaultSMSAppWithCheck(SettingsFragment target) {
        // hasSelfPermissions needs every listed permission. For example, with RECEIVE_SMS granted
        // but READ_SMS not, control falls through to the rationale or request branch.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DEFAULTSMSAPP)) {
            target.defaultSMSApp();
        } else {
            // When an explanation should be shown, the fragment's rationale runs first, and the
            // system is asked only if the request object's proceed is later called.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_DEFAULTSMSAPP)) {
                target.showRationalForSMS(new DefaultSMSAppPermissionRequest(target));
            } else {
                // Fragment.requestPermissions delivers the answer to the fragment's
                // onRequestPermissionsResult, which forwards it to this class's
                // onRequestPermissionsResult.
                target.requestPermissions(PERMISSION_DEFAULTSMSAPP, REQUEST_DEFAULTSMSAPP);
            }
        }
    }

    static void manageIncomingSMSWithCheck(SettingsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_MANAGEINCOMINGSMS)) {
            target.manageIncomingSMS();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_MANAGEINCOMINGSMS)) {
                // Both SMS flows share the same rationale method; the request object decides which
                // code a later proceed uses.
                target.showRationalForSMS(new ManageIncomingSMSPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_MANAGEINCOMINGSMS, REQUEST_MANAGEINCOMINGSMS);
            }
        }
    }

    static void showAllCallsWithCheck(SettingsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWALLCALLS)) {
            target.showAllCalls();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWALLCALLS)) {
                // Each of the call-log and outgoing-call actions has its own rationale method.
                target.onCallLogRationale(new ShowAllCallsPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_SHOWALLCALLS, REQUEST_SHOWALLCALLS);
            }
        }
    }

    static void manageOutgoingCallWithCheck(SettingsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_MANAGEOUTGOINGCALL)) {
            target.manageOutgoingCall();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_MANAGEOUTGOINGCALL)) {
                target.onOutgoingCallsRationaled(new ManageOutgoingCallPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_MANAGEOUTGOINGCALL, REQUEST_MANAGEOUTGOINGCALL);
            }
        }
    }

    /**
     * grantResults lines up with the permission array that was requested under requestCode.
     */
    static void onRequestPermissionsResult(SettingsFragment target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DEFAULTSMSAPP:
                // When the app targets an SDK below M, the grant array is not relied on. The
                // permissions are checked directly and, if any is missing, the result is reported
                // as a plain denial straight away, skipping the never-ask-again check.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DEFAULTSMSAPP)) {
                    target.onSMSDenied();
                    return;
                }
                // verifyPermissions needs every entry granted. For example, [GRANTED, DENIED] for
                // RECEIVE_SMS and READ_SMS counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.defaultSMSApp();
                } else {
                    // After a denial, no rationale being wanted means the user chose never ask
                    // again; otherwise it is an ordinary denial and the flow may ask again next
                    // time.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_DEFAULTSMSAPP)) {
                        target.onSMSNeverAskAgain();
                    } else {
                        target.onSMSDenied();
                    }
                }
                break;
            case REQUEST_MANAGEINCOMINGSMS:
                // Same decision sequence as the default-app case, but a grant runs only
                // manageIncomingSMS.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_MANAGEINCOMINGSMS)) {
                    target.onSMSDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.manageIncomingSMS();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_MANAGEINCOMINGSMS)) {
                        target.onSMSNeverAskAgain();
                    } else {
                        target.onSMSDenied();
                    }
                }
                break;
            case REQUEST_SHOWALLCALLS:
                // Same sequence as the SMS cases, but for the call-log permission.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWALLCALLS)) {
                    target.onReadCallLogDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showAllCalls();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWALLCALLS)) {
                        // Example: the user ticks "don't ask again" and denies. grantResults is
                        // [DENIED] and no rationale is wanted, so this branch runs and clears the
                        // call-log flag.
                        target.onReadCallLogNeverAskAgain();
                    } else {
                        target.onReadCallLogDenied();
                    }
                }
                break;
            case REQUEST_MANAGEOUTGOINGCALL:
                // Same sequence for the outgoing-calls permission.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_MANAGEOUTGOINGCALL)) {
                    target.onProcessOutgoingCallsDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.manageOutgoingCall();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_MANAGEOUTGOINGCALL)) {
                        target.onProcessOutgoingCallsNeverAskAgain();
                    } else {
                        target.onProcessOutgoingCallsDenied();
                    }
                }
                break;
            // Unknown codes are ignored here; the fragment has already passed them to its
            // superclass.
            default:
                break;
        }
    }

    /**
     * Handed to the SMS rationale for the default-app action; resuming it re-requests with
     * REQUEST_DEFAULTSMSAPP.
     */
    private static final class DefaultSMSAppPermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets the fragment be collected while a rationale is still pending;
         * proceed and cancel then do nothing.
         */
        private final WeakReference<SettingsFragment> weakTarget;

        private DefaultSMSAppPermissionRequest(SettingsFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            // Uses the same code as a direct request, so the answer goes through the same switch
            // case as if no rationale had been shown.
            target.requestPermissions(PERMISSION_DEFAULTSMSAPP, REQUEST_DEFAULTSMSAPP);
        }

        @Override
        public void cancel() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale counts as a denial, which clears both SMS flags in the view
            // model.
            target.onSMSDenied();
        }
    }

    /**
     * Same pattern as above, but resumes with REQUEST_MANAGEINCOMINGSMS.
     */
    private static final class ManageIncomingSMSPermissionRequest implements PermissionRequest {
        private final WeakReference<SettingsFragment> weakTarget;

        private ManageIncomingSMSPermissionRequest(SettingsFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_MANAGEINCOMINGSMS, REQUEST_MANAGEINCOMINGSMS);
        }

        @Override
        public void cancel() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            target.onSMSDenied();
        }
    }

    /**
     * Request object for the call-log rationale; cancel clears the call-log flag through
     * onReadCallLogDenied.
     */
    private static final class ShowAllCallsPermissionRequest implements PermissionRequest {
        private final WeakReference<SettingsFragment> weakTarget;

        private ShowAllCallsPermissionRequest(SettingsFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWALLCALLS, REQUEST_SHOWALLCALLS);
        }

        @Override
        public void cancel() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            target.onReadCallLogDenied();
        }
    }

    /**
     * Request object for the outgoing-calls rationale; proceed re-requests with
     * REQUEST_MANAGEOUTGOINGCALL.
     */
    private static final class ManageOutgoingCallPermissionRequest implements PermissionRequest {
        private final WeakReference<SettingsFragment> weakTarget;

        private ManageOutgoingCallPermissionRequest(SettingsFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_MANAGEOUTGOINGCALL, REQUEST_MANAGEOUTGOINGCALL);
        }

        @Override
        public void cancel() {
            SettingsFragment target = weakTarget.get();
            if (target == null) return;
            // Cancelling counts as a denial and clears the outgoing-calls flag.
            target.onProcessOutgoingCallsDenied();
        }
    }
}
