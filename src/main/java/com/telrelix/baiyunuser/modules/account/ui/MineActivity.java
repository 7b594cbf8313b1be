/*
 * Shows the current account on a profile screen and handles logout and navigation to the settings,
 * help and feedback screens. updateUserInfo reads the account from UserSession and fills the
 * phone, name and certification views. It runs once in onCreate and again whenever an
 * AccountChangeEvent arrives, including a sticky one delivered at registration. Logout posts the
 * displayed phone number to the server. Depending on the reply code, it then posts a LogoutEvent,
 * only shows the message, or clears the session and opens LoginActivity.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.event.AccountChangeEvent;
import shared.app.lock.common.event.LogoutEvent;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;
import shared.tools.log.core.output.printer.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.common.BrowserActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseToolbarActivity {
    @BindView(R.id.tv_account_center_phone)
    TextView phoneTv;
    @BindView(R.id.tv_account_center_address)
    TextView addressTv;
    @BindView(R.id.tv_home_menu_uncertification)
    TextView certificationTv;
    @BindView(R.id.iv_home_menu_uncertification)
    ImageView certificationIv;

    /**
     * Sticky, so the register call in onCreate delivers the latest AccountChangeEvent at once on
     * the main thread, refreshing the views even if the event was posted before this screen
     * existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void AccountChange(AccountChangeEvent accountChangeEvent) {
        updateUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        // Views must be bound before registering below, because a sticky event can call
        // updateUserInfo during the register call itself.
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleView.setText(R.string.mine);
        initToolbar();
        updateUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding this finished activity or calling into its
        // views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo() {
        Account account = UserSession.getInstance().getAccount();
        // With no account, the screen falls back to a not-logged-in label and shows the
        // uncertified state.
        if (account != null) {
            this.phoneTv.setText(account.phone);
            // The name line is hidden when the name is null or empty, and otherwise shown after a
            // label prefix.
            if (TextUtils.isEmpty(account.name)) {
                this.addressTv.setVisibility(View.GONE);
            } else {
                this.addressTv.setVisibility(View.VISIBLE);
                this.addressTv.setText("姓名：" + account.name);
            }
            // Certification comes from UserSession, not from the account fields read above.
            if (UserSession.getInstance().isCertified()) {
                this.certificationTv.setText(R.string.certificationed);
                this.certificationIv.setVisibility(View.GONE);
            } else {
                this.certificationTv.setText(R.string.uncertification);
                this.certificationIv.setVisibility(View.VISIBLE);
            }
        } else {
            this.phoneTv.setText("未登录");
            this.addressTv.setVisibility(View.GONE);
            this.certificationTv.setText(R.string.uncertification);
            this.certificationIv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_account_center_logout})
    public void logout(View view) {
        Map<String, Object> params = new HashMap<>(2);
        // Sends whatever the phone view currently shows, which is the not-logged-in label when no
        // account was loaded.
        params.put("phone", phoneTv.getText().toString());
        HttpRequest request = new HttpRequest(UserSession.getInstance().getToken(), UserSession
                .getInstance().getUserId());
        request.post(ApiUrls.LOGOUT, params, new RequestCallback<Response<Account>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<Account> response) {
                // There are three outcomes: "0000" broadcasts a LogoutEvent for other subscribers;
                // "0001" or "0002" only shows the server message; any other code shows the
                // message, clears the account, resets the user id to 0 and opens LoginActivity.
                if (response.code.equals("0000")) {
                    EventBus.getDefault().post(new LogoutEvent(LogoutEvent.CODE_LOGOUT));
                } else if (response.code.equals("0001") || response.code.equals("0002")) {
                    Toast.makeText(MineActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MineActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    Logger.log("clearUser:");
                    UserSession.getInstance().setAccount(null);
                    UserSession.getInstance().setUserId(Long.valueOf(0));
                    MineActivity.this.startActivity(new Intent(MineActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onError(Throwable t) {
                // A network failure leaves the session untouched and only shows a toast.
                Toast.makeText(MineActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.ll_mine_setting})
    public void setting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @OnClick({R.id.ll_mine_help})
    public void help() {
        // The help page URL is the configured base URL plus a fixed path, opened in
        // BrowserActivity.
        BrowserActivity.start(this, 1, ApiUrls.baseUrl + "help/helpList", -1);
    }

    @OnClick({R.id.ll_mine_feedback})
    public void feedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }
}
