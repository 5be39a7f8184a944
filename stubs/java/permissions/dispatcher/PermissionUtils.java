// Stand-in for the PermissionsDispatcher 2.x library (not served by any registry here): only what the
// generated *PermissionsDispatcher classes and the annotated screens of this app use.
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

/** Permission checks through the Android API, as the generated dispatchers use them. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** The app's target SDK version (from its package info, else from its ApplicationInfo). */
    public static int getTargetSdkVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.applicationInfo != null) {
                return info.applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls through to the context's own ApplicationInfo
        }
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** True when every named permission is held (also checking app ops through PermissionChecker). */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system advises a rationale for at least one of the permissions. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when there is at least one result and every result is PERMISSION_GRANTED. */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
