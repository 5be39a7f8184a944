/*
 * Gates TalkTimeFragment.loadFlagsAndContacts behind the contacts and accounts runtime
 * permissions. loadFlagsAndContactsWithCheck does one of three things: runs the load at once if
 * both permissions are held, hands the fragment a rationale request to proceed or cancel, or asks
 * the system directly. The fragment must forward its permission result to
 * onRequestPermissionsResult, which matches the request code and then either loads or reports
 * denial. The rationale request holds the fragment through a weak reference, so a pending prompt
 * does not keep it reachable.
 */
package com.cynolin.talktime;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TalkTimeFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_LOADFLAGSANDCONTACTS = new String[] {"android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS"};
    /**
     * Ties the system's answer back to this flow; onRequestPermissionsResult ignores any other
     * request code.
     */
    private static final int REQUEST_LOADFLAGSANDCONTACTS = 24;

    private TalkTimeFragmentPermissionsDispatcher() {
    }

    static void loadFlagsAndContactsWithCheck(TalkTimeFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADFLAGSANDCONTACTS)) {
            target.loadFlagsAndContacts();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LOADFLAGSANDCONTACTS)) {
            target.onContactsPermissionRationale(new TalkTimeFragmentPermissionsDispatcher.LoadFlagsAndContactsPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LOADFLAGSANDCONTACTS, REQUEST_LOADFLAGSANDCONTACTS);
        }

    }

    static void onRequestPermissionsResult(TalkTimeFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_LOADFLAGSANDCONTACTS:
                // For a target SDK below 23, the real grant state is checked first, and denial is
                // reported if either permission is missing. In every other case the result array
                // decides, and any denied entry reports denial.
                if(PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADFLAGSANDCONTACTS)) {
                    target.onContactsPermissionDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadFlagsAndContacts();
                } else {
                    target.onContactsPermissionDenied();
                }
            default:
        }
    }

    private static final class LoadFlagsAndContactsPermissionRequest implements PermissionRequest {
        private final WeakReference<TalkTimeFragment> weakTarget;

        private LoadFlagsAndContactsPermissionRequest(TalkTimeFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // Both proceed and cancel do nothing once the fragment has been garbage collected.
            TalkTimeFragment target = this.weakTarget.get();
            if(target != null) {
                target.requestPermissions(PERMISSION_LOADFLAGSANDCONTACTS, REQUEST_LOADFLAGSANDCONTACTS);
            }

        }

        @Override
        public void cancel() {
            TalkTimeFragment target = this.weakTarget.get();
            if(target != null) {
                target.onContactsPermissionDenied();
            }

        }
    }
}
