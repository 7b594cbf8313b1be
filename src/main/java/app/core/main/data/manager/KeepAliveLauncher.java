package app.core.main.data.manager;

import android.content.Context;

import base.app.core.common.util.ServiceController;

/**
 * Starts the lock service (and its scan) again, for the keep-alive job.
 */
public class KeepAliveLauncher {

    /**
     * Calling this while both already run only restarts the scan, because start stops it first.
     */
    public static void launch(Context context) {
        ServiceController.start(context);
    }
}
