package app.permission;

import android.app.Activity;

/** Asks the user for permissions; the answer comes to the activity's onRequestPermissionsResult. */
public final class PermissionRequester {

    public static final int REQUEST_CODE = 1;

    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
