package com.telrelix.baiyunuser.modules.account.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bellator.testncnn.FaceDetector;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.app.BaiyunApplication;
import com.telrelix.baiyunuser.common.constances.BaiyunConstances;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.main.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.base.common.core.helper.util.FileUtil;
import base.app.core.net.http.request.HttpRequest;
import lib.common.core.base.util.BitmapUtils;
import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import shared.tools.log.core.output.printer.Logger;

/**
 * 登录: phone number and the server's login. The face is then taken (FaceActivity); once it is,
 * the session takes the account, token, user id, login response and login time, and the face is
 * kept for the offline login. A real-named account goes on to the main screen, another to the
 * real-name registration with the phone and that image. A cancelled capture writes nothing.
 */
public class LoginActivity extends BaseToolbarActivity {

    private static final int REQUEST_FACE = 1001;

    private EditText phoneEt;
    /** The server's answer, kept until the face is taken. */
    private Response<Account> login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        titleView.setText(R.string.login);
        phoneEt = findViewById(R.id.et_login_phone);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before the number is checked.
                login(phoneEt.getText().toString().trim());
            }
        });
    }

    private void login(String phone) {
        if (!phone.matches(BaiyunConstances.REGEX_PHONE)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("phone", phone);
        // No session exists yet, so the token and user id go as empty headers.
        new HttpRequest(null, null).post(ApiUrls.LOGIN, params, new RequestCallback<Response<Account>>() {
            @Override
            public void onSuccess(Response<Account> response) {
                // "0000" means success. Any other code shows the server's own message.
                if (!"0000".equals(response.code)) {
                    Toast.makeText(LoginActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                login = response;
                // the face taken now is the one the offline login compares with
                startActivityForResult(new Intent(LoginActivity.this, FaceActivity.class), REQUEST_FACE);
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one without data, leaves the session exactly as it was.
        if (requestCode == REQUEST_FACE && resultCode == RESULT_OK && data != null) {
            UserSession session = UserSession.getInstance();
            session.setToken(login.extension);
            // Long.valueOf throws on an id that is not a plain number.
            session.setUserId(Long.valueOf(login.obj.id));
            session.setAccount(login.obj);
            session.setLoginResponse(login);
            session.setLoginTime(System.currentTimeMillis());
            saveOfflineFace(login.obj.id, data.getStringExtra("base64"));
            ((BaiyunApplication) getApplication()).initCamera();
            // Read after setAccount, so the new account decides.
            if (session.isCertified()) {
                startActivity(new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                return;
            }
            Intent intent = new Intent(this, RegisterActivity.class);
            // The phone comes from the session's user name, not from the typed field.
            intent.putExtra("phone", UserSession.getInstance().getUserName());
            intent.putExtra("img", data.getStringExtra("base64"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the features the offline login compares against, and caches the image it shows as
     * getCacheDir()/<account id>.
     */
    private void saveOfflineFace(String accountId, String base64) {
        Bitmap bitmap = BitmapUtils.decodeBase64(base64);
        // The detector needs the raw pixels together with the bitmap's width and height.
        byte[] pixels = BitmapUtils.toPixelBytes(bitmap, bitmap.getWidth(), bitmap.getHeight());
        SettingsManager.getInstance().setOfflineFeatures(this,
                new FaceDetector().detectface(pixels, bitmap.getWidth(), bitmap.getHeight()));
        try {
            // The file has no extension and is overwritten on every login of the same account.
            FileUtil.saveBitmap(bitmap, getCacheDir() + File.separator + accountId);
        } catch (IOException e) {
            // A failed cache write is only logged. The features have already been stored by then.
            Logger.error("缓存人脸图片失败：" + e);
        }
    }
}
