/*
 * Makes calling a contact wait for the audio-recording permission. callContactWithCheck calls the
 * contact at once if the permission is held. Otherwise it stores a pending request in a static
 * field and either hands that request to the activity's rationale callback or asks the system
 * directly. The activity must forward its permission callback to onRequestPermissionsResult. That
 * method runs the pending call on a grant, or reports a denial or never-ask-again, and then clears
 * the field.
 */
package com.cynolin.conversationscreen;

import android.support.v4.app.ActivityCompat;

import com.cynolin.database.entities.Contact;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ConversationActivityPermissionsDispatcher {
  private static final int REQUEST_CALLCONTACT = 2;

  private static final String[] PERMISSION_CALLCONTACT = new String[] {"android.permission.RECORD_AUDIO"};

  /**
   * Only one pending call is kept, so a second check before the result arrives replaces the first
   * contact.
   */
  private static GrantableRequest PENDING_CALLCONTACT;

  private ConversationActivityPermissionsDispatcher() {
  }

  static void callContactWithCheck(ConversationActivity target, Contact contact) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLCONTACT)) {
      target.callContact(contact);
    } else {
      PENDING_CALLCONTACT = new CallContactPermissionRequest(target, contact);
      // On the rationale path the activity gets the request object and must call proceed to ask
      // the system, or cancel to report a denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLCONTACT)) {
        target.onAudioRationale(PENDING_CALLCONTACT);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLCONTACT, REQUEST_CALLCONTACT);
      }
    }
  }

  static void onRequestPermissionsResult(ConversationActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLCONTACT:
        // For a target SDK below 23 this checks the actual permission state instead of reading
        // grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLCONTACT)) {
          target.onAudioPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLCONTACT != null) {
            PENDING_CALLCONTACT.grant();
          }
        } else {
          // A denial with no rationale to show is how Android signals that the user chose never to
          // be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLCONTACT)) {
            target.onAudioPermissionNeverAskAgain();
          } else {
            target.onAudioPermissionDenied();
          }
        }
        // Cleared so that a later result without a fresh request cannot call a stale contact.
        PENDING_CALLCONTACT = null;
        break;
      default:
        break;
    }
  }

  private static final class CallContactPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so that a pending request does not keep a destroyed activity alive, and each
     * callback does nothing once it has been collected.
     */
    private final WeakReference<ConversationActivity> weakTarget;

    private final Contact contact;

    private CallContactPermissionRequest(ConversationActivity target, Contact contact) {
      this.weakTarget = new WeakReference<ConversationActivity>(target);
      this.contact = contact;
    }

    @Override
    public void proceed() {
      ConversationActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same request code, so the answer comes back through onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_CALLCONTACT, REQUEST_CALLCONTACT);
    }

    @Override
    public void cancel() {
      ConversationActivity target = weakTarget.get();
      if (target == null) return;
      target.onAudioPermissionDenied();
    }

    @Override
    public void grant() {
      ConversationActivity target = weakTarget.get();
      if (target == null) return;
      target.callContact(contact);
    }
  }
}
