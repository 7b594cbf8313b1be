/*
 * Checks the ID number and name typed into RegisterActivity, then posts them with the phone and
 * image to the register endpoint. The login response given at construction supplies the request
 * credentials. RealNameCallback later passes the same response on to verifyRealName.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import shared.app.lock.common.config.ApiUrls;
import base.app.core.net.http.request.HttpRequest;

import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Response;

import java.util.HashMap;
import java.util.Map;

class RealNameClickListener implements View.OnClickListener {
    final RegisterActivity activity;
    final String phone;
    final String img;
    final Response response;

    RealNameClickListener(RegisterActivity activity, String phone, String img, Response response) {
        this.activity = activity;
        this.phone = phone;
        this.img = img;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        String idCard = this.activity.etRegisterIdCard.getText().toString();
        // Only the length is checked here: exactly 18 characters are required.
        if (idCard.length() != 18) {
            Toast.makeText(this.activity, "证件号有误，请检查。", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = this.activity.etRegisterName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this.activity, "姓名有误，请检查。", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap(2);
        params.put("phone", this.phone);
        params.put("filedata", this.img);
        params.put("idCardNo", idCard);
        params.put("username", name);
        // The response's extension and account id fill the positions where MineActivity passes the
        // session token and user id.
        new HttpRequest(this.response.extension, ((Account) this.response.obj).id).post(ApiUrls.REGISTER, params, new RealNameCallback(this));
    }
}
