/*
 * Runs each of seven fragment actions only once its runtime permissions are held. Each WithCheck
 * method either calls the action at once, hands the fragment a PermissionRequest for its rationale
 * UI, or asks the system for the permissions under a request code unique to that action. The
 * fragment must pass its permission result to onRequestPermissionsResult, which uses that code to
 * rerun the action or to call one of the fragment's denied or never-ask-again callbacks. The
 * nested request classes hold the fragment weakly and resume the same flow when proceed or cancel
 * is called.
 */
package com.cynolin.conversationscreen.input;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class InputCustomFragmentPermissionsDispatcher {
    /**
     * Request codes 3 to 9, one per action, let onRequestPermissionsResult tell which action a
     * result belongs to. They must stay distinct from any other codes the fragment uses for
     * permission requests.
     */
    private static final int REQUEST_ASKAUDIOPERMISSION = 3;
    private static final int REQUEST_ASKFILESPERMISSION = 4;
    private static final int REQUEST_INITMEDIARECORDER = 5;
    private static final int REQUEST_SENDLOCATION = 6;
    private static final int REQUEST_LAUNCHCAMERASELECTION = 7;
    private static final int REQUEST_LAUNCHVIDEOCAMERA = 8;
    private static final int REQUEST_LAUNCHCHOOSEGALLERYSELECTION = 9;

    /**
     * Each action has its own permission set, and every entry in a set must be held before that
     * action runs. Audio recording and media recorder setup share RECORD_AUDIO but keep separate
     * codes so each result restarts the right action.
     */
    private static final String[] PERMISSION_ASKAUDIOPERMISSION = new String[]{"android.permission.RECORD_AUDIO"};

    private static final String[] PERMISSION_ASKFILESPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_INITMEDIARECORDER = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Location needs both the coarse and fine permissions. If only one comes back granted, the
     * action does not run.
     */
    private static final String[] PERMISSION_SENDLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Photo and video capture both need CAMERA plus WRITE_EXTERNAL_STORAGE, again under separate
     * codes.
     */
    private static final String[] PERMISSION_LAUNCHCAMERASELECTION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_LAUNCHVIDEOCAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_LAUNCHCHOOSEGALLERYSELECTION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds only static methods and is never instantiated.
     */
    private InputCustomFragmentPermissionsDispatcher() {
    }

    /**
     * Three-way check. If the permission is already granted, the action runs now. If a rationale
     * is due, the fragment gets a request object to proceed or cancel later. Otherwise the system
     * dialog is shown, and the outcome arrives through onRequestPermissionsResult with
     * REQUEST_ASKAUDIOPERMISSION.
     */
    static void askAudioPermissionWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION)) {
            target.askAudioPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION)) {
            target.onShowAudioRationale(new AskAudioPermissionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_ASKAUDIOPERMISSION, REQUEST_ASKAUDIOPERMISSION);
        }
    }

    /**
     * Same three-way check for storage, with onWriteRationale shown when a rationale is due.
     */
    static void askFilesPermissionWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKFILESPERMISSION)) {
            target.askFilesPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKFILESPERMISSION)) {
            target.onWriteRationale(new AskFilesPermissionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_ASKFILESPERMISSION, REQUEST_ASKFILESPERMISSION);
        }
    }

    /**
     * Shares the audio rationale with askAudioPermissionWithCheck, but its result routes back to
     * initMediaRecorder.
     */
    static void initMediaRecorderWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITMEDIARECORDER)) {
            target.initMediaRecorder();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_INITMEDIARECORDER)) {
            target.onShowAudioRationale(new InitMediaRecorderPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_INITMEDIARECORDER, REQUEST_INITMEDIARECORDER);
        }
    }

    /**
     * Both location permissions must already be held for sendLocation to run directly. Otherwise
     * the location rationale or the system request follows.
     */
    static void sendLocationWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SENDLOCATION)) {
            target.sendLocation();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SENDLOCATION)) {
            target.onLocationRationale(new SendLocationPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SENDLOCATION, REQUEST_SENDLOCATION);
        }
    }

    /**
     * Camera and storage must both be held before camera selection opens.
     */
    static void launchCameraSelectionWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHCAMERASELECTION)) {
            target.launchCameraSelection();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LAUNCHCAMERASELECTION)) {
            target.onCameraRationale(new LaunchCameraSelectionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LAUNCHCAMERASELECTION, REQUEST_LAUNCHCAMERASELECTION);
        }
    }

    /**
     * Uses the same rationale and permissions as camera selection; only the request code and the
     * action called on grant differ.
     */
    static void launchVideoCameraWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHVIDEOCAMERA)) {
            target.launchVideoCamera();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LAUNCHVIDEOCAMERA)) {
            target.onCameraRationale(new LaunchVideoCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LAUNCHVIDEOCAMERA, REQUEST_LAUNCHVIDEOCAMERA);
        }
    }

    /**
     * Shares onWriteRationale with the files request but reruns launchChooseGallerySelection once
     * granted.
     */
    static void launchChooseGallerySelectionWithCheck(InputCustomFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHCHOOSEGALLERYSELECTION)) {
            target.launchChooseGallerySelection();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LAUNCHCHOOSEGALLERYSELECTION)) {
            target.onWriteRationale(new LaunchChooseGallerySelectionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LAUNCHCHOOSEGALLERYSELECTION, REQUEST_LAUNCHCHOOSEGALLERYSELECTION);
        }
    }

    /**
     * Every case follows the same order. For an app targeting below API 23, a missing permission
     * counts as denied whatever grantResults says. Otherwise all grant results must be granted for
     * the action to rerun. A code not listed here is ignored.
     */
    static void onRequestPermissionsResult(InputCustomFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_ASKAUDIOPERMISSION:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION))) {
                    target.onAudioPermissionDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.askAudioPermission();
                } else {
                    // Audio has no never-ask-again branch, so every refusal ends in
                    // onAudioPermissionDenied.
                    target.onAudioPermissionDenied();
                }
                break;
            case REQUEST_ASKFILESPERMISSION:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKFILESPERMISSION))) {
                    target.onWriteDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.askFilesPermission();
                } else {
                    // After a refusal, a rationale that is no longer due means the user chose not
                    // to be asked again. In that case the never-ask-again callback runs instead of
                    // the plain denial.
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKFILESPERMISSION)) {
                        target.onFilesNeverAskAgain();
                    } else {
                        target.onWriteDenied();
                    }
                }
                break;
            case REQUEST_INITMEDIARECORDER:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITMEDIARECORDER))) {
                    target.onAudioPermissionDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.initMediaRecorder();
                } else {
                    // Same single denial path as the audio request above.
                    target.onAudioPermissionDenied();
                }
                break;
            case REQUEST_SENDLOCATION:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SENDLOCATION))) {
                    target.onLocationDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.sendLocation();
                } else {
                    // Example: coarse granted and fine refused gives grantResults of granted then
                    // denied. verifyPermissions is then false, so this branch chooses between
                    // onLocationNeverAskAgain and onLocationDenied.
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SENDLOCATION)) {
                        target.onLocationNeverAskAgain();
                    } else {
                        target.onLocationDenied();
                    }
                }
                break;
            case REQUEST_LAUNCHCAMERASELECTION:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHCAMERASELECTION))) {
                    target.onCameraDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchCameraSelection();
                } else {
                    // A refusal of either camera or storage lands here.
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LAUNCHCAMERASELECTION)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            // Reports through the same camera callbacks as camera selection, so those callbacks
            // alone cannot tell which of the two was refused.
            case REQUEST_LAUNCHVIDEOCAMERA:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHVIDEOCAMERA))) {
                    target.onCameraDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchVideoCamera();
                } else {
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LAUNCHVIDEOCAMERA)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            // Reports through the same onWriteDenied and onFilesNeverAskAgain callbacks as the
            // files request.
            case REQUEST_LAUNCHCHOOSEGALLERYSELECTION:
                if((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && !(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LAUNCHCHOOSEGALLERYSELECTION))) {
                    target.onWriteDenied();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchChooseGallerySelection();
                } else {
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_LAUNCHCHOOSEGALLERYSELECTION)) {
                        target.onFilesNeverAskAgain();
                    } else {
                        target.onWriteDenied();
                    }
                }
                break;
        }
    }

    /**
     * Passed to onShowAudioRationale. It holds the fragment weakly so a pending rationale does not
     * keep the fragment alive; once the fragment is collected, proceed and cancel do nothing.
     */
    private static final class AskAudioPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private AskAudioPermissionPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            // Re-requests under the same code, so the result returns to the matching case in
            // onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_ASKAUDIOPERMISSION, REQUEST_ASKAUDIOPERMISSION);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            // Cancel counts as a denial without asking the system.
            target.onAudioPermissionDenied();
        }
    }

    /**
     * Same pattern for storage; cancel reports onWriteDenied.
     */
    private static final class AskFilesPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private AskFilesPermissionPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.requestPermissions(PERMISSION_ASKFILESPERMISSION, REQUEST_ASKFILESPERMISSION);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.onWriteDenied();
        }
    }

    /**
     * Same as the audio request, but a granted result reruns initMediaRecorder.
     */
    private static final class InitMediaRecorderPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private InitMediaRecorderPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.requestPermissions(PERMISSION_INITMEDIARECORDER, REQUEST_INITMEDIARECORDER);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.onAudioPermissionDenied();
        }
    }

    /**
     * Passed to onLocationRationale; proceed asks for both location permissions again.
     */
    private static final class SendLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private SendLocationPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.requestPermissions(PERMISSION_SENDLOCATION, REQUEST_SENDLOCATION);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.onLocationDenied();
        }
    }

    /**
     * Passed to onCameraRationale for photo capture; cancel reports onCameraDenied.
     */
    private static final class LaunchCameraSelectionPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private LaunchCameraSelectionPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.requestPermissions(PERMISSION_LAUNCHCAMERASELECTION, REQUEST_LAUNCHCAMERASELECTION);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.onCameraDenied();
        }
    }

    /**
     * Same as the camera selection request, but under the video code.
     */
    private static final class LaunchVideoCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private LaunchVideoCameraPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.requestPermissions(PERMISSION_LAUNCHVIDEOCAMERA, REQUEST_LAUNCHVIDEOCAMERA);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.onCameraDenied();
        }
    }

    /**
     * Passed to onWriteRationale for the gallery; cancel reports onWriteDenied.
     */
    private static final class LaunchChooseGallerySelectionPermissionRequest implements PermissionRequest {
        private final WeakReference<InputCustomFragment> weakTarget;

        private LaunchChooseGallerySelectionPermissionRequest(InputCustomFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.requestPermissions(PERMISSION_LAUNCHCHOOSEGALLERYSELECTION, REQUEST_LAUNCHCHOOSEGALLERYSELECTION);
        }

        @Override
        public void cancel() {
            InputCustomFragment target = weakTarget.get();
            if(target == null) return;
            target.onWriteDenied();
        }
    }
}
