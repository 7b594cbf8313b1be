/*
 * Static logging helpers that all write under one tag: log and trace both use verbose, and notice
 * maps to warning. Each helper joins its arguments with no separator, and StringBuilder.append
 * writes "null" for a null argument; for example, log("rssi=", -60) writes "rssi=-60".
 */
package shared.tools.log.core.output.printer;

import android.util.Log;

/**
 * The app's log: every level writes its joined messages to logcat under one tag.
 */
public class Logger {

    private static final String TAG = "baiyun";

    public static void log(Object... msgs) {
        Log.v(TAG, join(msgs));
    }

    public static void trace(Object... msgs) {
        Log.v(TAG, join(msgs));
    }

    public static void debug(Object... msgs) {
        Log.d(TAG, join(msgs));
    }

    public static void info(Object... msgs) {
        Log.i(TAG, join(msgs));
    }

    public static void notice(Object... msgs) {
        Log.w(TAG, join(msgs));
    }

    public static void error(Object... msgs) {
        Log.e(TAG, join(msgs));
    }

    private static String join(Object[] msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }
}
