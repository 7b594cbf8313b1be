/*
 * Installs itself as the process-wide default uncaught-exception handler, stores each crash's
 * stack trace with a timestamp in the crash-log database, then ends the process. init must run
 * before any crash or query, because every method opens the database through the stored context.
 * Each public query or delete takes a database reference from the helper, runs one Dao call and
 * releases the reference. Callers can then read and clear saved crashes at a later point. The
 * static DEBUG flag also controls the helper's debug logging.
 */
package com.talnolin.mis.ffair.util.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/**
 * @description crash日志管理<br />
 *              获取crash日志，删除crash日志方法<br />
 *              抓取异常并保存日志方法<br />
 *
 */
public class FFCrashLogManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "FFCrashLogManager";

    public static boolean DEBUG = false;

    private Context context; // 应用程序对象

    private FFCrashLogManager() {}

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once, without explicit locking.
     */
    private static class CrashLogManagerHolder {
        private static final FFCrashLogManager instance = new FFCrashLogManager();
    }

    public static FFCrashLogManager getInstance() {
        return CrashLogManagerHolder.instance;
    }

    /**
     * 初始化日志管理
     *
     * @param context 应用程序对象
     */
    public void init(Context context) {
        this.context = context;
        // This replaces the previous default handler without keeping it, so crashes are never
        // passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void enableDebugLogging(boolean isOn) {
        DEBUG = isOn;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "程序崩溃了...", ex);

        try {
            // 只需要将crash信息记录到数据库即可
            saveCrashLog(ex);
        } finally {
            // The process is ended here, after the row is written or its writing failed; the
            // default handler never runs, so no system crash dialog appears.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 保存crash日志
     *
     * @param throwable crash异常
     */
    private void saveCrashLog(Throwable throwable) {
        // Relies on the context stored by init; this takes one reference that closeDB below
        // releases.
        SQLiteDatabase db = FFCrashLogDBHelper.getDB(context);

        FFCrashLog crashLog = new FFCrashLog();
        // The full stack trace, including causes, is stored as text.
        crashLog.content = Log.getStackTraceString(throwable);
        crashLog.time = System.currentTimeMillis();

        FFCrashLogDao dao = new FFCrashLogDao();
        boolean isSaved = dao.saveCrashLog(db, crashLog);

        if (DEBUG) { Log.d(TAG, "saveCrashLog " + isSaved); }

        FFCrashLogDBHelper.closeDB(db);
    }

    /**
     * 获取crash日志条数
     *
     * @return crash日志条数
     */
    public long getCrashLogCount() {
        SQLiteDatabase db = FFCrashLogDBHelper.getDB(context);
        FFCrashLogDao dao = new FFCrashLogDao();
        long count = dao.getCrashLogCount(db);
        FFCrashLogDBHelper.closeDB(db);
        return count;
    }

    /**
     * 获取所有crash日志详细信息
     *
     * @return crash日志List集合
     */
    public List<FFCrashLog> getCrashLogs() {
        // A range of 0 means no LIMIT, so every saved crash is returned, newest first.
        return getCrashLogs(0);
    }

    /**
     * 获取crash日志详细信息
     *
     * @param range crash范围，小于等于0为所有
     * @return crash日志List集合
     */
    public List<FFCrashLog> getCrashLogs(int range) {
        SQLiteDatabase db = FFCrashLogDBHelper.getDB(context);
        FFCrashLogDao dao = new FFCrashLogDao();
        // The list is filled completely from the cursor before closeDB, so the returned entities
        // remain usable after the database is closed.
        List<FFCrashLog> localTraceList = dao.getCrashLogs(db, range);
        FFCrashLogDBHelper.closeDB(db);
        return localTraceList;
    }

    /**
     * 根据List删除crash日志
     *
     * @param crashLogs 要删除的crashLogs的集合
     * @return 是否删除成功
     */
    public boolean deleteCrashLog(List<FFCrashLog> crashLogs) {
        SQLiteDatabase db = FFCrashLogDBHelper.getDB(context);
        FFCrashLogDao dao = new FFCrashLogDao();
        // Rows are matched by _id, so the entries should come from getCrashLogs.
        boolean isSuccess = dao.deleteCrashLog(db, crashLogs);
        FFCrashLogDBHelper.closeDB(db);
        return isSuccess;
    }
}
