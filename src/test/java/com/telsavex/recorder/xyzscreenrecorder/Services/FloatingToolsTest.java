/*
 * Drives the app's floating overlay services under Robolectric. Each test builds a service with a
 * ServiceController, checks that its view was added to the shadow window manager at the expected
 * dp size, simulates taps, drags or switch clicks, and then destroys the service to confirm that
 * the overlay is removed. Services the app starts or stops are read from the application shadow's
 * queues and are not run unless the test builds them itself. PermissionActivity's "boolean" extra
 * turns the camera bubble on or off. The tools panel test also listens on the shared EventBus to
 * see which events the switches post.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.SwitchCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.RecorderActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.ScreenShotActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.bus.EventBus;
import app.events.BrushToolChangedEvent;
import app.events.CameraToolChangedEvent;
import app.events.CaptureToolChangedEvent;
import app.listeners.EventListener;
import app.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class FloatingToolsTest {
    /**
     * This application's shadow records every service and activity the code under test starts or
     * stops.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<View> overlays(WindowManager windowManager) {
        // The shadow lists the views currently added to this window manager, so contains() tells
        // whether an overlay is showing.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    // The window as laid out on the screen: its view's size in dp.
    private static void assertShownAt(View view, int widthDp, int heightDp) {
        // Idling runs the pending layout pass; without it the view's width and height can still be
        // 0. For example, at density 2.0 a 96 by 128 dp window must measure 192 by 256 pixels.
        shadowOf(Looper.getMainLooper()).idle();
        float density = view.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(widthDp * density), view.getWidth());
        assertEquals(Math.round(heightDp * density), view.getHeight());
    }

    private Intent cameraSwitched(boolean on) {
        // Creating PermissionActivity with the extra set makes it start or stop the camera
        // service. The returned intent is the one recorded in the matching queue. With on set to
        // true the camera permission must already be granted, or the activity asks for it instead.
        Robolectric.buildActivity(PermissionActivity.class, new Intent(app, PermissionActivity.class).putExtra("boolean", on)).create();
        return on ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
    }

    @Test
    public void cameraOnShowsDraggablePreviewBubbleAndOffFreesCamera() {
        // Camera and overlay permission are granted up front so that PermissionActivity starts the
        // service without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Intent start = cameraSwitched(true);
        assertEquals(FloatingButtonControlCameraService.class.getName(), start.getComponent().getClassName());
        // The service is built with the very intent PermissionActivity recorded, as the system
        // would deliver it; only onCreate runs.
        ServiceController<FloatingButtonControlCameraService> controller =
                Robolectric.buildService(FloatingButtonControlCameraService.class, start).create();
        FloatingButtonControlCameraService service = controller.get();
        assertTrue(overlays(service.windowManager).contains(service.view));
        assertShownAt(service.view, 96, 128);
        SurfaceView preview = service.view.findViewById(R.id.camera_preview);
        // The fake surface does not report itself, so surfaceCreated is fired on every registered
        // callback by hand; that is what makes the service start the camera preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(service.camera).isPreviewing());

        // A drag from (10, 10) to (60, 40) moves the window by the pointer delta of 50 and 30, so
        // the window is expected to start at x 0, y 0.
        service.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        service.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertEquals(50, service.params.x);
        assertEquals(30, service.params.y);

        // Turning the camera off only records a stop of the same service class, so destroy() is
        // called by hand to run the teardown.
        Intent stop = cameraSwitched(false);
        assertEquals(FloatingButtonControlCameraService.class.getName(), stop.getComponent().getClassName());
        controller.destroy();
        assertFalse(overlays(service.windowManager).contains(service.view));
        // Destroying the service must both remove the bubble and release the camera.
        assertTrue(shadowOf(service.camera).isReleased());
    }

    @Test
    public void cameraWithoutPermissionAsksFirstThenStartsBubble() {
        // Without the camera grant, creating the activity requests the permission with code 1116
        // and starts no service.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("boolean", true)).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1116, request.requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        // A granted result carrying the same request code makes the activity start the camera
        // service and finish itself.
        activity.onRequestPermissionsResult(1116, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FloatingButtonControlCameraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Shared check for the single-button tools: a 56 by 56 dp overlay whose tap starts the given
     * activity with FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started
     * from a service context.
     */
    private void assertTapOpens(FloatingToolService service, Class<?> activity) {
        assertTrue(overlays(service.windowManager).contains(service.view));
        assertShownAt(service.view, 56, 56);
        service.view.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void brushButtonOpensWhiteboardAndOffRemovesIt() {
        ServiceController<FloatingButtonControlBrushService> controller =
                Robolectric.buildService(FloatingButtonControlBrushService.class).create();
        assertTapOpens(controller.get(), DrawingActivity.class);
        controller.destroy();
        // controller.get() still returns the destroyed instance, so its window manager and view
        // can be checked after destroy.
        assertFalse(overlays(controller.get().windowManager).contains(controller.get().view));
    }

    @Test
    public void captureButtonStartsScreenshotAndOffRemovesIt() {
        ServiceController<FloatingButtonControlCaptureService> controller =
                Robolectric.buildService(FloatingButtonControlCaptureService.class).create();
        assertTapOpens(controller.get(), ScreenShotActivity.class);
        controller.destroy();
        assertFalse(overlays(controller.get().windowManager).contains(controller.get().view));
    }

    @Test
    public void toolsPanelSwitchesFlipToolsAndCloseRemovesPanel() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Brush is stored as on, so its switch starts checked and a click turns it off; capture
        // has no stored value and starts unchecked.
        prefs.edit().putBoolean("tools_brush", true).apply();
        List<Object> events = new ArrayList<>();
        // events::add collects every posted event in the order it is posted.
        EventListener listener = events::add;
        EventBus.getInstance().register(listener);
        // The panel is captured after the first start command. The second start, with id 2, must
        // keep that same view, because the switches are looked up in it and the final check
        // expects that view to be removed.
        ServiceController<ToolsService> controller = Robolectric.buildService(ToolsService.class).create().startCommand(0, 1);
        View panel = controller.get().view;
        controller.startCommand(0, 2);
        SwitchCompat capture = panel.findViewById(R.id.sw_capture);
        SwitchCompat camera = panel.findViewById(R.id.sw_camera);
        SwitchCompat brush = panel.findViewById(R.id.sw_brush);
        assertFalse(capture.isChecked());
        assertTrue(brush.isChecked());
        // Idling lays the switches out so that their widths can be measured.
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat[] toggles = {capture, camera, brush};
        int[] labels = {R.string.settings_capture, R.string.settings_camera, R.string.settings_brush};
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getString(labels[i]), toggles[i].getText().toString());
            // Each switch must show its label text and be wider than its bare switch minimum, and
            // it must have both thumb and track drawables.
            assertTrue(toggles[i].getWidth() > toggles[i].getSwitchMinWidth() && toggles[i].getThumbDrawable() != null && toggles[i].getTrackDrawable() != null);
        }

        // Capture on stores true and starts the capture service. Camera on starts no service
        // directly but opens PermissionActivity with the extra set to true. Brush off stores false
        // and stops the brush service.
        capture.performClick();
        assertTrue(prefs.getBoolean("tools_capture", false));
        assertEquals(FloatingButtonControlCaptureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        camera.performClick();
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        assertTrue(permission.getBooleanExtra("boolean", false));
        brush.performClick();
        assertFalse(prefs.getBoolean("tools_brush", true));
        assertEquals(FloatingButtonControlBrushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The listener is unregistered before the checks; each click posts exactly one event, in
        // click order.
        EventBus.getInstance().unregister(listener);
        assertEquals(3, events.size());
        assertTrue(events.get(0) instanceof CaptureToolChangedEvent);
        assertTrue(events.get(1) instanceof CameraToolChangedEvent);
        assertTrue(events.get(2) instanceof BrushToolChangedEvent);

        // The close icon makes the service stop itself. The stop is only recorded, so destroy() is
        // again run by hand to check that the panel is gone.
        panel.findViewById(R.id.imv_close).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(overlays(controller.get().windowManager).contains(panel));
    }

    @Test
    public void notificationCloseStoresTheControlOff() {
        // The control preference is set to true first, so the test can see the close action turn
        // it to false.
        PreferenceUtils.putBoolean(app, app.getString(R.string.preference_floating_control_key), true);
        ServiceController<FloatingButtonControlService> controller =
                Robolectric.buildService(FloatingButtonControlService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The second action of the foreground notification is the close action.
        assertEquals(app.getString(R.string.notify_close), notification.actions[1].title);
        // The action's pending intent targets RecorderActivity. Creating that activity with the
        // saved intent makes it start the service again, and that started intent is then delivered
        // as start id 2.
        Robolectric.buildActivity(RecorderActivity.class, shadowOf(notification.actions[1].actionIntent).getSavedIntent()).create();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(PreferenceUtils.getBoolean(app, app.getString(R.string.preference_floating_control_key), true));
        controller.destroy();
    }
}
