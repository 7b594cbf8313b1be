/*
 * Holds one door-open event with its guard, person, date, time, result and report fields, and
 * converts it into an EntryLog through toEntryLog. That method also reads the ID card number of
 * the account in UserSession. Fields are set through the full constructor or through setters, and
 * nothing validates them, so openType and openResult must be filled in before conversion.
 */
package com.telrelix.baiyunuser.common.entity;

import shared.app.lock.common.util.UserSession;

/**
 * 实体类
 */
public class Record {
    /**
     * Stays null until it is set through the constructor or setId.
     */
    private Long id;
    /**
     * 开门方式
     */
    private Integer openType;
    private String guardId;
    /**
     * 门禁名
     */
    private String guardName;
    /**
     * 门禁编号
     */
    private String guardCode;
    /**
     * 人员id
     */
    private String extryExitId;
    /**
     * 人员名
     */
    private String extryExitName;
    /**
     * toEntryLog joins the date and this time with a single space into LogTime, so date A and time
     * B give "A B". A null part appears as the text "null".
     */
    private String extryExitDate;
    private String extryExitTime;
    /**
     * 开门结果
     */
    private Integer openResult;
    /**
     * 上报状态
     */
    private Integer reportStatus;
    /**
     * Copied unchanged into EntryLog.CompanyID.
     */
    private String companyId;
    /**
     * 卡号
     */
    private String extryExitCard;

    /**
     * Leaves every field null, so setters must fill openType and openResult before toEntryLog is
     * called.
     */
    public Record() {
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getExtryExitCard() {
        return extryExitCard;
    }

    public String getExtryExitDate() {
        return extryExitDate;
    }

    public String getExtryExitId() {
        return extryExitId;
    }

    public String getExtryExitName() {
        return extryExitName;
    }

    public String getExtryExitTime() {
        return extryExitTime;
    }

    public String getGuardCode() {
        return guardCode;
    }

    public String getGuardId() {
        return guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public Long getId() {
        return id;
    }

    public Integer getOpenResult() {
        return openResult;
    }

    public Integer getOpenType() {
        return openType;
    }

    public Integer getReportStatus() {
        return reportStatus;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setExtryExitCard(String extryExitCard) {
        this.extryExitCard = extryExitCard;
    }

    public void setExtryExitDate(String extryExitDate) {
        this.extryExitDate = extryExitDate;
    }

    public void setExtryExitId(String extryExitId) {
        this.extryExitId = extryExitId;
    }

    public void setExtryExitName(String extryExitName) {
        this.extryExitName = extryExitName;
    }

    public void setExtryExitTime(String extryExitTime) {
        this.extryExitTime = extryExitTime;
    }

    public void setGuardCode(String guardCode) {
        this.guardCode = guardCode;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOpenResult(Integer openResult) {
        this.openResult = openResult;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public void setReportStatus(Integer reportStatus) {
        this.reportStatus = reportStatus;
    }

    // 转换为上报用的开门记录
    public EntryLog toEntryLog(){
        // Builds a new EntryLog on each call and leaves this record unchanged.
        EntryLog entryLog = new EntryLog();
        // CertificateCode stays null when the session has no account. The account is looked up
        // once for this check and again for the value.
        if (UserSession.getInstance().getAccount() != null) {
            entryLog.CertificateCode = UserSession.getInstance().getAccount().idcardNo;
        }
        entryLog.LockCode = guardCode;
        // An openResult of 0 maps to LogStatus 1 and any other value maps to 6, so openResult 3
        // gives 6. openResult must be non-null because it is unboxed for this comparison.
        entryLog.LogStatus = (openResult == 0 ? 1 : 6);
        entryLog.LogTime =extryExitDate + " " + extryExitTime;
        // Every converted record gets LogType 0, whatever its openType is.
        entryLog.LogType = 0;
        entryLog.CompanyID = companyId;
        // A null openType throws here on unboxing; only type 2 (card) fills CardNum, with the
        // card number.
        if (openType == 2)
        {
            entryLog.CardNum = extryExitCard;
        }


        return entryLog;
    }

    @Override
    public String toString() {
        // Lists every field; string fields are wrapped in single quotes, so a null one prints as
        // 'null'.
        return "Record{" +
                "id=" + id +
                ", openType=" + openType +
                ", guardId='" + guardId + '\'' +
                ", guardName='" + guardName + '\'' +
                ", guardCode='" + guardCode + '\'' +
                ", extryExitId='" + extryExitId + '\'' +
                ", extryExitName='" + extryExitName + '\'' +
                ", extryExitDate='" + extryExitDate + '\'' +
                ", extryExitTime='" + extryExitTime + '\'' +
                ", openResult=" + openResult +
                ", reportStatus=" + reportStatus +
                ", companyId='" + companyId + '\'' +
                ", extryExitCard='" + extryExitCard + '\'' +
                '}';
    }

    /**
     * The arguments follow the field declaration order, id first and extryExitCard last, and each
     * one is stored without being checked.
     */
    public Record(Long id, Integer openType, String guardId, String guardName, String guardCode, String extryExitId, String extryExitName, String extryExitDate, String extryExitTime, Integer openResult, Integer reportStatus, String companyId, String extryExitCard) {
        this.id = id;
        this.openType = openType;
        this.guardId = guardId;
        this.guardName = guardName;
        this.guardCode = guardCode;
        this.extryExitId = extryExitId;
        this.extryExitName = extryExitName;
        this.extryExitDate = extryExitDate;
        this.extryExitTime = extryExitTime;
        this.openResult = openResult;
        this.reportStatus = reportStatus;
        this.companyId = companyId;
        this.extryExitCard = extryExitCard;
    }
}
