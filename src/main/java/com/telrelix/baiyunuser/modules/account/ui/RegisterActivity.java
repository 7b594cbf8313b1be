/*
 * Provides the real-name registration screen, fed by the phone, ID number and image from the
 * launching intent and by the login response in UserSession. The register button submits the typed
 * ID and name through RealNameClickListener. The other button runs a face comparison and, on
 * success, opens WXEntryActivity. Both paths, and any CheckRealNameEvent, lead to verifyRealName,
 * which on confirmation stores the account and token and opens MainActivity. All requests share
 * one lazily created loading dialog through showLoading and hideLoading.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.event.CheckRealNameEvent;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;
import shared.tools.log.core.output.printer.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.main.ui.MainActivity;
import com.telrelix.baiyunuser.wxapi.WXEntryActivity;
import com.talnolin.mis.ffair.ui.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseToolbarActivity {
    @BindView(R.id.et_register_id_card)
    EditText etRegisterIdCard;
    @BindView(R.id.et_register_name)
    EditText etRegisterName;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_register_baiyun)
    TextView tvRegisterBaiyun;
    /**
     * Counts taps on the face-comparison button so that a hint can be shown after repeated
     * attempts.
     */
    private int clickCount = 0;
    /**
     * Created on the first showLoading call and then reused; hideLoading does nothing until that
     * first call.
     */
    private LoadingDialog loadingDialog;

    /**
     * Not sticky, so only events posted while this activity is registered, between onCreate and
     * onDestroy, arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckRealName(CheckRealNameEvent event) {
        Logger.log("CheckRealNameEvent:" + event);
        Response<Account> response = UserSession.getInstance().getLoginResponse();
        // Verification needs the stored login response; if it is missing, a toast asks the user to
        // log in again instead.
        if (response == null)
            Toast.makeText(this, "登录失效请检查存储权限然后重新登录", Toast.LENGTH_SHORT).show();
        else {
            Logger.info(response.toString());
            verifyRealName(response);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        titleView.setText("实名注册");

        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        String idCard = intent.getStringExtra("idcard");
        final String img = intent.getStringExtra("img");
        this.etRegisterIdCard.setText(idCard);

        // Read once here and captured by both click handlers, so later session changes do not
        // reach them.
        final Response<Account> response = UserSession.getInstance().getLoginResponse();

        this.tvRegister.setOnClickListener(new RealNameClickListener(this, phone, img, response));
        this.tvRegisterBaiyun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickCount starts at 0 and is tested before it is incremented. Taps one to four
                // see values 0 to 3 and show nothing; the fifth tap sees 4 and shows the hint, as
                // does every tap after it.
                if (clickCount > 3) {
                    Toast.makeText(RegisterActivity.this, "如果平安白云没启动，请到设置中找到微信，把微信全部权限打开，或者点击后手动打开微信", Toast.LENGTH_SHORT).show();
                }
                clickCount++;
                compareFace(response, img);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar item, including home, opens LoginActivity before the default handling runs.
        startActivity(new Intent(this, LoginActivity.class));
        return super.onOptionsItemSelected(item);
    }

    protected void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.create(this);
            // The dialog cannot be dismissed by the user, so every callback path must call
            // hideLoading to close it.
            this.loadingDialog.setDismissible(false);
        }
        this.loadingDialog.show();
    }

    private void compareFace(final Response<Account> accountResponse, String img) {
        Map<String, Object> params = new HashMap(2);
        params.put("phone", accountResponse.obj.phone);
        params.put("filedata", img);
        // Only the phone and image are sent; the login response's extension and account id serve
        // as request credentials.
        new HttpRequest(accountResponse.extension, accountResponse.obj.id).post(ApiUrls.FACE_COMPARE, params, new RequestCallback<Response<String>>() {
            @Override
            public void onStart() {
                RegisterActivity.this.showLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                RegisterActivity.this.hideLoading();
                Logger.log(response.msg);
                // On a true state, response.obj is forwarded to WXEntryActivity as the "img"
                // extra, and the activity is started for a result with request code 1002.
                if (response.state) {
                    Toast.makeText(RegisterActivity.this, "正在前往平安白云实名认证", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this.getApplicationContext(), WXEntryActivity.class);
                    intent.putExtra("phone", accountResponse.obj.phone);
                    intent.putExtra("img", response.obj);
                    Logger.debug("tupian", response.obj);
                    RegisterActivity.this.startActivityForResult(intent, 1002);
                    return;
                }
                Toast.makeText(RegisterActivity.this, response.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable t) {
                RegisterActivity.this.hideLoading();
                Toast.makeText(RegisterActivity.this, "在线人脸比对服务异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void verifyRealName(final Response<Account> accountResponse) {
        // The request body is an empty map, so the call relies on the credentials alone.
        new HttpRequest(accountResponse.extension, accountResponse.obj.id).post(ApiUrls.CHECK_REAL_NAME, new HashMap(1), new RequestCallback<Response<Account>>() {
            @Override
            public void onStart() {
                RegisterActivity.this.showLoading();
            }

            @Override
            public void onSuccess(Response<Account> response) {
                RegisterActivity.this.hideLoading();
                // Only code "0000" with isreal equal to 1 counts as verified. "0000" with any
                // other isreal shows a retry toast, and other codes end quietly once the dialog
                // closes.
                if (response.code.equals("0000")) {
                    Logger.log("setAccount:" + response);
                    Account account = response.obj;
                    if (account.isreal.intValue() == 1) {
                        // The token saved is the login response's extension, the same value used
                        // as the credential for this request.
                        UserSession.getInstance().setAccount(account);
                        UserSession.getInstance().setToken(accountResponse.extension);
                        RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        // Finishing removes the registration screen, so pressing back in
                        // MainActivity does not return to it.
                        RegisterActivity.this.finish();
                        return;
                    }
                    Toast.makeText(RegisterActivity.this, "核验失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                RegisterActivity.this.hideLoading();
            }
        });
    }
}
