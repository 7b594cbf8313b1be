/*
 * Door-open log entry that Record.toEntryLog fills field by field for reporting.
 */
package com.telrelix.baiyunuser.common.entity;

public class EntryLog {

    public String CertificateCode;
    public String LockCode;
    public Integer LogStatus;
    public String LogTime;
    public Integer LogType;
    public String CardNum;
    public String CompanyID;

}
