/*
 * Runs the recording flow end to end under Robolectric, starting from HomeActivity's record page.
 * Page buttons, floating-control items and notification actions start services. runStartedServices
 * plays the system's part: it builds one FloatingButtonControlService and one RecorderService and
 * delivers every recorded intent to them. Capture consent is answered by building the asking
 * activity and returning a result to its pending request. Shared state lives in
 * FloatingButtonControlService's static flags and in the EventBus singleton; reset() clears both
 * before each test so that no flag carries over between tests. Time advances only when a test
 * idles the main looper for a set duration.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.providers.media.MediaStoreSupport;
import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.RecorderActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.RequestRecorderActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.ScreenShotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bus.EventBus;
import app.controls.HomeFragment;
import app.utils.PreferenceUtils;

// NATIVE graphics: only there do the screen's pixels reach an ImageReader (the screenshot).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are null until the first matching start intent arrives, and are reused afterwards; the
     * refusal test relies on recorder staying null.
     */
    ServiceController<FloatingButtonControlService> floating;
    ServiceController<RecorderService> recorder;
    /**
     * This is the record fragment's root view, from which the tests read the time text and click
     * the page's buttons.
     */
    View page;

    @Before
    public void reset() {
        // Clearing the bus's static instance makes the next use create a fresh bus, dropping
        // listeners that earlier tests' activities registered.
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        FloatingButtonControlService.instance = null;
        FloatingButtonControlService.isBusy = FloatingButtonControlService.isCountingDown = false;
        FloatingButtonControlService.isRecording = FloatingButtonControlService.isPaused = false;
        FloatingButtonControlService.isRunning = false;
        // Storage permissions are granted before HomeActivity is set up, so every test starts from
        // a user who already has them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        page = activity.homeRecordFragment.rootView;
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void set(int key, String value) {
        PreferenceUtils.putString(app, app.getString(key), value);
    }

    String time() {
        return ((TextView) page.findViewById(R.id.tv_time_record)).getText().toString();
    }

    void click(int id) {
        page.findViewById(id).performClick();
        runStartedServices();
    }

    // Runs the services the app started, as the system would: one instance per service.
    void runStartedServices() {
        // The loop drains the queue, including services started while earlier ones were handling
        // their intents. Services of other classes are dropped, and every intent is delivered with
        // start id 1.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(RecorderService.class.getName())) {
                recorder = recorder == null ? Robolectric.buildService(RecorderService.class).create() : recorder;
                recorder.withIntent(intent).startCommand(0, 1);
            } else if (intent.getComponent().getClassName().equals(FloatingButtonControlService.class.getName())) {
                floating = floating == null ? Robolectric.buildService(FloatingButtonControlService.class).create() : floating;
                floating.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    Intent nextActivity(Class<?> type) {
        Intent intent;
        // Earlier activities of other types are taken off the queue and lost, so a later call
        // cannot find them; the method returns null when no matching activity was started.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    // The capture consent screen answers with the result given.
    void answerCapture(Class<? extends Activity> asker, int result) {
        // The asker is built with its recorded intent. The first idle lets it issue its
        // startActivityForResult, the result is returned against that request's intent, and the
        // second idle lets the result's handling finish before the services it started are run.
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(asker, nextActivity(asker)).setup().get());
        idle(200);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, result, new Intent());
        idle(250);
        runStartedServices();
    }

    void press(Notification.Action action) {
        Robolectric.buildActivity(RecorderActivity.class, shadowOf(action.actionIntent).getSavedIntent()).setup();
        runStartedServices();
    }

    void startRecording() {
        runStartedServices();
        // Recording starts at once through the service instance, with no countdown, and the
        // consent is granted.
        FloatingButtonControlService.instance.startRecording();
        answerCapture(RequestRecorderActivity.class, Activity.RESULT_OK);
    }

    @Test
    public void recordButtonCountsDownThenRecordsWithTheStoredSettings() {
        set(R.string.res_key, "480");
        set(R.string.fps_key, "24");
        set(R.string.bitrate_key, "2097152");
        set(R.string.audiorec_key, "0");
        // With resolution 480, 24 fps, bitrate 2097152 and audio setting 0 stored, a click on the
        // record button starts the floating control service, whose countdown begins.
        click(R.id.rlrecording);
        // The countdown's animation keeps the looper busy, so the texts shown are collected.
        List<String> shown = new ArrayList<>();
        FloatingButtonControlService.instance.countdownText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher records every text change, so a value set twice shows up twice. After 6000
        // ms the count has ended, its layout is detached, and the control stays busy until the
        // consent is answered.
        idle(6000);
        assertEquals(Arrays.asList("4", "4", "3", "2", "1"), shown);
        assertFalse(FloatingButtonControlService.isCountingDown);
        assertNull(FloatingButtonControlService.instance.rootLayout.getParent());
        assertTrue(FloatingButtonControlService.isBusy);

        answerCapture(RequestRecorderActivity.class, Activity.RESULT_OK);
        // The recorder's shadow exposes what the service configured: the width is the stored
        // resolution, the height must exceed it, and frame rate, bitrate and audio source match
        // the stored strings.
        ShadowMediaRecorder settings = shadowOf(recorder.get().mediaRecorder);
        assertEquals(480, settings.getVideoWidth());
        assertTrue(settings.getVideoHeight() > 480);
        assertEquals(24, settings.getVideoFrameRate());
        assertEquals(2097152, settings.getVideoEncodingBitRate());
        assertEquals(0, settings.getAudioSource());
        // The output goes into the app's save folder as an .mp4 file.
        File out = new File(settings.getOutputPath());
        assertEquals(FloatingButtonControlService.saveFolder(app), out.getParentFile());
        assertTrue(out.getName().endsWith(".mp4"));
        assertFalse(FloatingButtonControlService.isBusy);
        // After 2500 ms of recording, the page's flipper shows its second child and the clock
        // reads 00:02.
        idle(2500);
        assertEquals(1, ((ViewFlipper) page.findViewById(R.id.vfmain)).getDisplayedChild());
        assertEquals("00:02", time());
    }

    @Test
    public void pauseStopsTheTime() {
        startRecording();
        // One second passes before the pause and three after it. The clock must stay at 00:01, and
        // the page swaps its pause button for resume.
        idle(1000);
        click(R.id.pause);
        idle(3000);
        assertTrue(FloatingButtonControlService.isPaused);
        assertEquals("00:01", time());
        assertEquals(View.VISIBLE, page.findViewById(R.id.resume).getVisibility());
        // A resume from the floating control shows the page's pause button again.
        FloatingButtonControlService.instance.pauseItem.performClick();
        runStartedServices();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void resumeFromThePageAfterAPauseFromTheNotification() {
        startRecording();
        // The recorder's foreground notification carries pause as its second action, routed
        // through RecorderActivity.
        Notification notification = shadowOf(recorder.get()).getLastForegroundNotification();
        Intent pause = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(RecorderActivity.class.getName(), pause.getComponent().getClassName());
        // Pausing from the notification must also update the page, which then shows its resume
        // button.
        Robolectric.buildActivity(RecorderActivity.class, pause).setup();
        runStartedServices();
        assertTrue(FloatingButtonControlService.isPaused);
        assertEquals(View.VISIBLE, page.findViewById(R.id.resume).getVisibility());
        // The pause came right after the start, so the second of idling after resume is the only
        // recorded time, and the clock reads 00:01.
        click(R.id.resume);
        idle(1000);
        assertFalse(FloatingButtonControlService.isPaused);
        assertTrue(FloatingButtonControlService.isRunning);
        assertEquals("00:01", time());
    }

    @Test
    public void floatingRecordItemCountsDownFirst() {
        set(R.string.timer_key, "1");
        // With the timer at 1 the first text shown is "2", and no consent is asked for while
        // counting; 2500 ms lets the count finish and the request appear.
        runStartedServices();
        FloatingButtonControlService.instance.recordItem.performClick();
        assertEquals("2", FloatingButtonControlService.instance.countdownText.getText().toString());
        assertNull(nextActivity(RequestRecorderActivity.class));
        idle(2500);
        assertFalse(FloatingButtonControlService.isCountingDown);
        assertTrue(nextActivity(RequestRecorderActivity.class) != null);
    }

    @Test
    public void closingTheControlDuringTheNotificationsCountdownEndsIt() {
        // Paused frames keep the countdown's animation from running the clock on.
        ShadowChoreographer.setPaused(true);
        runStartedServices();
        // The floating control's notification starts the countdown with its first action and
        // closes the control with its second. Even five seconds after destroy, no consent screen
        // may appear.
        Notification.Action[] actions = shadowOf(floating.get()).getLastForegroundNotification().actions;
        press(actions[0]);
        assertTrue(FloatingButtonControlService.isCountingDown);
        press(actions[1]);
        floating.destroy();
        idle(5000);
        assertNull(nextActivity(RequestRecorderActivity.class));
    }

    @Test
    public void stopEndsTheRecording() {
        startRecording();
        // Stop clears the static recording flag, releases the recorder to null, stops the service,
        // flips the page back to its first child and broadcasts "update_ui".
        click(R.id.stoperecode);
        assertFalse(FloatingButtonControlService.isRecording);
        assertNull(recorder.get().mediaRecorder);
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        assertEquals(0, ((ViewFlipper) page.findViewById(R.id.vfmain)).getDisplayedChild());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update_ui".equals(i.getAction())));
    }

    @Test
    public void refusalShowsTheToastAndResetsTheControl() {
        runStartedServices();
        FloatingButtonControlService.instance.startRecording();
        // A cancelled consent shows the denial toast and clears the busy and recording flags. No
        // RecorderService was ever started, so recorder stays null.
        answerCapture(RequestRecorderActivity.class, Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.screen_recording_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(FloatingButtonControlService.isBusy);
        assertFalse(FloatingButtonControlService.isRecording);
        assertNull(recorder);
    }

    @Test
    public void floatingScreenshotItemWritesAPngOfTheScreen() throws Exception {
        // The provider is registered so that the screenshot's media store entry can be queried
        // afterwards.
        MediaStoreSupport.install();
        runStartedServices();
        FloatingButtonControlService service = FloatingButtonControlService.instance;
        // The floating button opens the menu, and its screenshot icon leads to ScreenShotActivity,
        // which asks for capture consent.
        service.floatingButton.performClick();
        service.floatingView.findViewById(R.id.iv_screenshot).performClick();
        answerCapture(ScreenShotActivity.class, Activity.RESULT_OK);
        idle(100);
        // Exactly one PNG must be written to the save folder, with a media store row whose _data
        // is that file's path.
        File[] shots = FloatingButtonControlService.saveFolder(app).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, shots.length);
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{shots[0].getPath()}, null)) {
            assertEquals(1, row.getCount());
        }
        byte[] png = Files.readAllBytes(shots[0].toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The image spans the screen's full pixel width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, shot.getWidth());
        // The action bar is at the top left, where the floating button sits when not capturing.
        assertEquals(app.getColor(R.color.colorPrimary), shot.getPixel(10, 10));
        // The floating view is shown again after the capture, and "update_ui_image" is broadcast.
        assertEquals(View.VISIBLE, service.floatingView.getVisibility());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update_ui_image".equals(i.getAction())));
    }

    @Test
    public void timerZeroAsksForTheCaptureAtOnce() {
        set(R.string.timer_key, "0");
        // With the timer at 0 there is no countdown, and the consent request is made within the
        // second idled.
        click(R.id.rlrecording);
        idle(1000);
        assertFalse(FloatingButtonControlService.isCountingDown);
        assertTrue(nextActivity(RequestRecorderActivity.class) != null);
    }

    @Test
    public void busyServiceDropsActions() {
        // The busy flag is set, and the queue is cleared so that only services started by these
        // two activities would count.
        FloatingButtonControlService.isBusy = true;
        shadowOf(app).clearStartedServices();
        Activity notify = Robolectric.buildActivity(RecorderActivity.class,
                new Intent(app, RecorderActivity.class).setAction("action.stoprecording")).setup().get();
        Activity shot = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        idle(500);
        // Both activities finish without starting a service or asking for capture.
        assertTrue(notify.isFinishing() && shot.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(shot).getNextStartedActivityForResult());
    }
}
