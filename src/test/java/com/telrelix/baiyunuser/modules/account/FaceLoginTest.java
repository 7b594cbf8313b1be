/*
 * Checks offline login by face after an earlier online login. onlineLogin logs in through the
 * login screen, which stores the face under the account id, and then moves the login time back.
 * faceLogin clears the record of started screens, opens the offline screen from Home's open
 * button, and hands the camera's captured face back to that screen. The tests share the
 * UserSession and SettingsManager singletons, so each test logs in first.
 */
package com.telrelix.baiyunuser.modules.account;

import static com.telrelix.baiyunuser.TestSupport.capturedFace;
import static com.telrelix.baiyunuser.TestSupport.face;
import static com.telrelix.baiyunuser.TestSupport.open;
import static com.telrelix.baiyunuser.TestSupport.started;
import static com.telrelix.baiyunuser.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.TestSupport;
import com.telrelix.baiyunuser.modules.account.ui.FaceActivity;
import com.telrelix.baiyunuser.modules.account.ui.FaceLoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;
import com.telrelix.baiyunuser.modules.home.ui.HomeActivity;
import com.telrelix.baiyunuser.modules.main.ui.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.core.app.common.config.TimeConstants;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;

/** The offline login by face; each face step's answer is handed to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginTest extends TestSupport {


    /** Logged in online days ago through the login screen, which took and kept this face. */
    static void onlineLogin(int daysAgo, Bitmap face) {
        // TestSupport.login runs the login screen with this face as the captured one, and the main
        // screen must start afterwards.
        LoginActivity login = TestSupport.login("13800000001", face);
        assertNotNull(started(MainActivity.class));
        // The login leaves a file in the cache directory named by the account id; its length being
        // above zero shows the face was written.
        assertTrue(new File(login.getCacheDir(), UserSession.getInstance().getAccount().id).length() > 0);
        // Moves the recorded login back: with daysAgo 8 the login time is now minus 8 ×
        // MILLIS_PER_DAY, so the offline screen sees 8 days offline.
        UserSession.getInstance().setLoginTime(System.currentTimeMillis() - daysAgo * TimeConstants.MILLIS_PER_DAY);
    }

    /** Opens offline login as Home's open button does, the camera seeing this face; returns the screen after the comparison. */
    static FaceLoginActivity faceLogin(Bitmap seen) {
        // Without this, waitForStarted could return screens started during the login instead of
        // those started by this click.
        TestSupport.forgetStarted();
        HomeActivity home = open(HomeActivity.class);
        // The offline screen is only opened through this click, so its start intent is taken from
        // Home's request.
        home.onClick(home.findViewById(R.id.ll_home_open_lock));
        FaceLoginActivity activity = open(FaceLoginActivity.class, waitForStarted(FaceLoginActivity.class));
        // FaceLoginActivity asked FaceActivity for a result. RESULT_OK with the captured face goes
        // back to that request, and the comparison runs on it.
        shadowOf(activity).receiveResult(waitForStarted(FaceActivity.class), Activity.RESULT_OK, capturedFace(seen));
        return activity;
    }

    @Test
    public void sameFaceLogsInOffline() {
        onlineLogin(8, face(20));
        FaceLoginActivity activity = faceLogin(face(20));
        // The screen shows a face image, and its bitmap must be 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_face)).getDrawable()).getBitmap().getWidth());
        assertEquals("离线人脸识别成功", ShadowToast.getTextOfLatestToast());
        // A successful offline login adds one to the face login count, starting from 0.
        assertEquals(1, SettingsManager.getInstance().getFaceLoginCount(activity));
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void differentFaceOffersRetryAndNoVerifiesOnlineThenLogsOut() {
        onlineLogin(8, face(20));
        // face(180) differs from the stored face(20), so the comparison fails and a dialog is
        // shown instead of the main screen.
        FaceLoginActivity activity = faceLogin(face(180));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForStarted(LoginActivity.class);
        assertNull(UserSession.getInstance().getAccount());
        // A failed comparison leaves the face login count at 0.
        assertEquals(0, SettingsManager.getInstance().getFaceLoginCount(activity));
    }

    @Test
    public void fifteenDaysOfflineOrNoStoredFaceVerifiesOnline() {
        // Fifteen days offline is refused, while eight days passes in the other tests.
        onlineLogin(15, face(20));
        open(FaceLoginActivity.class);
        assertEquals("您已离线15天，请重新登录", ShadowToast.getTextOfLatestToast());
        waitForStarted(LoginActivity.class);

        // A new online login resets the login time, so clearing the stored features is the only
        // reason left for the second refusal.
        TestSupport.login("13800000001", face(20));
        SettingsManager.getInstance().setOfflineFeatures(RuntimeEnvironment.getApplication(), null);
        open(FaceLoginActivity.class);
        assertEquals("没有离线人脸数据，请重新登录", ShadowToast.getTextOfLatestToast());
        waitForStarted(LoginActivity.class);
    }
}
