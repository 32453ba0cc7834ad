package startup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.telsavex.recorder.xyzscreenrecorder.R;

import java.io.File;

/**
 * Run at start: makes the notification channel the recorder's notifications are posted on and
 * the save folder.
 */
public class AppInitializer {
    public static final String CHANNEL_ID = "recorder_channel";

    private final Context context;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // The folder set in settings, DCIM/Camera/ScreenRecorder under external storage by default.
        File dir = new File(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.savelocation_key),
                Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/ScreenRecorder"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
