/*
 * Collects free-text feedback and posts it with device and app details. confirm checks the length,
 * then sends the text with the session phone, the device model and the version fields while a
 * loading dialog covers the request. The reply code decides whether to close the screen, keep the
 * text or end the session.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import lib.common.core.base.util.DeviceUtils;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;
import shared.tools.log.core.output.printer.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.talnolin.mis.ffair.ui.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseToolbarActivity {
    @BindView(R.id.editText2)
    EditText editText2;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    /**
     * Created in onCreate and reused for every submit.
     */
    private HttpRequest feedbackApi;
    private LoadingDialog loadingDialog;

    protected void showToast(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the screen without submitting.
     */
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.btnConfirm)
    public void confirm() {
        String content=editText2.getText().toString();
        // Bounds are inclusive: 9 characters are rejected, 10 and 1000 are accepted, and 1001 is
        // rejected with the current count in the message. Length counts UTF-16 units, so each
        // common Chinese character counts once.
        if (TextUtils.isEmpty(content) || content.length()<10){
            showToast("请留下10个字以上的意见");
            return;
        }else if (content.length()>1000){
            showToast("建议精简您的意见后在提交，当前字数为"+content.length());
            return;
        }
        final Map<String,Object> params=new HashMap<>(1);
        params.put("content",content);
        params.put("model", DeviceUtils.getModel());
        // The phone comes from the session account, and appVersion is sent as a fixed string.
        params.put("phone", UserSession.getInstance().getAccount().phone);
        params.put("appVersion", "2.1.3");
        params.put("osVersion",DeviceUtils.getOsVersion());
        feedbackApi.post(ApiUrls.FEEDBACK, params, new RequestCallback<Response<String>>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(Response<String> result) {
                // Both outcomes dismiss the loading dialog first, since the user cannot close it.
                dismissLoading();
                if (result.code.equals("0000")) {
                    showToast("意见已成功提交！");
                    finish();
                } else if (result.code.equals("0001") || result.code.equals("0002")) {
                    // "0001" and "0002" are the server's refusals of the request itself: only its
                    // message is shown and the text stays for another try.
                    showToast(result.msg);
                } else {
                    // Any other code ends the session: it is cleared and login opens, without
                    // finishing this screen.
                    showToast(result.msg);
                    Logger.log("clearUser:");
                    UserSession.getInstance().setAccount(null);
                    UserSession.getInstance().setLoginTime(0L);
                    startActivity(new Intent(FeedbackActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissLoading();
                showToast("网络连接失败");
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate, and ButterKnife binds only after
        // setContentView so the bound views exist.
        setStatusBarColor(R.color.standardWhite,0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        titleView.setText(R.string.feedback);
        feedbackApi = new HttpRequest();
    }
    protected void showLoading() {
        // Created lazily once and reused; setDismissible(false) keeps it up until dismissLoading.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setDismissible(false);
        }
        loadingDialog.show();
    }

    protected void dismissLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
