/*
 * THE START COMMAND (README "Start"), not a test of its own: mvn -B -o test -Dtest=StartApp
 * It starts the server stand-in and the lock stand-in of door AA:BB:CC:DD:EE:01 on this machine,
 * then the app as Android would, in Robolectric: BaiyunApplication, the launcher activity
 * MainActivity with the activity of its current tab inside, and the lock service that MainActivity
 * starts. It prints the texts the first screen shows and saves the screen, drawn by Robolectric's
 * native graphics, as target/start-screen.png.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrelix.baiyunuser.modules.main.ui.MainActivity;
import com.telrelix.baiyunuser.modules.service.LockService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start(0);
        System.setProperty("baiyun.server.url", server.url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockStandIn.install(server.deviceByMac("AA:BB:CC:DD:EE:01"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        TabActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Robolectric's TabHost only keeps the tab's intent: start that activity and put its window
        // into the tab content, as Android's LocalActivityManager does.
        Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(main.getTabHost()).getCurrentTabSpec()))
                .getContentAsIntent();
        Activity content = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName())
                .asSubclass(Activity.class), tab).create().start().resume().get();
        ((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(content.getWindow().getDecorView());
        // Robolectric only records startService intents and does not create the service, unlike
        // Android. The one intent found here is run by hand, so any later started services stay
        // unstarted.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("App server: " + server.url() + "\nFirst screen (" + main.getClass().getSimpleName()
                + ", tab " + content.getClass().getSimpleName() + "):");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
        server.stop();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
