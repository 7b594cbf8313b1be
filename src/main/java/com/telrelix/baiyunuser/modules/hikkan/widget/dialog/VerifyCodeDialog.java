package com.telrelix.baiyunuser.modules.hikkan.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.telrelix.baiyunuser.R;

/**
 * Asks for the verify code of an encrypted device.
 */
public class VerifyCodeDialog extends AlertDialog {
    private final EditText codeView;

    public VerifyCodeDialog(Context context, final VerifyCodeCallback callback) {
        super(context);
        codeView = new EditText(context);
        codeView.setHint(R.string.camera_verify_code_hint);
        setTitle(R.string.camera_verify_code_title);
        setView(codeView);
        setButton(BUTTON_POSITIVE, context.getString(R.string.camera_ok), (dialog, which) -> callback.onConfirm());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.camera_cancel), (dialog, which) -> callback.onCancel());
    }

    public String getVerifyCode() {
        return codeView.getText().toString();
    }

    public void clear() {
        codeView.setText("");
    }
}
