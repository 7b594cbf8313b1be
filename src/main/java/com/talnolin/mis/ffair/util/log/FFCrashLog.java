package com.talnolin.mis.ffair.util.log;

/**
 * @description crash日志实体类<br />
 *
 */
public class FFCrashLog {
    /**
     * 主键
     */
    public Integer _id;
    /**
     * 时间
     */
    public Long time;
    /**
     * 内容
     */
    public String content;
}
