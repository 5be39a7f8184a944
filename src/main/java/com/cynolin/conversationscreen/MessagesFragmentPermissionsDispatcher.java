/*
 * Runs the storage and audio permission flows for MessagesFragment through the
 * PermissionsDispatcher helpers. Each askWithCheck method runs the fragment's action at once if
 * every permission in its set is held. Otherwise it passes a request object to the fragment's
 * rationale callback when the system advises a rationale, or asks the system directly. The
 * system's answer must be forwarded by the fragment to onRequestPermissionsResult, which then runs
 * the action, the denied callback or the never-ask-again callback. The media flow needs
 * storage-write only; the audio flow needs storage-write plus record-audio.
 */
package com.cynolin.conversationscreen;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MessagesFragmentPermissionsDispatcher {
  /**
   * Request codes route results in onRequestPermissionsResult, so the two must differ from each
   * other.
   */
  private static final int REQUEST_ASKMEDIAPERMISSION = 10;
  private static final String[] PERMISSION_ASKMEDIAPERMISSION = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private static final int REQUEST_ASKAUDIOPERMISSION = 11;
  private static final String[] PERMISSION_ASKAUDIOPERMISSION = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

  private MessagesFragmentPermissionsDispatcher() {
  }

  static void askMediaPermissionWithCheck(MessagesFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKMEDIAPERMISSION)) {
      target.askMediaPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKMEDIAPERMISSION)) {
        target.onFilesRationale(new AskMediaPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ASKMEDIAPERMISSION, REQUEST_ASKMEDIAPERMISSION);
      }
    }
  }

  private static final class AskMediaPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a destroyed fragment alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<MessagesFragment> weakTarget;

    private AskMediaPermissionPermissionRequest(MessagesFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MessagesFragment target = weakTarget.get();
      if (target == null) return;
      // Runs when the user accepts the rationale; the answer arrives later through
      // onRequestPermissionsResult.
      target.requestPermissions(PERMISSION_ASKMEDIAPERMISSION, REQUEST_ASKMEDIAPERMISSION);
    }

    @Override
    public void cancel() {
      MessagesFragment target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale is handled the same as a denial.
      target.onFilesDenied();
    }
  }

  static void askAudioPermissionWithCheck(MessagesFragment target) {
    // The direct path needs both permissions held; if either is missing, the whole set goes
    // through the rationale or request path.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION)) {
      target.askAudioPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION)) {
        target.onFilesAndAudioRationale(new AskAudioPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_ASKAUDIOPERMISSION, REQUEST_ASKAUDIOPERMISSION);
      }
    }
  }

  private static final class AskAudioPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<MessagesFragment> weakTarget;

    private AskAudioPermissionPermissionRequest(MessagesFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MessagesFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ASKAUDIOPERMISSION, REQUEST_ASKAUDIOPERMISSION);
    }

    @Override
    public void cancel() {
      MessagesFragment target = weakTarget.get();
      if (target == null) return;
      target.onFilesAndAudioDenied();
    }
  }

  static void onRequestPermissionsResult(MessagesFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ASKMEDIAPERMISSION:
        // Apps targeting below API 23 get no runtime prompts, so the grant results are not relied
        // on; the current permission state decides, and any missing permission counts as a denial.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKMEDIAPERMISSION)) {
          target.onFilesDenied();
          return;
        }
        // verifyPermissions requires every entry in the results to be granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.askMediaPermission();
        } else {
          // After a denial, no advised rationale means further prompts will not be shown, so the
          // never-ask-again callback runs; otherwise it is an ordinary denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKMEDIAPERMISSION)) {
            target.onFilesNeverAskAgain();
          } else {
            target.onFilesDenied();
          }
        }
        break;
      case REQUEST_ASKAUDIOPERMISSION:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION)) {
          target.onFilesAndAudioDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.askAudioPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ASKAUDIOPERMISSION)) {
            target.onFilesAndAudioNeverAskAgain();
          } else {
            target.onFilesAndAudioDenied();
          }
        }
        break;
      // Results for other request codes are ignored.
      default:
        break;
    }
  }
}
