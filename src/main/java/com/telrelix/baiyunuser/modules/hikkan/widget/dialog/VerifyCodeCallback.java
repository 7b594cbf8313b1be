package com.telrelix.baiyunuser.modules.hikkan.widget.dialog;

public interface VerifyCodeCallback {
    void onConfirm();

    void onCancel();
}
