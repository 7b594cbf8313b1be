package com.telrelix.baiyunuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

/** What every test class shares: the server stand-in, screens destroyed after each test, the bounded wait. */
public final class TestSupport {
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private TestSupport() {
    }

    /** Starts a fresh server stand-in and points the app and its camera platform at it (call from @BeforeClass). */
    public static AppServer startServer() {
        AppServer server = AppServer.start();
        System.setProperty("baiyun.server.url", server.url());
        System.setProperty("baiyun.camera.url", server.url());
        return server;
    }

    /** Builds and shows a screen as Android does; {@link #closeScreens()} destroys it after the test. */
    public static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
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

    /** Destroys every screen the test built, so that none stays subscribed to EventBus (call from @After). */
    public static void closeScreens() {
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.close();
            }
        }
        screens.clear();
    }

    /** Runs the main looper, its clock with the real one, until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(20);
        }
    }

    /** Lets the main looper's clock and the real clock run on together. */
    public static void run(long millis) {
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
