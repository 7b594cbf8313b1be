/*
 * Robolectric tests drive the account screens end to end against the per-test server from
 * TestSupport: registration and the real-name check, the mine page, settings, feedback and the
 * help and browser pages. Most tests log in first through the login screen's face step, then open
 * a screen, tap it and read toasts, the session or the server's records. Starts are checked with
 * started(), which pops Robolectric's started list from its newest end, so a test reads them only
 * after the tap that caused them. Only the settings test subscribes this instance to EventBus, and
 * only around one toggle.
 */
package com.telrelix.baiyunuser.modules.account;

import static com.telrelix.baiyunuser.TestSupport.face;
import static com.telrelix.baiyunuser.TestSupport.forgetStarted;
import static com.telrelix.baiyunuser.TestSupport.login;
import static com.telrelix.baiyunuser.TestSupport.open;
import static com.telrelix.baiyunuser.TestSupport.started;
import static com.telrelix.baiyunuser.TestSupport.waitFor;
import static com.telrelix.baiyunuser.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.TestSupport;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.modules.account.ui.FeedbackActivity;
import com.telrelix.baiyunuser.modules.account.ui.HelpActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;
import com.telrelix.baiyunuser.modules.account.ui.MineActivity;
import com.telrelix.baiyunuser.modules.account.ui.RegisterActivity;
import com.telrelix.baiyunuser.modules.account.ui.SettingActivity;
import com.telrelix.baiyunuser.modules.common.BrowserActivity;
import com.telrelix.baiyunuser.modules.main.ui.MainActivity;
import com.telrelix.baiyunuser.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.event.AutoOpenLockEvent;
import shared.app.lock.common.event.RssiUpdateEvent;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends TestSupport {


    /** A tap; ButterKnife's listeners take the next tap only after the main looper has run. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Filled by on() while this instance is registered on EventBus; only the settings test
     * registers it, so index 0 is the first event posted during its toggle.
     */
    final List<Object> events = new ArrayList<>();

    /**
     * Declared for Object, so with EventBus's default event inheritance every event posted while
     * registered is delivered here.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    /** Logs in an account that is not real-named and opens the register screen the login starts; its starts are forgotten. */
    private static RegisterActivity registerScreen() {
        login("13800000002", face(20));
        // Opens the register screen with the intent the login started, since Robolectric only
        // records a start and never launches the screen itself.
        RegisterActivity activity = open(RegisterActivity.class, started(RegisterActivity.class));
        // Clears the login's starts so that a later started(MainActivity.class) can only match a
        // start made by this register screen.
        forgetStarted();
        return activity;
    }

    @Test
    public void registerWithIdCardThenRealNameCheckOpensMain() {
        RegisterActivity activity = registerScreen();
        EditText idCard = activity.findViewById(R.id.et_register_id_card);
        // Seventeen characters, one short of an 18-character ID number, so the tap is refused with
        // a toast before any request.
        idCard.setText("44010119900101123");
        ((EditText) activity.findViewById(R.id.et_register_name)).setText("张三");
        click(activity, R.id.tv_register);
        assertEquals("证件号有误，请检查。", ShadowToast.getTextOfLatestToast());

        // Eighteen characters, the last an X, so the check passes and the form goes to the server.
        idCard.setText("44010119900101123X");
        click(activity, R.id.tv_register);
        // The certified flag is set only after the server replies; waitFor runs the looper for up
        // to 500 rounds of 20 ms.
        waitFor(() -> UserSession.getInstance().isCertified());
        assertEquals("张三", UserSession.getInstance().getAccount().name);
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void faceCompareGoesThroughTheRealNameStepBackToTheCheck() {
        RegisterActivity activity = registerScreen();
        click(activity, R.id.tv_register_baiyun);
        // The tap only records the WeChat entry start; opening it with that intent runs the step
        // whose answer finishes the register screen.
        open(WXEntryActivity.class, waitForStarted(WXEntryActivity.class));
        // the real-name check's own answer: it writes the account, opens the main screen and closes
        waitFor(activity::isFinishing);
        assertTrue(UserSession.getInstance().isCertified());
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void mineShowsTheAccountOpensItsPagesAndLogsOutThroughTheServer() {
        login("13800000001", face(20));
        MineActivity mine = open(MineActivity.class);
        assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_account_center_phone)).getText().toString());
        assertEquals("已实名认证", ((TextView) mine.findViewById(R.id.tv_home_menu_uncertification)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_home_menu_uncertification).getVisibility());

        // Each tap starts its page synchronously, so started() can be read right after click
        // without waiting.
        click(mine, R.id.ll_mine_setting);
        assertNotNull(started(SettingActivity.class));
        click(mine, R.id.ll_mine_feedback);
        assertNotNull(started(FeedbackActivity.class));

        // the main screen, under whose tab this page runs, hears the logout
        MainActivity main = open(MainActivity.class);
        // Logout needs a server round trip, hence the wait on the main screen rather than an
        // immediate check.
        click(mine, R.id.tv_account_center_logout);
        waitFor(main::isFinishing);
        assertNotNull(started(LoginActivity.class));
        assertNull(UserSession.getInstance().getAccount());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineLoggedOutShowsNoAccount() {
        // No login here and the previous test's teardown cleared the account, so the page renders
        // its logged-out texts.
        MineActivity mine = open(MineActivity.class);
        assertEquals("未登录", ((TextView) mine.findViewById(R.id.tv_account_center_phone)).getText().toString());
        assertEquals("未实名认证", ((TextView) mine.findViewById(R.id.tv_home_menu_uncertification)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_home_menu_uncertification).getVisibility());
    }

    @Test
    public void settingsAreStoredAndAnnounced() {
        SettingActivity activity = open(SettingActivity.class);
        SeekBar distance = activity.findViewById(R.id.sb_setting_distance);
        // The distance bar stays disabled while auto-open is off.
        assertFalse(distance.isEnabled());
        // Registered only around the toggle, so events holds just what the toggle posts.
        EventBus.getDefault().register(this);
        ((SwitchButton) activity.findViewById(R.id.sb_setting_auto_open)).toggle(false);
        EventBus.getDefault().unregister(this);
        assertTrue(((AutoOpenLockEvent) events.get(0)).enabled);
        assertTrue(SettingsManager.getInstance().isAutoOpen(activity));
        assertTrue(distance.isEnabled());

        distance.setProgress(5);
        // The listener's stop callback is called by hand after setProgress, as lifting a finger
        // would, since the value is stored and posted from there.
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        assertEquals(-74, SettingsManager.getInstance().getRssi(activity));
        // Removing the sticky event returns its last value and keeps it from reaching later
        // subscribers.
        assertEquals(-74, EventBus.getDefault().removeStickyEvent(RssiUpdateEvent.class).rssi);

        click(activity, R.id.rbtn_mac);
        assertEquals(3, SettingsManager.getInstance().getScanType(activity));
        assertEquals("设置成功 重启生效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOfTheRightLengthReachesTheServer() {
        login("13800000001", face(20));
        FeedbackActivity activity = open(FeedbackActivity.class);
        EditText text = activity.findViewById(R.id.editText2);
        // Five characters, under the ten-character minimum.
        text.setText("太短的意见");
        click(activity, R.id.btnConfirm);
        assertEquals("请留下10个字以上的意见", ShadowToast.getTextOfLatestToast());
        // An array of 1001 NUL characters with each replaced by one character gives a
        // 1001-character text, which the screen rejects and echoes the count of.
        text.setText(new String(new char[1001]).replace('\0', '长'));
        click(activity, R.id.btnConfirm);
        assertEquals("建议精简您的意见后在提交，当前字数为1001", ShadowToast.getTextOfLatestToast());

        text.setText("开门有时要等好几秒，希望能快一点。");
        click(activity, R.id.btnConfirm);
        waitFor(activity::isFinishing);
        assertEquals("意见已成功提交！", ShadowToast.getTextOfLatestToast());
        // The server records each posted feedback body, so index 0 is the one this test sent.
        assertEquals("开门有时要等好几秒，希望能快一点。", server.feedback().get(0).getString("content"));
    }

    @Test
    public void feedbackWithAnExpiredSessionLogsOut() {
        login("13800000001", face(20));
        // A token the server rejects; the reply must end the session and send the user back to
        // login.
        UserSession.getInstance().setToken("expired");
        FeedbackActivity activity = open(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.editText2)).setText("开门有时要等好几秒，希望能快一点。");
        click(activity, R.id.btnConfirm);
        waitForStarted(LoginActivity.class);
        assertNull(UserSession.getInstance().getAccount());
    }

    @Test
    public void helpPageOpensInTheBrowserFromTheServerAndTheLinkOpensThePhonesBrowser() {
        login("13800000001", face(20));
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.ll_mine_help);
        Intent intent = started(BrowserActivity.class);
        // The help entry asks the browser for mode 1, the mode that loads the page's HTML from the
        // server.
        assertEquals(1, intent.getIntExtra("param_mode", -1));
        BrowserActivity browser = open(BrowserActivity.class, intent);
        WebView webView = browser.findViewById(R.id.webview);
        // The page arrives over the network, so the test waits for loadDataWithBaseURL before
        // reading what it got.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>使用帮助</h1>"));
        assertEquals(ApiUrls.baseUrl + "help/helpList", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);

        HelpActivity help = open(HelpActivity.class);
        TextView link = help.findViewById(R.id.txt_down);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.pgyer.com/APP_ID", view.getDataString());
    }

    @Test
    public void browserWithoutAModeClosesAtOnce() {
        // Only a URL is given, no param_mode, so the screen finishes during setup without loading
        // anything.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("param_url", "http://127.0.0.1/");
        assertTrue(open(BrowserActivity.class, intent).isFinishing());
    }

    @Test
    public void anOpenMineFollowsTheSessionsAccountAndAClosedOneLetsGo() {
        // Built while no one is logged in, so the account set below reaches an already open page.
        ActivityController<MineActivity> controller = screen(MineActivity.class, null);
        MineActivity mine = controller.get();
        Account account = new Account();
        account.phone = "13800000002";
        account.isreal = 1;
        UserSession.getInstance().setAccount(account);
        // The page applies the session change on the main looper, so it must run before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000002", ((TextView) mine.findViewById(R.id.tv_account_center_phone)).getText().toString());
        assertEquals("已实名认证", ((TextView) mine.findViewById(R.id.tv_home_menu_uncertification)).getText().toString());
        controller.destroy();
        // Destroying the page unregisters it from EventBus, so later account changes no longer
        // reach it.
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }

    @Test
    public void blankFeedbackOfTheRightLengthIsStoredAndKeepsTheSession() {
        login("13800000001", face(20));
        FeedbackActivity activity = open(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.editText2)).setText("            ");
        click(activity, R.id.btnConfirm);
        waitFor(activity::isFinishing);
        assertEquals("            ", server.feedback().get(0).getString("content"));
        // Unlike the expired-token case, a successful post leaves the session intact.
        assertTrue(UserSession.getInstance().isLoggedIn());
    }
}
