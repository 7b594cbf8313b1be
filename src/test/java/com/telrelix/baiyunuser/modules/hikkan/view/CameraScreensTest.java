/*
 * Drives the live view and playback screens, each opened with an intent holding a
 * Hikkan_CameraInfo that camera() builds. The @Before step logs in and waits for the camera SDK's
 * ready log line. The serial picks the outcome: D10000001 plays and D10000002 is refused. Screen
 * answers arrive asynchronously, so steps poll with waitFor. Helpers keep the UI moving: click and
 * drag idle the main looper, pickDay fixes 2026-01-15 in the date picker, drag turns a minute of
 * the day into an x on a TimerShaftBar, and savedFile reads a file path from the latest toast.
 */
package com.telrelix.baiyunuser.modules.hikkan.view;

import static com.telrelix.baiyunuser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.TestSupport;
import com.telrelix.baiyunuser.modules.hikkan.bean.Hikkan_CameraInfo;
import com.telrelix.baiyunuser.modules.hikkan.widget.timeshaftbar.TimerShaftBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;


/** Both camera screens, started as nothing in the app starts them: with a camera in the intent. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest extends TestSupport {

    /** A login opens the camera SDK with the session's token. */
    @Before
    public void loginOpensTheCameraSdk() {
        // Marks external storage as mounted before login and before any screen opens; the
        // screenshot and recording steps later check saved files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.login("13800000001", TestSupport.face(20));
        // the SDK's instance outlives the test: wait for this login's own answer
        waitFor(() -> ShadowLog.getLogsForTag("baiyun").stream().anyMatch(log -> log.msg.equals("camera SDK ready")));
    }

    @Test
    public void liveView() {
        CameraRealPlayActivity a = open(CameraRealPlayActivity.class, "D10000001");
        // Playing means both loading images are gone; the hint must also be hidden, since an error
        // shows there.
        waitFor(() -> playing(a.ivLoadingAnim, a.ivLoadingPlay) && a.tvLoadingHint.getVisibility() == View.GONE);
        assertTrue(a.ibControlPTZ.isEnabled());
        // Checks the video level text the screen shows by default.
        assertEquals("高清", a.tvControlVideoLevel.getText().toString());

        // Sound toggles on each click: the first shows the off icon and the second shows the on
        // icon again.
        click(a.ibControlSound);
        assertEquals(R.drawable.player_control_sound_off, shadowOf(a.ibControlSound.getDrawable()).getCreatedFromResId());
        click(a.ibControlSound);
        assertEquals(R.drawable.player_control_sound_on, shadowOf(a.ibControlSound.getDrawable()).getCreatedFromResId());

        click(a.ibControlTalk);
        waitFor(() -> !a.ibControlSound.isEnabled()); // talking: the talk popup is up, local sound off
        latestPopup().dismiss();
        waitFor(() -> a.ibControlSound.isEnabled());

        click(a.ibControlPTZ);
        // PTZ directions are buttons in the latest popup, found by their text. Pressing selects
        // the button, releasing deselects it, and the change comes back asynchronously, hence the
        // waits.
        Button up = button(latestPopup(), "上");
        touch(up, MotionEvent.ACTION_DOWN);
        waitFor(up::isSelected);
        touch(up, MotionEvent.ACTION_UP);
        waitFor(() -> !up.isSelected());
        latestPopup().dismiss();

        click(a.tvControlVideoLevel);
        // A new level restarts the stream, so the test waits for both the new text and playing
        // again.
        button(latestPopup(), "流畅").performClick();
        waitFor(() -> "流畅".contentEquals(a.tvControlVideoLevel.getText()) && playing(a.ivLoadingAnim, a.ivLoadingPlay));

        click(a.ibControlScreenshot);
        // The screenshot's toast carries the saved path after its prefix; the test polls until
        // that toast appears.
        waitFor(() -> savedFile("图片已保存至") != null);
        assertTrue(savedFile("图片已保存至").length() > 0);

        click(a.ibControlRecord);
        waitFor(() -> a.viewPlayerRecord.getVisibility() == View.VISIBLE);
        // With the record panel showing, this button ends the recording: the panel hides and a
        // recording file exists.
        click(a.ibControlRecordStart);
        assertEquals(View.GONE, a.viewPlayerRecord.getVisibility());
        assertTrue(savedFile("录像已保存至").length() > 0);

        click(a.ibControlPause); // stopped: the recording cannot start, and the controls come back
        click(a.ibControlRecord);
        // After the pause stops the stream, a record click fails with this toast, while level and
        // talk are enabled again.
        waitFor(() -> "录像失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.tvControlVideoLevel.isEnabled() && a.ibControlTalk.isEnabled());
    }

    @Test
    public void aRefusedPreviewShowsThePlatformsError() {
        CameraRealPlayActivity a = open(CameraRealPlayActivity.class, "D10000002");
        // The hint shows the platform's refusal as its name and code.
        waitFor(() -> "无权限: PREVIEW(403)".contentEquals(a.tvLoadingHint.getText()));
        assertEquals(View.VISIBLE, a.tvLoadingHint.getVisibility());
    }

    @Test
    public void withoutNetworkTheLiveViewShowsTheNetworkError() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info the device looks offline before the screen opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CameraRealPlayActivity a = open(CameraRealPlayActivity.class, "D10000001");
        // The hint must equal the app's network error string, not a platform error.
        waitFor(() -> app.getString(R.string.player_error_network).contentEquals(a.tvLoadingHint.getText()));
    }

    @Test
    public void playback() {
        CameraPlaybackActivity a = open(CameraPlaybackActivity.class, "D10000001");
        pickDay(a.tvCloudDateTitle);
        waitFor(() -> a.tfbCloudRecordList.getVisibility() == View.VISIBLE);
        // The title shows the picked day as year-month-day.
        assertEquals("2026-01-15", a.tvCloudDateTitle.getText().toString());
        // Switches to the device records, which have their own date title and shaft.
        click(a.llDeviceRecord);
        pickDay(a.tvDeviceDateTitle);
        waitFor(() -> a.tfbDeviceRecordList.getVisibility() == View.VISIBLE);
        // 11 × 60 = 660 minutes, 11:00, lies after the record's end at 10:00, so no loading starts
        // and no hint is shown.
        drag(a.tfbDeviceRecordList, 11 * 60); // the card's record runs 07:00 to 10:00: nothing to play
        assertEquals(View.GONE, a.ivLoadingAnim.getVisibility());
        assertEquals(View.GONE, a.tvLoadingHint.getVisibility());
        // 9 × 60 = 540 minutes, 09:00, lies inside the record, so playback starts and its controls
        // show.
        drag(a.tfbDeviceRecordList, 9 * 60);
        waitFor(() -> a.viewPlaybackControl.getVisibility() == View.VISIBLE && playing(a.ivLoadingAnim, a.ivLoadingPlay));
        click(a.llRecordSource);

        // 8 × 60 + 10 = 490 minutes, 08:10, falls in the 08:00 to 08:20 record.
        drag(a.tfbCloudRecordList, 8 * 60 + 10); // a cloud record runs 08:00 to 08:20
        waitFor(() -> a.viewPlaybackControl.getVisibility() == View.VISIBLE && playing(a.ivLoadingAnim, a.ivLoadingPlay));
        // Pause shows the play image; a second click hides it and the playback runs again.
        click(a.ibPlaybackPause);
        assertEquals(View.VISIBLE, a.ivLoadingPlay.getVisibility());
        click(a.ibPlaybackPause);
        assertEquals(View.GONE, a.ivLoadingPlay.getVisibility());
    }

    /**
     * A new query stops the playback: the play button starts it anew, and so does the pause button
     * after the app was away or a refused start. Leaving the screen ends its ticks.
     */
    @Test
    public void aStoppedPlaybackStartsAnew() {
        // Counts the Timer threads before the screen opens, so the final check only asks that this
        // screen's threads end.
        long timers = timerThreads();
        // A controller instead of open, so the test can pause, resume and close the screen.
        ActivityController<CameraPlaybackActivity> screen = screen(CameraPlaybackActivity.class, camera(CameraPlaybackActivity.class, "D10000001"));
        CameraPlaybackActivity a = screen.get();
        pickDay(a.tvCloudDateTitle);
        waitFor(() -> a.tfbCloudRecordList.getVisibility() == View.VISIBLE);
        drag(a.tfbCloudRecordList, 8 * 60 + 10);
        seekPlays(a);

        // Picking the day again runs a new query, which stops the playback and shows the play
        // image.
        pickDay(a.tvCloudDateTitle);
        waitFor(() -> a.ivLoadingPlay.getVisibility() == View.VISIBLE);
        click(a.ivLoadingPlay);
        seekPlays(a);

        pickDay(a.tvCloudDateTitle);
        waitFor(() -> a.ivLoadingPlay.getVisibility() == View.VISIBLE);
        // Pause then resume stands for the app going away and coming back before the pause button
        // is pressed.
        screen.pause().resume();
        click(a.ibPlaybackPause);
        seekPlays(a);

        pickDay(a.tvCloudDateTitle);
        waitFor(() -> a.ivLoadingPlay.getVisibility() == View.VISIBLE);
        // With the server stopped, the start is refused and the hint shows; the pause button must
        // still start a new playback.
        server.stop(); // a refused start is stopped too: the pause button starts anew
        click(a.ivLoadingPlay);
        waitFor(() -> a.tvLoadingHint.getVisibility() == View.VISIBLE);
        click(a.ibPlaybackPause);
        assertEquals(View.GONE, a.ivLoadingPlay.getVisibility());

        screen.close();
        // Closing the screen must end its timers, so the count returns to the earlier value.
        waitFor(() -> timerThreads() == timers);
    }

    @Test
    public void aDayWithoutRecordsSaysSo() {
        CameraPlaybackActivity a = open(CameraPlaybackActivity.class, "D10000001"); // today: nothing recorded
        waitFor(() -> a.tvNoCloudRecords.getVisibility() == View.VISIBLE && a.tvNoDeviceRecords.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.tfbCloudRecordList.getVisibility());
    }

    private static <T extends Activity> T open(Class<T> screen, String serial) {
        return TestSupport.open(screen, camera(screen, serial));
    }

    /**
     * Channel 1 and online status 1 mark an online camera, and the screens read it from the
     * intent_camera_info extra.
     */
    private static Intent camera(Class<? extends Activity> screen, String serial) {
        Hikkan_CameraInfo camera = new Hikkan_CameraInfo();
        camera.deviceSerial = serial;
        camera.chanNum = 1;
        camera.onlineStatus = 1;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intent_camera_info", camera);
    }

    /** Once playing, a seek inside the file plays again: the player answers a seek only while it runs. */
    private static void seekPlays(CameraPlaybackActivity a) {
        waitFor(() -> playing(a.ivLoadingAnim, a.ivLoadingPlay));
        // 8 × 60 + 15 is 08:15, inside the 08:00 to 08:20 file, so the seek plays again.
        drag(a.tfbCloudRecordList, 8 * 60 + 15);
        waitFor(() -> playing(a.ivLoadingAnim, a.ivLoadingPlay));
    }

    /** The live threads of java.util.Timer. */
    private static long timerThreads() {
        // java.util.Timer names the threads it makes "Timer-" plus a number. The count covers
        // every such thread in the JVM, so callers compare it against an earlier count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static boolean playing(ImageView loadingAnim, ImageView loadingPlay) {
        // A visible play image means stopped, and a visible animation means loading; playing needs
        // both hidden.
        return loadingAnim.getVisibility() == View.GONE && loadingPlay.getVisibility() == View.GONE;
    }

    private static void click(View view) {
        view.performClick();
        // Runs the main-thread work the click posted, so later checks see its immediate effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        // Touch at (1, 1) with event time 0; it does not idle, so callers wait for the result.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Button button(PopupWindow popup, String text) {
        // The popup's content must be a ViewGroup whose children are all Buttons; the casts fail
        // otherwise.
        ViewGroup row = (ViewGroup) popup.getContentView();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (text.contentEquals(((Button) row.getChildAt(i)).getText())) {
                return (Button) row.getChildAt(i);
            }
        }
        // Fails the test, naming the missing text, when no button in the popup matches.
        throw new AssertionError("no button " + text);
    }

    /** The file named by the latest toast that starts with the prefix, or null. */
    private static File savedFile(String prefix) {
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast of the prefix followed by a path gives a File for that path; any other or no
        // toast gives null, which waitFor keeps polling past.
        return toast != null && toast.startsWith(prefix) ? new File(toast.substring(prefix.length())) : null;
    }

    private static void pickDay(View dateTitle) {
        click(dateTitle);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, so JANUARY with 15 picks 2026-01-15.
        picker.updateDate(2026, Calendar.JANUARY, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Drags the shaft of the picked day to the minute of the day. */
    private static void drag(TimerShaftBar shaft, int minuteOfDay) {
        // Scales the minute to the shaft width: with width 720, minute 540 gives 720 × 540 / 1440
        // = 270. The product is an int before the float division.
        float x = shaft.getWidth() * minuteOfDay / 1440f;
        // A down and an up at the same x make a tap; idling afterwards runs the query or playback
        // the tap starts.
        shaft.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        shaft.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
