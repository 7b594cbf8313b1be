package shared.app.lock.net.device;

import android.os.SystemClock;

/**
 * How long the lock service may run: counted from the first check after a release.
 */
public class ServiceKeeper {
    private static long startedAt;

    /** timeout: seconds, 0 for no limit. */
    public static synchronized boolean isValid(int timeout) {
        long now = SystemClock.elapsedRealtime();
        // The first check after release starts the clock. The boot clock is used, so changing the
        // wall clock has no effect.
        if (startedAt == 0) {
            startedAt = now;
        }
        // Example: timeout 30 with the clock started at 1000 ms stays valid until elapsed time
        // 31000 ms.
        return timeout <= 0 || now - startedAt < timeout * 1000L;
    }

    public static synchronized void release() {
        startedAt = 0;
    }
}
