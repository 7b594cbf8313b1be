/*
 * Stand-in for VasSonic's utilities (see SonicEngine): its log, written through the runtime.
 */
package com.tencent.sonic.sdk;

import android.util.Log;

public class SonicUtils {

    public static void log(String tag, int level, String message) {
        if (SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.getInstance().getRuntime().log(tag, level, message);
        } else {
            Log.println(level, tag, message);
        }
    }
}
