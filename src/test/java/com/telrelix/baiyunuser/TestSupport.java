package com.telrelix.baiyunuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.telrelix.baiyunuser.modules.account.ui.FaceActivity;
import com.telrelix.baiyunuser.modules.account.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shared.app.lock.common.util.UserSession;
import stubs.AppServer;

/**
 * What every test class shares, by extending it: a fresh server stand-in for each test, screens
 * destroyed and the account cleared after each test, the bounded wait.
 */
public abstract class TestSupport {
    /**
     * Static across tests; closeScreens destroys and clears it after each one.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Picked once per class, since the app and the camera platform keep the first address they
     * read.
     */
    private static int port;

    protected static AppServer server;

    /**
     * Points the app and its camera platform at a free port for the class: both keep the address
     * they first read, and Robolectric restores system properties after each test.
     */
    @BeforeClass
    public static void pointAtServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        System.setProperty("baiyun.server.url", url);
        System.setProperty("baiyun.camera.url", url);
    }

    /** Each test meets the seed's server state, whatever ran before it. */
    @Before
    public void startServer() {
        server = AppServer.start(port);
    }

    /** Builds and shows a screen as Android does; {@link #closeScreens()} destroys it after the test. */
    public static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return screen(type, null).get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return screen(type, intent).get();
    }

    /**
     * Destroys every screen the test built, which takes it off EventBus. The account, which SpUtil
     * keeps in the first test's preferences, is cleared, and the server stopped.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : screens) {
            // Screens a test destroyed itself are skipped rather than destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.close();
            }
        }
        screens.clear();
        // Cleared after the screens close, so no screen sees the account disappear while still
        // open.
        UserSession.getInstance().setAccount(null);
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /**
     * Takes the started screens off Robolectric's list from its newest end, up to the newest start
     * of this type: its intent, or null. An older start of the type stays on the list.
     */
    public static Intent started(Class<? extends Activity> type) {
        // Intents popped that do not match are dropped, not put back.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and never match.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Empties the list of started screens, so that a wait after it meets only the next steps' starts. */
    public static void forgetStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits for the screen of this type to be started: its intent. */
    public static Intent waitForStarted(Class<? extends Activity> type) {
        // A one-element array, since the lambda cannot assign a local.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started(type)) != null);
        return intent[0];
    }

    /** A face for the camera: grey levels rising left to right from base. */
    public static Bitmap face(int base) {
        // 64 by 64; levels run from base to base + 63, so base 20 gives 20 to 83. Color.rgb does
        // not clamp, so base must stay at or under 192.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.rgb(base + x, base + x, base + x));
            }
        }
        return bitmap;
    }

    /**
     * The face step's answer for this face, as the capture screen hands it back: the image as base64
     * under "base64". The engine's licence is never verified here, so tests begin behind it.
     */
    public static Intent capturedFace(Bitmap face) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        face.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 on one line with no line breaks.
        return new Intent().putExtra("base64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    /** Types the phone on the login screen and taps login. */
    public static LoginActivity typeAndLogin(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the login screen, its face step answered with this face; the starts left are the login's. */
    public static LoginActivity login(String phone, Bitmap face) {
        // Forgets earlier starts, so the wait below finds this login's face step.
        forgetStarted();
        LoginActivity login = typeAndLogin(open(LoginActivity.class), phone);
        // Answers the face step directly; FaceActivity itself is never run.
        shadowOf(login).receiveResult(waitForStarted(FaceActivity.class), Activity.RESULT_OK, capturedFace(face));
        assertTrue(UserSession.getInstance().isLoggedIn());
        return login;
    }

    /** Runs the main looper, its clock with the real one, until the condition holds; fails after 10 s of both. */
    public static void waitFor(BooleanSupplier done) {
        // 500 rounds of 20 ms: 10 s.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            run(20);
        }
    }

    /** Lets the main looper's clock and the real clock run on together. */
    public static void run(long millis) {
        // Rounds up to whole 20 ms steps: run(30) runs 40 ms.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
