package app.compat;

import android.app.Activity;

/** Permission check and request: 0 is granted, -1 denied. */
public final class PermissionRequester {
    public static int checkPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
