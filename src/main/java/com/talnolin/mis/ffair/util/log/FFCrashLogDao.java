/*
 * Maps FFCrashLog objects to rows of the t_crash_log table and back. It works on a database passed
 * in by the caller, which owns opening and closing it. Inserts fill only time and content and let
 * _id autoincrement. Reads return rows newest first by time, and deletes match on _id.
 */
package com.talnolin.mis.ffair.util.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @description crash日志Dao层<br />
 *
 */
class FFCrashLogDao {
    public boolean saveCrashLog(SQLiteDatabase db, FFCrashLog crashLog) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.COLUMN_TIME, crashLog.time);
        values.put(DBConstants.COLUMN_CONTENT, crashLog.content);
        long rowId = db.insert(DBConstants.TABLE_NAME, null, values);
        // insert returns -1 on failure, and autoincrement row ids start at 1, so any positive id
        // means the row was written.
        return rowId > 0;
    }

    public boolean deleteCrashLog(SQLiteDatabase db, List<FFCrashLog> crashLogs) {
        // Runs one delete per entry, with the id bound as a ? argument; an empty list deletes
        // nothing.
        for (FFCrashLog crashLog : crashLogs) {
            String whereClause = DBConstants.COLUMN_ID + " = ?";
            String[] whereArgs = {String.valueOf(crashLog._id)};
            db.delete(DBConstants.TABLE_NAME, whereClause, whereArgs);
        }
        // True is returned whatever number of rows the deletes removed.
        return true;
    }

    public long getCrashLogCount(SQLiteDatabase db) {
        String sql = String.format("SELECT COUNT(*) FROM %s", DBConstants.TABLE_NAME);
        Cursor cursor = db.rawQuery(sql, null);
        // COUNT(*) always yields exactly one row, so the cursor is read without checking
        // moveToFirst; an empty table gives 0.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    public List<FFCrashLog> getCrashLogs(SQLiteDatabase db) {
        return getCrashLogs(db, 0);
    }

    public List<FFCrashLog> getCrashLogs(SQLiteDatabase db, int range) {
        String sql = String.format("SELECT * FROM %s ORDER BY " + DBConstants.COLUMN_TIME + " DESC", DBConstants.TABLE_NAME);
        // A range of 5 adds "LIMIT 0, 5" and returns the five latest rows; a range of 0 or less
        // returns every row.
        if (range > 0) sql = sql + " LIMIT 0, " + range;
        Cursor cursor = db.rawQuery(sql, null);
        List<FFCrashLog> crashLogs = new ArrayList<>();
        while (cursor.moveToNext()) {
            crashLogs.add(getEntityFromCursor(cursor));
        }
        cursor.close();
        return crashLogs;
    }

    private FFCrashLog getEntityFromCursor(Cursor cursor) {
        FFCrashLog crashLog = new FFCrashLog();
        // Columns are looked up by name, so the column order returned by SELECT * does not matter.
        crashLog._id = cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_ID));
        crashLog.time = cursor.getLong(cursor.getColumnIndex(DBConstants.COLUMN_TIME));
        crashLog.content = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_CONTENT));
        return crashLog;
    }
}
