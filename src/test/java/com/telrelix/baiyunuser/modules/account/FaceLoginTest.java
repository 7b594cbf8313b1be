package com.telrelix.baiyunuser.modules.account;

import static com.telrelix.baiyunuser.modules.account.AccountScreensTest.login;
import static com.telrelix.baiyunuser.modules.account.AccountScreensTest.nextStarted;
import static com.telrelix.baiyunuser.modules.account.AccountScreensTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.modules.account.ui.FaceActivity;
import com.telrelix.baiyunuser.modules.account.ui.FaceLoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;
import com.telrelix.baiyunuser.modules.home.ui.HomeActivity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.core.app.common.config.TimeConstants;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FaceLoginTest {

    static final AppServer server = AppServer.start();

    @BeforeClass
    public static void pointAtServer() {
        System.setProperty("baiyun.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A face for the camera: grey levels rising left to right from base. */
    static Bitmap face(int base) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.rgb(base + x, base + x, base + x));
            }
        }
        return bitmap;
    }

    /** The capture screen run as its opener asks for it: its result. */
    static Intent capture(Intent intent) {
        Activity capture = Robolectric.buildActivity(FaceActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    /** Logged in online days ago through the login screen, which took and kept this face. */
    static void onlineLogin(int daysAgo, Bitmap face) throws Exception {
        FaceSDKManager.getInstance().setCameraFrame(face);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        until(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, capture(intent));
        assertEquals("com.telrelix.baiyunuser.modules.main.ui.MainActivity", nextStarted(login));
        assertTrue(new File(login.getCacheDir(), UserSession.getInstance().getAccount().id).length() > 0);
        UserSession.getInstance().setLoginTime(System.currentTimeMillis() - daysAgo * TimeConstants.MILLIS_PER_DAY);
    }

    /** Opens offline login as Home's open button does, the camera seeing this face; returns the screen after the comparison. */
    static FaceLoginActivity faceLogin(Bitmap seen) {
        FaceSDKManager.getInstance().setCameraFrame(seen);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onClick(home.findViewById(R.id.ll_home_open_lock));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FaceLoginActivity.class.getName(), opened.getComponent().getClassName());
        FaceLoginActivity activity = Robolectric.buildActivity(FaceLoginActivity.class, opened).setup().get();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, capture(intent));
        return activity;
    }

    @Test
    public void sameFaceLogsInOffline() throws Exception {
        onlineLogin(8, face(20));
        FaceLoginActivity activity = faceLogin(face(20));
        assertEquals(64, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_face)).getDrawable()).getBitmap().getWidth());
        assertEquals("离线人脸识别成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SettingsManager.getInstance().getFaceLoginCount(activity));
        assertEquals("com.telrelix.baiyunuser.modules.main.ui.MainActivity", nextStarted(activity));
    }

    @Test
    public void differentFaceOffersRetryAndNoVerifiesOnlineThenLogsOut() throws Exception {
        onlineLogin(8, face(20));
        FaceLoginActivity activity = faceLogin(face(180));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.telrelix.baiyunuser.modules.account.ui.LoginActivity", nextStarted(activity));
        assertNull(UserSession.getInstance().getAccount());
        assertEquals(0, SettingsManager.getInstance().getFaceLoginCount(activity));
    }

    @Test
    public void fifteenDaysOfflineOrNoStoredFaceVerifiesOnline() throws Exception {
        onlineLogin(15, face(20));
        FaceLoginActivity activity = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        assertEquals("您已离线15天，请重新登录", ShadowToast.getTextOfLatestToast());
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.telrelix.baiyunuser.modules.account.ui.LoginActivity", nextStarted(activity));

        login("13800000001");
        SettingsManager.getInstance().setOfflineFeatures(activity, null);
        FaceLoginActivity again = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        assertEquals("没有离线人脸数据，请重新登录", ShadowToast.getTextOfLatestToast());
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("com.telrelix.baiyunuser.modules.account.ui.LoginActivity", nextStarted(again));
    }
}
