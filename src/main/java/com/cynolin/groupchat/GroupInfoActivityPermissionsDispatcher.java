/*
 * Gates GroupInfoActivity.makeACall behind the RECORD_AUDIO permission. makeACallWithCheck either
 * calls through at once or parks the contact in a pending request and asks for the permission. The
 * activity must forward its result to onRequestPermissionsResult, which completes the call or
 * reports the outcome. A single static slot holds the pending request, so a second check made
 * before the result arrives replaces the first contact.
 */
package com.cynolin.groupchat;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cynolin.database.entities.Contact;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class GroupInfoActivityPermissionsDispatcher {
  private static final int REQUEST_MAKEACALL = 12;

  private static final String[] PERMISSION_MAKEACALL = new String[] {"android.permission.RECORD_AUDIO"};

  private static GrantableRequest PENDING_MAKEACALL;

  private GroupInfoActivityPermissionsDispatcher() {
  }

  static void makeACallWithCheck(@NonNull GroupInfoActivity target, Contact contact) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MAKEACALL)) {
      target.makeACall(contact);
    } else {
      // Stored before asking, so the result callback can replay the call with this contact.
      PENDING_MAKEACALL = new MakeACallPermissionRequest(target, contact);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MAKEACALL)) {
        // The activity shows its rationale and later calls proceed or cancel on the pending
        // request.
        target.onAudioRationale(PENDING_MAKEACALL);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_MAKEACALL, REQUEST_MAKEACALL);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull GroupInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_MAKEACALL:
        // Below target SDK M the grant results are not relied on; the permission is checked
        // directly, and a missing one is reported as denied.
        if(PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_MAKEACALL)){
          target.onAudioPermissionDenied();
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_MAKEACALL != null) {
              PENDING_MAKEACALL.grant();
          }
        }  else {
          // A denial with no rationale to show means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MAKEACALL)) {
            target.onAudioPermissionNeverAskAgain();
        } else {
            target.onAudioPermissionDenied();
          }
        }

        PENDING_MAKEACALL = null;
        break;
      default:
        break;
    }
  }

  private static final class MakeACallPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a pending request does not keep a finished activity alive; every method
     * returns without doing anything once the activity has been collected.
     */
    private final WeakReference<GroupInfoActivity> weakTarget;
    private final Contact contact;

    private MakeACallPermissionRequest(GroupInfoActivity target, Contact contact) {
      this.weakTarget = new WeakReference<>(target);
        this.contact = contact;
    }

    @Override
    public void proceed() {
      GroupInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_MAKEACALL, REQUEST_MAKEACALL);
    }

    @Override
    public void cancel() {
      GroupInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.onAudioPermissionDenied();
    }

    @Override
    public void grant() {
      GroupInfoActivity target = weakTarget.get();
      if (target == null) return;
        target.makeACall(contact);
      }
    }
}
