package com.talnolin.mis.ffair.util.log;

/**
 * @description 数据库常量类<br />
 *
 */
class DBConstants {
    /**
     * t_crash_log表名
     */
    public final static String TABLE_NAME = "t_crash_log";
    /**
     * t_crash_log表名主键
     */
    public final static String COLUMN_ID = "_id";
    /**
     * 内容
     */
    public final static String COLUMN_CONTENT = "content";
    /**
     * 时间
     */
    public final static String COLUMN_TIME = "time";
}
