/*
 * Handles the reply to the registration request sent by RealNameClickListener, using the loading
 * dialog of that listener's RegisterActivity. A true state continues to verifyRealName; otherwise
 * the server message is shown.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.widget.Toast;

import shared.app.lock.common.callback.RequestCallback;

import com.telrelix.baiyunuser.common.entity.Response;

class RealNameCallback extends RequestCallback<Response<String>> {
    final RealNameClickListener listener;

    RealNameCallback(RealNameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        listener.activity.showLoading();
    }

    @Override
    public void onSuccess(Response<String> response) {
        listener.activity.hideLoading();
        // Verification receives the login response held by the listener; this reply's obj is not
        // used.
        if (response.state) {
            listener.activity.verifyRealName(listener.response);
            return;
        }
        Toast.makeText(listener.activity, "register:" + response.msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable t) {
        // Errors close the dialog without showing any message.
        listener.activity.hideLoading();
    }
}
