package base.app.core.common.util;

import android.content.pm.PackageManager;

/**
 * Runtime permission answers.
 */
public class PermissionUtils {

    /** True when every asked permission was granted (and at least one was asked). */
    public static boolean isAllGranted(int[] grantResults) {
        // An interrupted permission request answers with empty arrays, so an empty array counts as
        // not granted.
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
