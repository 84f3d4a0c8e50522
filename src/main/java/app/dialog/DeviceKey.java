package app.dialog;

import android.app.Activity;

/** The device id shown in the activation dialog (same as AppUtil.getDeviceId). */
public final class DeviceKey {

    public static String of(Activity activity) {
        return AppUtil.getDeviceId(activity);
    }
}
