/*
 * Runs the floating control as a foreground service. onCreate builds the button window and the
 * full-screen countdown window. onStartCommand shows the button or handles the notification and
 * screenshot actions, and taps on the items start the countdown, stop, pause, resume, take a
 * screenshot or open the tools. Recording itself goes to RequestRecorderActivity and
 * RecorderService, which share state with this class through the static flags. A screenshot runs
 * from takeScreenshot through a one-frame virtual display to onImageAvailable and saveScreenshot,
 * and captureReceiver hides the button during the capture. The EventBus listener and the broadcast
 * receiver are registered in onCreate and released in onDestroy.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.RecorderActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.RequestRecorderActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.ScreenShotActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bus.EventBus;
import app.events.HideFloatingControlEvent;
import app.events.RecordingEvent;
import app.events.ServiceStartedEvent;
import app.listeners.EventListener;
import app.timer.CountdownTimer;
import app.utils.PreferenceUtils;
import startup.AppInitializer;

/**
 * The floating control: a button over other apps whose items record or stop, pause or resume,
 * take a screenshot, open the tools and close the items. It also takes the screenshots.
 */
public class FloatingButtonControlService extends Service
        implements EventListener, View.OnClickListener, ImageReader.OnImageAvailableListener {
    /**
     * Differs from RecorderService's 102, so both services can hold a foreground notification at
     * the same time.
     */
    public static final int NOTIFICATION_ID = 101;

    /**
     * Set in onCreate and cleared in onDestroy; null whenever the service is not running.
     */
    public static FloatingButtonControlService instance;
    /**
     * Static so other classes share one state. isBusy is set while a recording request or
     * screenshot is pending, and it is cleared by RecorderService, by a RecordingEvent or by
     * saveScreenshot.
     */
    public static boolean isBusy;
    /**
     * Set by countdown just before the overlay is added; onDestroy removes the overlay only while
     * this is still true.
     */
    public static boolean isCountingDown;
    /**
     * isRecording, isPaused and isRunning are written by RecorderService as the recording starts,
     * pauses, resumes and stops, and they are read here to pick the items' icons and actions.
     */
    public static boolean isRecording;
    public static boolean isPaused;
    public static boolean isRunning;

    public WindowManager windowManager;
    public FrameLayout rootLayout;
    public WindowManager.LayoutParams layoutParams;
    public TextView countdownText;
    public CountdownTimer countdownTimer;
    public View floatingView;
    public WindowManager.LayoutParams floatingParams;
    /**
     * Guards addView and removeView, which throw when the view is already added or is not
     * attached.
     */
    public boolean floatingShown;
    public ImageView floatingButton;
    public View itemsLayout;
    public ImageView recordItem;
    public ImageView pauseItem;
    /**
     * Projection and display of the screenshot in progress, both released after the first frame.
     */
    public MediaProjection screenshotProjection;
    public VirtualDisplay screenshotDisplay;
    /**
     * Main-looper handler, so the image listener, the projection callback and the virtual display
     * callbacks run on the thread that owns the views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // ScreenShotActivity sends "capture" 0 when its capture begins; the button is off the screen
    // until the screenshot is written or the capture is refused.
    public BroadcastReceiver captureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra also reads as 0 and hides the button; any other value shows it.
            floatingView.setVisibility(intent.getIntExtra("capture", 0) == 0 ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Apps may not use TYPE_PHONE for overlays from Android O, so TYPE_APPLICATION_OVERLAY is
        // used there.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        LayoutInflater inflater = LayoutInflater.from(this);

        floatingView = inflater.inflate(R.layout.layout_floating_button, null);
        floatingButton = floatingView.findViewById(R.id.iv_floating);
        itemsLayout = floatingView.findViewById(R.id.lin_items);
        recordItem = floatingView.findViewById(R.id.iv_record);
        pauseItem = floatingView.findViewById(R.id.iv_pause);
        floatingButton.setOnClickListener(this);
        recordItem.setOnClickListener(this);
        pauseItem.setOnClickListener(this);
        floatingView.findViewById(R.id.iv_screenshot).setOnClickListener(this);
        floatingView.findViewById(R.id.iv_tools).setOnClickListener(this);
        floatingView.findViewById(R.id.iv_close).setOnClickListener(this);
        // The window wraps its content and never takes focus, so keys and the keyboard stay with
        // the app underneath while the button still gets taps.
        floatingParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        floatingParams.gravity = Gravity.TOP | Gravity.START;
        refreshPopupImage();

        rootLayout = (FrameLayout) inflater.inflate(R.layout.layout_countdown, null);
        countdownText = rootLayout.findViewById(R.id.tv_countdown);
        // The countdown fills the screen but is neither focusable nor touchable, so touches pass
        // through to what is under it while the number shows.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        EventBus.getInstance().register(this);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        IntentFilter filter = new IntentFilter("acction screen shot");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(captureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(captureReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and a plain start both have no action; either one puts the button up under
        // the ongoing notification.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            startForeground(NOTIFICATION_ID, buildNotification());
            addFloatingView();
        } else if (action.equals("action.destroy")) {
            // The floating control setting is turned off before stopping, so the stored setting
            // matches the removed button.
            PreferenceUtils.putBoolean(this, getString(R.string.preference_floating_control_key), false);
            stopForeground(true);
            stopSelf();
        } else if (action.equals("action.startrecording_from_notify")) {
            countdown();
        } else if (action.equals("action.screenshort")) {
            // The result code and data of the capture consent; the code defaults to 0 when it is
            // missing.
            takeScreenshot(intent.getIntExtra("screenshort_resultcode", 0),
                    (Intent) intent.getParcelableExtra("screenshort_intent"));
        }
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        unregisterReceiver(captureReceiver);
        removeFloatingView();
        // A running countdown's overlay window is added to the window manager, so it must be
        // removed here as well as the button.
        if (isCountingDown) {
            countdownTimer.cancel();
            windowManager.removeView(rootLayout);
            isCountingDown = false;
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
        // Hide and started events go through the floatingShown guard, so repeated events do
        // nothing.
        if (event instanceof HideFloatingControlEvent) {
            removeFloatingView();
        } else if (event instanceof ServiceStartedEvent) {
            addFloatingView();
        } else if (event instanceof RecordingEvent) {
            isBusy = false;
            isRecording = false;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the main button only toggles the items; any other item first closes them and
        // then acts.
        if (id == R.id.iv_floating) {
            if (itemsLayout.getVisibility() == View.VISIBLE) {
                itemsLayout.setVisibility(View.GONE);
            } else {
                openItems();
            }
            return;
        }
        itemsLayout.setVisibility(View.GONE);
        if (id == R.id.iv_record) {
            // The record item stops while recording and otherwise starts the countdown, matching
            // the icon that openItems chose.
            if (isRecording) {
                stop();
            } else {
                countdown();
            }
        } else if (id == R.id.iv_pause) {
            if (isPaused) {
                startOverlay(this);
            } else {
                hide();
            }
        } else if (id == R.id.iv_screenshot) {
            startActivity(new Intent(this, ScreenShotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.iv_tools) {
            startService(new Intent(this, ToolsService.class));
        }
    }

    /**
     * Puts the floating button on the screen with its items open.
     */
    public void show() {
        addFloatingView();
        openItems();
    }

    public void openItems() {
        // The icons follow the shared flags each time the items open, so they show changes
        // RecorderService made while the items were closed; the pause item appears only during a
        // recording.
        recordItem.setImageResource(isRecording ? R.drawable.ic_float_stop : R.drawable.ic_float_record);
        pauseItem.setImageResource(isPaused ? R.drawable.ic_float_resume : R.drawable.ic_float_pause);
        pauseItem.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        itemsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every start of a recording: shows the countdown set under timer_key, then asks for the
     * capture. A start during a countdown is ignored.
     */
    public void countdown() {
        if (isCountingDown) {
            return;
        }
        // The timer is stored as a string of seconds and defaults to "3".
        int delay = Integer.valueOf(PreferenceUtils.getString(this, getString(R.string.timer_key), "3"));
        // A timer of 0 starts recording at once, otherwise a countdown overlay is shown first.
        if (delay == 0) {
            startRecording();
            return;
        }
        // Set before the overlay is added so that a repeated start cannot show the overlay twice.
        isCountingDown = true;
        windowManager.addView(rootLayout, layoutParams);
        // The countdown starts one above the setting: a timer of 3 shows 4 and runs (3 + 1) * 1000 =
        // 4000 ms in 1000 ms ticks.
        countdownText.setText("" + (delay + 1));
        countdownTimer = new CountdownTimer(this, (delay + 1) * 1000, 1000L,
                AnimationUtils.loadAnimation(this, R.anim.scale_tv));
        countdownTimer.start();
    }

    /**
     * Asks for the capture; RequestRecorderActivity starts RecorderService on consent.
     */
    public void startRecording() {
        // isBusy stays set until RecorderService has started the recorder or a RecordingEvent
        // arrives.
        isBusy = true;
        itemsLayout.setVisibility(View.GONE);
        startActivity(new Intent(this, RequestRecorderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void stop() {
        if (isRecording) {
            // RecorderService handles this by stopping the recorder, scanning the file and
            // stopping itself.
            startService(new Intent(this, RecorderService.class).setAction("action.stoprecording"));
        }
    }

    /**
     * Pauses the recording. The flags change at once, so that the record page shows the new state.
     */
    public void hide() {
        if (isRecording) {
            // RecorderService sets the same flags again when it handles the action.
            isPaused = true;
            isRunning = false;
            startService(new Intent(this, RecorderService.class).setAction("action.pauserecording"));
        }
    }

    /**
     * Resumes the recording.
     */
    public void startOverlay(Context context) {
        if (isRecording) {
            isPaused = false;
            isRunning = true;
            context.startService(new Intent(context, RecorderService.class).setAction("action.resumerecording"));
        }
    }

    /**
     * The button shows the picture stored under popup_image_key, or its own image without one.
     */
    public void refreshPopupImage() {
        String path = PreferenceUtils.getString(this, getString(R.string.popup_image_key), null);
        // With no stored path, or with a file that BitmapFactory cannot decode, the bitmap is null
        // and the built-in image is used.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            floatingButton.setImageBitmap(bitmap);
        } else {
            floatingButton.setImageResource(R.drawable.ic_float_button);
        }
    }

    public void addFloatingView() {
        if (!floatingShown) {
            windowManager.addView(floatingView, floatingParams);
            floatingShown = true;
        }
    }

    public void removeFloatingView() {
        if (floatingShown) {
            windowManager.removeView(floatingView);
            floatingShown = false;
        }
    }

    public void takeScreenshot(int resultCode, Intent data) {
        // Set here and cleared by saveScreenshot once the file step is done.
        isBusy = true;
        // On Android Q and later the foreground service is started again with the media projection
        // type, which getMediaProjection needs; earlier versions keep the start made in
        // onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }
        screenshotProjection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(resultCode, data);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // The reader is the size of the real screen and holds up to two images; RGBA_8888 lets its
        // bytes be copied straight into an ARGB_8888 bitmap.
        ImageReader imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels,
                PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this, handler);
        // Since Android 14 a callback must be registered before the virtual display.
        screenshotProjection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        // Mirroring the default display into the reader's surface produces the frames that
        // onImageAvailable turns into the screenshot.
        screenshotDisplay = screenshotProjection.createVirtualDisplay("screenshot", metrics.widthPixels,
                metrics.heightPixels, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, handler);
    }

    /**
     * The first frame of the screenshot's display is the screenshot.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        // Rows may be longer than the screen: the bitmap takes whole rows, then is cut.
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Example: a 1080-pixel-wide screen with a row stride of 4352 bytes and 4 bytes per pixel
        // gives a bitmap 1088 wide, later cut back to 1080.
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), reader.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The pixels are copied before image.close, since the buffer belongs to the image.
        bitmap.copyPixelsFromBuffer(buffer);
        image.close();
        // The display is released, the reader closed and the projection stopped right after the
        // first frame, so no further frames arrive and only one screenshot is saved.
        screenshotDisplay.release();
        reader.close();
        screenshotProjection.stop();
        saveScreenshot(Bitmap.createBitmap(bitmap, 0, 0, reader.getWidth(), reader.getHeight()));
    }

    public void saveScreenshot(Bitmap bitmap) {
        // The name is Screenshot_ plus the local time down to the second in US-locale digits, with
        // a .png ending.
        File file = new File(saveFolder(this), "Screenshot_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("SCREENRECORDER_LOG", "Screenshot not saved", e);
        }
        // These steps also run when writing failed: the file is scanned, "update_ui_image" is
        // broadcast, the button hidden by captureReceiver is shown again and isBusy ends.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        sendBroadcast(new Intent("update_ui_image"));
        floatingView.setVisibility(View.VISIBLE);
        isBusy = false;
    }

    /**
     * The folder set under savelocation_key, DCIM/Camera/ScreenRecorder under external storage by
     * default; made when missing.
     */
    public static File saveFolder(Context context) {
        // The stored path is read on every call, so a changed setting applies to the next
        // screenshot or recording.
        File dir = new File(PreferenceUtils.getString(context, context.getString(R.string.savelocation_key),
                Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/ScreenRecorder"));
        // mkdirs does nothing when the folder already exists, and the folder is returned either
        // way.
        dir.mkdirs();
        return dir;
    }

    /**
     * A notification action: RecorderActivity passes the action on to the service it belongs to.
     */
    public static PendingIntent notificationAction(Context context, String action) {
        Intent intent = new Intent(context, RecorderActivity.class).setAction(action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All actions share request code 0, but their intents differ by action, so each one gets
        // its own PendingIntent; FLAG_IMMUTABLE stops the system from filling in the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public Notification buildNotification() {
        // The start and close actions carry the same action strings that onStartCommand handles
        // for a countdown start and for destroy.
        return new NotificationCompat.Builder(this, AppInitializer.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_float_button)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .addAction(R.drawable.ic_float_record, getString(R.string.notify_start),
                        notificationAction(this, "action.startrecording_from_notify"))
                .addAction(R.drawable.ic_tools_close, getString(R.string.notify_close),
                        notificationAction(this, "action.destroy"))
                .build();
    }
}
