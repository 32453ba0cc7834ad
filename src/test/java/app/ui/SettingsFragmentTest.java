/*
 * Checks the settings page of HomeActivity. Each switch and row is clicked through its view, and
 * the test then reads back preferences, started or stopped services, requested permissions,
 * dialogs and started activities. open() builds a fresh activity, takes the settings view and
 * forgets any services already started, so later service assertions see only those the test
 * caused. click(), pick() and close() each idle the main looper afterwards, so posted work has run
 * before anything is checked.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlBrushService;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCaptureService;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.ShowTouchTutActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.bus.EventBus;
import app.events.HideFloatingControlEvent;
import app.listeners.EventListener;
import app.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    final Application app = RuntimeEnvironment.getApplication();
    HomeActivity activity;
    View page;

    void open() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        page = activity.settingsFragment.settingsView;
        // Otherwise, services started while the activity was set up would come out of
        // getNextStartedService first.
        shadowOf(app).clearStartedServices();
    }

    void click(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean on(int id) {
        return ((CompoundButton) page.findViewById(id)).isChecked();
    }

    /**
     * Tests pass the default opposite to the value they expect, so a pass proves the value was
     * written and not just defaulted.
     */
    boolean pref(int key, boolean def) {
        return PreferenceUtils.getBoolean(app, app.getString(key), def);
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesShowStoredSettings() {
        PreferenceUtils.putBoolean(app, app.getString(R.string.preference_floating_control_key), false);
        PreferenceUtils.putBoolean(app, app.getString(R.string.preference_enable_target_app_key), true);
        PreferenceUtils.putString(app, app.getString(R.string.timer_key), "10");
        // The brush switch is fed from the tools_brush entry of the default shared preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tools_brush", true).apply();
        open();
        assertFalse(on(R.id.sw_floating_control));
        assertTrue(on(R.id.sw_brush));
        // With no value stored, save-GIF shows on and language shows English. The stored timer
        // "10" is shown as "10 seconds".
        assertTrue(on(R.id.sw_save_gif));
        // Storing the target-app flag as true enables the choose-app row.
        assertTrue(page.findViewById(R.id.layout_choose_app).isEnabled());
        assertEquals("10 seconds", ((TextView) page.findViewById(R.id.value_timer)).getText().toString());
        assertEquals("English", ((TextView) page.findViewById(R.id.value_language)).getText().toString());
    }

    @Test
    public void floatingControlSwitchStartsOrHidesTheControl() {
        open();
        List<Object> events = new ArrayList<>();
        EventListener listener = events::add;
        EventBus.getInstance().register(listener);
        // The switch starts on, so the first click turns it off and posts
        // HideFloatingControlEvent. The second click turns it back on and starts
        // FloatingButtonControlService.
        click(R.id.sw_floating_control);
        assertFalse(pref(R.string.preference_floating_control_key, true));
        assertTrue(events.get(0) instanceof HideFloatingControlEvent);
        click(R.id.sw_floating_control);
        // The listener is dropped once the events are recorded, before any assertion can fail and
        // skip it.
        EventBus.getInstance().unregister(listener);
        assertTrue(pref(R.string.preference_floating_control_key, false));
        assertEquals(FloatingButtonControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cameraOverlayAsksOverlayAndCamera() {
        open();
        // Turning the overlay on stores true, requests the CAMERA permission and shows the overlay
        // permission dialog. Closing that dialog opens the system overlay settings screen.
        click(R.id.sw_camera_overlay);
        assertTrue(pref(R.string.preference_camera_overlay_key, false));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(app.getString(R.string.overlay_permission_message), shadowOf(dialog()).getMessage().toString());
        close();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", nextActivity().getAction());
    }

    @Test
    public void toolSwitchesStartAndStopTheirServices() {
        open();
        click(R.id.sw_brush);
        // Services come out of getNextStartedService in the order their switches were clicked.
        click(R.id.sw_capture);
        assertEquals(FloatingButtonControlBrushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FloatingButtonControlCaptureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second click on brush stops its service and stores tools_brush as false in the
        // fragment's preferences.
        click(R.id.sw_brush);
        assertEquals(FloatingButtonControlBrushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(activity.settingsFragment.preferences.getBoolean("tools_brush", true));
        // The camera tool opens PermissionActivity with the extra "boolean" set to true, and
        // stores tools_camera as true.
        click(R.id.sw_camera);
        Intent camera = nextActivity();
        assertEquals(PermissionActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("boolean", false));
        assertTrue(activity.settingsFragment.preferences.getBoolean("tools_camera", false));
    }

    @Test
    public void plainSwitchesStoreTheirChoice() {
        open();
        click(R.id.sw_save_gif);
        click(R.id.sw_vibrate);
        // Save-GIF starts on and goes off, while vibrate and target app start off and go on. The
        // target-app change enables the choose-app row at once.
        click(R.id.sw_target_app);
        assertFalse(pref(R.string.preference_save_gif_key, true));
        assertTrue(pref(R.string.preference_vibrate_key, false));
        assertTrue(pref(R.string.preference_enable_target_app_key, false));
        assertTrue(page.findViewById(R.id.layout_choose_app).isEnabled());
    }

    @Test
    public void languageRowStoresAppliesAndReopensHome() {
        open();
        click(R.id.layout_language);
        // Item 7 of the language list is "fr". The code is stored and applied to the activity's
        // configuration, and a new HomeActivity is started while this one finishes.
        pick(7);
        assertEquals("fr", PreferenceUtils.getString(app, app.getString(R.string.language_key), null));
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timerAndSavingAlertRowsStoreThePick() {
        open();
        click(R.id.layout_timer);
        // Timer item 2 stores "5", shown as "5 seconds". Saving-alert item 1 stores and shows
        // "Save".
        pick(2);
        assertEquals("5", PreferenceUtils.getString(app, app.getString(R.string.timer_key), null));
        assertEquals("5 seconds", ((TextView) page.findViewById(R.id.value_timer)).getText().toString());
        click(R.id.layout_saving_alert);
        pick(1);
        assertEquals("Save", PreferenceUtils.getString(app, app.getString(R.string.project_Saving_alert_key), null));
        assertEquals("Save", ((TextView) page.findViewById(R.id.value_saving_alert)).getText().toString());
    }

    @Test
    public void whiteboardAndShowTouchRowsOpenTheirScreens() {
        open();
        click(R.id.layout_whiteboard);
        assertEquals(DrawingActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.layout_show_touch);
        Intent intent = nextActivity();
        assertEquals(ShowTouchTutActivity.class.getName(), intent.getComponent().getClassName());
        // The tutorial screen is built from the started intent, to check that its WebView loads
        // the bundled show-touch page.
        ShowTouchTutActivity tut = Robolectric.buildActivity(ShowTouchTutActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/tuts_permission_show_touch.html",
                shadowOf((WebView) tut.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void storageDialogAsksHomeForPermissionAndClosingRefreshes() {
        open();
        click(R.id.layout_storage);
        AlertDialog storage = dialog();
        // This is changed while the storage dialog is open, so the switch can only show it if the
        // page refreshes once the dialogs close.
        PreferenceUtils.putBoolean(app, app.getString(R.string.preference_vibrate_key), true);
        // The positive button hands over to home's storage permission request, seen as a new
        // dialog with the request summary.
        storage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() != storage);
        assertEquals(app.getString(R.string.storage_permission_request_summary), shadowOf(dialog()).getMessage().toString());
        assertTrue(on(R.id.sw_vibrate));
    }

    @Test
    public void refusedCameraTurnsOverlayOffOnResume() {
        PreferenceUtils.putBoolean(app, app.getString(R.string.preference_camera_overlay_key), true);
        // Storage is granted but CAMERA is not, so opening the page with the overlay stored as on
        // shows the overlay-off dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        assertEquals(app.getString(R.string.camera_overlay_off_message), shadowOf(dialog()).getMessage().toString());
        // The switch still shows on while the dialog is open. Only closing the dialog turns both
        // the switch and the stored value off.
        assertTrue(on(R.id.sw_camera_overlay));
        close();
        assertFalse(on(R.id.sw_camera_overlay));
        assertFalse(pref(R.string.preference_camera_overlay_key, true));
    }
}
