/*
 * Keeps one SQLiteOpenHelper for the crash-log database, built on the application context, and
 * shares its writable database among callers through a reference count. Each getDB call raises the
 * count and opens or reuses the writable database. Each matching closeDB lowers it and closes the
 * helper once it reaches zero, so every getDB needs one later closeDB with a non-null database.
 * The table is created from the sql string on first open; the version stays 1 and onUpgrade does
 * nothing.
 */
package com.talnolin.mis.ffair.util.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @description crash日志数据库<br />
 *
 */
class FFCrashLogDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "FFCrashLogDBHelper";

    private static final String DB_NAME = "FFCrashLog.db";
    private static int version = 1; // 数据库版本

    private static FFCrashLogDBHelper instance;

    /**
     * create table if not exists t_crash_log( <br />
     * _id integer primary key autoincrement, <br />
     * time TEXT, <br />
     * content TEXT) <br />
     */
    private String sql;

    /**
     * Example: two callers call getDB, giving a count of 2; the first closeDB leaves 1 and the
     * database open, and the second reaches 0 and closes it.
     */
    private static int dbCount = 0; // 当前打开的数据库引用次数，归零时关闭数据库

    private FFCrashLogDBHelper(Context context) {
        super(context, DB_NAME, null, version);
        sql = String.format("CREATE TABLE IF NOT EXISTS %s" +
                            " (" +
                            "%s INTEGER PRIMARY KEY AUTOINCREMENT , %s TEXT , %s TEXT" +
                            ")",
                            DBConstants.TABLE_NAME,
                            DBConstants.COLUMN_ID, DBConstants.COLUMN_TIME, DBConstants.COLUMN_CONTENT);
    }

    /**
     * The context is used only when the instance is first built; later calls ignore it.
     */
    private synchronized static FFCrashLogDBHelper getInstance(Context context) {
        if (instance == null) {
            // Application Context在整个应用程序中只有一份，所以它的生命周期是最长的
            instance = new FFCrashLogDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized static SQLiteDatabase getDB(Context context) {
        ++dbCount;
        return getInstance(context).getWritableDatabase();
    }

    public synchronized static void closeDB(SQLiteDatabase db) {
        // A null db, or a helper never created, leaves the count unchanged.
        if (db != null && instance != null) {
            --dbCount;
            if (dbCount <= 0) {
                instance.close();
                // Resetting to zero stops an extra closeDB from pushing the count negative, so the
                // next getDB starts again at 1.
                dbCount = 0;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (FFCrashLogManager.DEBUG) Log.d(TAG, "开始创建crashLog数据库");
        db.execSQL(sql);
        if (FFCrashLogManager.DEBUG) Log.d(TAG, "创建crashLog数据库完成");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
