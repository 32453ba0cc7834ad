/*
 * Sets up app-wide state: the notification channel on Android 8.0 and later, then the save folder
 * through FloatingButtonControlService on every API level.
 */
package startup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

/**
 * Run at start: makes the notification channel the recorder's notifications are posted on and
 * the save folder.
 */
public class AppInitializer {
    /**
     * Notifications must be posted with this id to land on the channel created here.
     */
    public static final String CHANNEL_ID = "recorder_channel";

    public AppInitializer(Context context) {
    }

    public void initialize(Context context) {
        // NotificationChannel exists only from API 26, so older releases skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        FloatingButtonControlService.saveFolder(context);
    }
}
