/*
 * Event object carrying whether an unlock attempt succeeded, set at construction and changeable
 * later through setSuccess.
 */
package com.telrelix.baiyunuser.common.event;

//开锁结果事件
public class OpenLockResultEvent {
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    private boolean isSuccess;

    public OpenLockResultEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }
}
