package core.app.base.common.util;

import com.hikvision.security.hikkanmobilesdk.util.NetworkUtil;
import com.telrelix.baiyunuser.app.BaiyunApplication;

/**
 * The device's network state.
 */
public class NetworkUtils {

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected(BaiyunApplication.getInstance());
    }
}
