/*
 * Static wrappers over Activity. checkPermission asks about this process's own pid and uid and
 * returns PackageManager's granted (0) or denied (-1); the answer to requestPermissions arrives in
 * the activity's onRequestPermissionsResult with requestCode.
 */
package app.compat;

import android.app.Activity;
import android.os.Process;

/** Permission check and request: 0 is granted, -1 denied; before API 23 every permission is granted. */
public final class PermissionRequester {
    public static int checkPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
