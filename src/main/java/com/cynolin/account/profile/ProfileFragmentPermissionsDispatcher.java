/*
 * Runs ProfileFragment.startCamera only once the camera and external-storage-write permissions are
 * held. startCameraWithCheck starts the camera at once if both are granted. Otherwise it stores a
 * pending request with the output Uri, then either lets the fragment show a rationale, which can
 * proceed or cancel, or asks the system directly. The fragment must forward its permission results
 * to onRequestPermissionsResult. That method grants the pending request or reports denial or
 * never-ask-again, then clears it. The pending request sits in one static slot, so a second check
 * before the result arrives replaces the first.
 */
package com.cynolin.account.profile;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ProfileFragmentPermissionsDispatcher {

  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult; other
   * codes are ignored.
   */
  private static final int REQUEST_STARTCAMERA = 0;

  private ProfileFragmentPermissionsDispatcher() {
  }

  static void startCameraWithCheck(@NonNull ProfileFragment target, Uri output) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTCAMERA)) {
      target.startCamera(output);
    } else {
      // Stored before either branch so both the rationale's proceed and the later grant can reach
      // the Uri.
      PENDING_STARTCAMERA = new StartCameraPermissionRequest(target, output);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTCAMERA)) {
        target.onCameraRationale(PENDING_STARTCAMERA);
      } else {
        target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ProfileFragment target, int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERA:
        // Apps targeting below M receive permissions at install, so a missing permission there is
        // reported as denied without reading grantResults.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTCAMERA)) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTCAMERA != null) {
            PENDING_STARTCAMERA.grant();
          }
        } else {
          // After a denial, if the system would not show a rationale, the user has chosen not to
          // be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_STARTCAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        // Cleared after every handled result so a later grant cannot start the camera with an old
        // Uri.
        PENDING_STARTCAMERA = null;
        break;
      default:
        break;
    }
  }

  /**
   * Both entries are checked and requested together, so the camera starts only when each one is
   * granted.
   */
  private static final String[] PERMISSION_STARTCAMERA = new String[] {
          "android.permission.CAMERA",
          "android.permission.WRITE_EXTERNAL_STORAGE"
  };

  private static GrantableRequest PENDING_STARTCAMERA;

  private static final class StartCameraPermissionRequest implements GrantableRequest {

    /**
     * Weak so the static pending slot does not keep a destroyed fragment alive; each callback
     * returns quietly if the fragment is gone.
     */
    private final WeakReference<ProfileFragment> weakTarget;

    private final Uri output;

    private StartCameraPermissionRequest(@NonNull ProfileFragment target, Uri output) {
    this.weakTarget = new WeakReference<>(target);
      this.output = output;
    }

    @Override
    public void proceed() {
      ProfileFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    @Override
    public void cancel() {
      ProfileFragment target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }

    @Override
    public void grant() {
      ProfileFragment target = weakTarget.get();
      if (target == null) return;
      target.startCamera(output);
    }
  }
}
