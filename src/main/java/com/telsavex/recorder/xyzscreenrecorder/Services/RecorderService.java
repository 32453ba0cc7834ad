/*
 * Holds a screen recording from consent to finished file. The start action carries the projection
 * result and data and builds a MediaRecorder fed by a mirrored virtual display. The pause, resume
 * and stop actions then act on that recorder. The recording state lives in
 * FloatingButtonControlService's static flags, which this service sets so the floating control's
 * items match, and progress goes out on EventBus as state, time and stopped events. A one-second
 * Runnable on the main handler counts the elapsed time and is removed whenever the recording
 * pauses or stops.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bus.EventBus;
import app.events.RecordingStateEvent;
import app.events.RecordingStoppedEvent;
import app.events.RecordingTimeEvent;
import app.utils.PreferenceUtils;
import startup.AppInitializer;

/**
 * Records the screen into an .mp4 in the save folder with the stored video and audio settings.
 */
public class RecorderService extends Service {
    /**
     * Differs from the floating control's 101, so the two services' foreground notifications do
     * not replace each other.
     */
    public static final int NOTIFICATION_ID = 102;

    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;
    /**
     * The output path, kept for the media scan after stopping.
     */
    public String filePath;
    /**
     * Elapsed recorded seconds; reset on every start and frozen while paused.
     */
    public int seconds;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The count goes up before the event is posted, so the first event, one second after
            // start, reads 00:01. Likewise 75 seconds reads 01:15, and the minutes field grows
            // past 59, so 3600 seconds reads 60:00.
            seconds++;
            EventBus.getInstance().post(new RecordingTimeEvent(
                    String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives an empty action, which never matches, so with no recorder the
        // service stops.
        String action = intent == null ? "" : intent.getAction();
        if ("action.startrecording".equals(action)) {
            startRecording(intent.getIntExtra("recorder_intent_result", 0),
                    (Intent) intent.getParcelableExtra("recorder_intent_data"));
        } else if (mediaRecorder == null) {
            stopSelf();
        } else if ("action.pauserecording".equals(action)) {
            pauseRecording();
        } else if ("action.resumerecording".equals(action)) {
            resumeRecording();
        } else if ("action.stoprecording".equals(action)) {
            stopRecording();
        }
        return START_NOT_STICKY;
    }

    public void startRecording(int resultCode, Intent data) {
        // getMediaProjection needs a running foreground service of the media projection type on
        // newer Android, so the foreground start comes first; before Q no type is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        mediaProjection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(resultCode, data);

        // The resolution is the short side of the video; the long side keeps the screen's ratio.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        int shortSide = Integer.parseInt(PreferenceUtils.getString(this, getString(R.string.res_key), "720"));
        // Example: resolution 720 on a 1080 x 2400 screen gives 720 * 2400 / 1080 = 1600, while
        // 480 on a 720 x 1520 screen gives 1013 and / 2 * 2 drops it to the even 1012. Multiplying
        // first keeps the ratio from being lost to integer division.
        int longSide = shortSide * Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels) / 2 * 2;
        String orientation = PreferenceUtils.getString(this, getString(R.string.orientation_key), "auto");
        // Only "landscape", or "auto" on a screen wider than tall, swaps the sides; any other
        // value keeps the short side as the width, as in 720 x 1600.
        boolean landscape = orientation.equals("landscape")
                || (orientation.equals("auto") && metrics.widthPixels > metrics.heightPixels);
        int width = landscape ? longSide : shortSide;
        int height = landscape ? shortSide : longSide;

        filePath = new File(FloatingButtonControlService.saveFolder(this), "Recording_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".mp4").getPath();
        // "0" records no audio, "2" the device's own sound, the others the microphone.
        String audio = PreferenceUtils.getString(this, getString(R.string.audiorec_key), "1");
        // MediaRecorder needs its sources before the output format, and the size, encoders and
        // rates after it, so these calls keep that order; the audio encoder is set only when an
        // audio source was.
        mediaRecorder = new MediaRecorder();
        if (!audio.equals("0")) {
            mediaRecorder.setAudioSource(audio.equals("2")
                    ? MediaRecorder.AudioSource.REMOTE_SUBMIX : MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(filePath);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (!audio.equals("0")) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoEncodingBitRate(Integer.parseInt(
                PreferenceUtils.getString(this, getString(R.string.bitrate_key), "7130317")));
        mediaRecorder.setVideoFrameRate(Integer.parseInt(
                PreferenceUtils.getString(this, getString(R.string.fps_key), "30")));
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("SCREENRECORDER_LOG", "Recorder not prepared", e);
            // On failure the method returns before the display is created, no flag is set and no
            // event is posted.
            return;
        }
        // Since Android 14 a callback must be registered before the virtual display.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        // The display renders into the recorder's input surface, which is available only after
        // prepare, so this step follows prepare and comes before start.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, handler);
        mediaRecorder.start();

        // These flags drive the floating control's items, and clearing isBusy ends the busy state
        // set by FloatingButtonControlService.startRecording.
        FloatingButtonControlService.isRecording = true;
        FloatingButtonControlService.isRunning = true;
        FloatingButtonControlService.isPaused = false;
        FloatingButtonControlService.isBusy = false;
        seconds = 0;
        EventBus.getInstance().post(new RecordingStateEvent(true));
        handler.postDelayed(timeRunnable, 1000L);
    }

    public void pauseRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaRecorder.pause();
        }
        // Removing the tick freezes seconds, and resume posts it again, so counting continues from
        // the frozen value.
        handler.removeCallbacks(timeRunnable);
        FloatingButtonControlService.isPaused = true;
        FloatingButtonControlService.isRunning = false;
        EventBus.getInstance().post(new RecordingStateEvent(true));
        // The flags are set first because buildNotification reads isPaused to pick its second
        // action; starting foreground again with the same id replaces the notification on screen.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    public void resumeRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaRecorder.resume();
        }
        handler.postDelayed(timeRunnable, 1000L);
        FloatingButtonControlService.isPaused = false;
        FloatingButtonControlService.isRunning = true;
        EventBus.getInstance().post(new RecordingStateEvent(true));
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    public void stopRecording() {
        handler.removeCallbacks(timeRunnable);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when nothing was recorded.
            Log.e("SCREENRECORDER_LOG", "Recorder stopped without data", e);
        }
        mediaRecorder.release();
        // Cleared so later pause, resume or stop commands reach the stopSelf branch in
        // onStartCommand.
        mediaRecorder = null;
        virtualDisplay.release();
        mediaProjection.stop();
        // The file is scanned into the media store and "update_ui" is broadcast only after the
        // recorder has been stopped and released.
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
        sendBroadcast(new Intent("update_ui"));

        FloatingButtonControlService.isRecording = false;
        FloatingButtonControlService.isRunning = false;
        FloatingButtonControlService.isPaused = false;
        EventBus.getInstance().post(new RecordingStoppedEvent());
        stopForeground(true);
        stopSelf();
    }

    public Notification buildNotification() {
        // The paused state picks the second action, resume while paused and pause otherwise, and
        // each action is routed through notificationAction.
        boolean paused = FloatingButtonControlService.isPaused;
        return new NotificationCompat.Builder(this, AppInitializer.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_float_record)
                .setContentTitle(getString(R.string.notify_recording))
                .setOngoing(true)
                .addAction(R.drawable.ic_float_stop, getString(R.string.notify_stop),
                        FloatingButtonControlService.notificationAction(this, "action.stoprecording"))
                .addAction(paused ? R.drawable.ic_float_resume : R.drawable.ic_float_pause,
                        getString(paused ? R.string.notify_resume : R.string.notify_pause),
                        FloatingButtonControlService.notificationAction(this,
                                paused ? "action.resumerecording" : "action.pauserecording"))
                .build();
    }
}
