package lib.common.core.base.util;

import android.os.Build;

/**
 * The phone's model and Android version, as sent with feedback.
 */
public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
