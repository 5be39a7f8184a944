/*
 * Gates three sign-in actions of WelcomeActivity behind one runtime check for contacts, accounts
 * and phone-state permissions. Each *WithCheck method runs the action at once if every permission
 * is held. Otherwise it either hands the activity a PermissionRequest to drive a rationale dialog,
 * or asks the system directly. The activity must forward its permission results to
 * onRequestPermissionsResult, where the request code (17, 18 or 19) picks which action to resume
 * or which denial callback to fire.
 */
package com.cynolin.registering.welcome;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the three
   * codes must stay distinct from each other and from any other request the activity makes.
   */
  private static final int REQUEST_ONCLICKSIGNIN = 17;

  /**
   * All three flows use this same permission set; only the request code and the action resumed on
   * success differ.
   */
  private static final String[] PERMISSION_ONCLICKSIGNIN = new String[] {"android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_ONCLICKFACEBOOK = 18;

  private static final String[] PERMISSION_ONCLICKFACEBOOK = new String[] {"android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_ONCLICKEMAIL = 19;

  private static final String[] PERMISSION_ONCLICKEMAIL = new String[] {"android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE"};

  private WelcomeActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: granted, so sign in now; rationale needed, so the activity shows its
   * explanation and later calls proceed or cancel; otherwise the system dialog opens and the
   * answer arrives in onRequestPermissionsResult.
   */
  static void onClickSignInWithCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKSIGNIN)) {
      target.onClickSignIn();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKSIGNIN)) {
        target.showRationaleForContactsAndPhone(new OnClickSignInPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKSIGNIN, REQUEST_ONCLICKSIGNIN);
      }
    }
  }

  /**
   * Holds the activity only weakly, so a pending rationale dialog cannot keep a finished activity
   * in memory; proceed and cancel quietly do nothing once it has been collected.
   */
  private static final class OnClickSignInPermissionRequest implements PermissionRequest {
    private final WeakReference<WelcomeActivity> weakTarget;

    private OnClickSignInPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<WelcomeActivity>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same request code as the direct path, so the result is handled by the same case
      // in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKSIGNIN, REQUEST_ONCLICKSIGNIN);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale is reported as an ordinary denial, not as never-ask-again.
      target.onContactsPermissionsDenied();
    }
  }

  static void onClickFacebookWithCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKFACEBOOK)) {
      target.onClickFacebook();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKFACEBOOK)) {
        target.showRationaleForContactsAndPhone(new OnClickFacebookPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKFACEBOOK, REQUEST_ONCLICKFACEBOOK);
      }
    }
  }

  private static final class OnClickFacebookPermissionRequest implements PermissionRequest {
    private final WeakReference<WelcomeActivity> weakTarget;

    private OnClickFacebookPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<WelcomeActivity>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKFACEBOOK, REQUEST_ONCLICKFACEBOOK);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      target.onContactsPermissionsDenied();
    }
  }

  static void onClickEmailWithCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKEMAIL)) {
      target.onClickEmail();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKEMAIL)) {
        target.showRationaleForContactsAndPhone(new OnClickEmailPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKEMAIL, REQUEST_ONCLICKEMAIL);
      }
    }
  }

  private static final class OnClickEmailPermissionRequest implements PermissionRequest {
    private final WeakReference<WelcomeActivity> weakTarget;

    private OnClickEmailPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<WelcomeActivity>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKEMAIL, REQUEST_ONCLICKEMAIL);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      target.onContactsPermissionsDenied();
    }
  }

  /**
   * Call this from the activity's own result callback. An unknown request code falls through to
   * default and is ignored.
   */
  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONCLICKSIGNIN:
      // When the app targets an API level below 23, grantResults are not consulted; the live
      // permission state is checked instead, and any missing permission counts as a plain denial.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKSIGNIN)) {
        target.onContactsPermissionsDenied();
        return;
      }
      // Success resumes the exact action the user tapped. For example, code 18 with all grants
      // leads to onClickFacebook.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onClickSignIn();
      } else {
        // A denial with no rationale to show is treated as never-ask-again; a denial that still
        // allows a rationale is an ordinary denial the user may retry.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKSIGNIN)) {
          target.onContactsNeverAskAgain();
        } else {
          target.onContactsPermissionsDenied();
        }
      }
      break;
      case REQUEST_ONCLICKFACEBOOK:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKFACEBOOK)) {
        target.onContactsPermissionsDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onClickFacebook();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKFACEBOOK)) {
          target.onContactsNeverAskAgain();
        } else {
          target.onContactsPermissionsDenied();
        }
      }
      break;
      case REQUEST_ONCLICKEMAIL:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKEMAIL)) {
        target.onContactsPermissionsDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onClickEmail();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKEMAIL)) {
          target.onContactsNeverAskAgain();
        } else {
          target.onContactsPermissionsDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
