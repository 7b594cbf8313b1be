package shared.app.lock.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.telrelix.baiyunuser.R;

/**
 * Puts a service in the foreground with a quiet notification: from Android 8 a started service
 * must do so to keep running.
 */
public class ForegroundHelper {
    private static final String CHANNEL_ID = "lock_service";
    private static final int NOTIFICATION_ID = 1;
    private final Context context;

    public ForegroundHelper(Context context) {
        this.context = context;
    }

    /** seconds: the pause between two automatic opens, shown in the notification. */
    public void start(Service service, int seconds) {
        Notification.Builder builder;
        // Channels exist only from Android 8. Creating one again with the same id is allowed, so
        // start may repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance: the notification shows without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "开门服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("开门服务运行中，自动开门间隔" + seconds + "秒");
        // The fixed id 1 means a later start replaces the same notification.
        service.startForeground(NOTIFICATION_ID, builder.build());
    }
}
