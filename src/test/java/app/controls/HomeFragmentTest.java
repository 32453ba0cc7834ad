/*
 * Robolectric tests for the record page of HomeActivity. open() builds the activity with storage
 * granted and keeps the page's root view, and small helpers read labels, preferences, drawable
 * resource ids and the services or activities a tap starts. Each test drives the page through
 * clicks, dialog picks, permission results or EventBus posts, then checks labels, icons, stored
 * preferences and started components. Static state on FloatingButtonControlService is cleared
 * after each test because it outlives a single test.
 */
package app.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlBrushService;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCaptureService;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.bus.EventBus;
import app.events.CaptureToolChangedEvent;
import app.events.HideFloatingControlEvent;
import app.events.RecordingStateEvent;
import app.events.RecordingStoppedEvent;
import app.events.RecordingTimeEvent;
import app.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    final Application app = RuntimeEnvironment.getApplication();
    HomeActivity activity;
    View root;

    /**
     * Storage is granted before the activity is built, and services started during start-up are
     * cleared, so started() sees only those caused by a test's own taps.
     */
    void open() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        root = activity.homeRecordFragment.rootView;
        shadowOf(app).clearStartedServices();
    }

    String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the key was never stored.
     */
    String pref(int key) {
        return PreferenceUtils.getString(app, app.getString(key), null);
    }

    /**
     * Unset counts as true, so the floating control is on until something stores false.
     */
    boolean floating() {
        return PreferenceUtils.getBoolean(app, app.getString(R.string.preference_floating_control_key), true);
    }

    /**
     * Reads which resource a view's background or image drawable was created from, for comparing
     * against R.drawable ids.
     */
    static int res(View parent, int id, boolean background) {
        ImageView view = parent.findViewById(id);
        return shadowOf(background ? view.getBackground() : view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A tool icon counts as on when its background is the on-state ripple.
     */
    boolean on(int id) {
        return res(root, id, true) == R.drawable.ripple_home_tools_btn_on;
    }

    /**
     * Pops the next started service or activity; when nothing was started the intent is null and
     * the test fails with NullPointerException.
     */
    String started(boolean service) {
        Intent intent = service ? shadowOf(app).getNextStartedService() : shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pick(Dialog dialog, int list, int row) {
        // Idling first lets the list lay out its rows; without a layout
        // findViewHolderForAdapterPosition returns null.
        idle();
        ((RecyclerView) dialog.findViewById(list)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * These statics survive between tests in the same run, so a later test would otherwise see an
     * instance or a paused state left behind.
     */
    @After
    public void reset() {
        FloatingButtonControlService.instance = null;
        FloatingButtonControlService.isPaused = false;
    }

    @Test
    public void labelsShowStoredValuesAndDefaults() {
        PreferenceUtils.putString(app, app.getString(R.string.fps_key), "60");
        PreferenceUtils.putString(app, app.getString(R.string.orientation_key), "portrait");
        // ShadowStatFs uses 4096-byte blocks, so 16 << 20 blocks come to 64 GiB in all and 6 << 20
        // blocks to 24 GiB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 6 << 20, 6 << 20); // 64 G, 24 G free
        open();
        // Resolution, bit rate, audio label and switch come from defaults, since only fps and
        // orientation are stored.
        assertEquals("720P", text(R.id.value_resolution));
        assertEquals("6.8 Mbps", text(R.id.value_bit_rate));
        assertEquals("60", text(R.id.value_frams));
        assertEquals(R.drawable.vertical_mobile, res(root, R.id.iv_orientation, false));
        assertEquals("Mic", text(R.id.value_audio));
        assertTrue(((SwitchCompat) root.findViewById(R.id.swcarecord)).isChecked());
        // Used space is total minus free: 64 - 24 = 40.
        assertEquals("40.0 G", text(R.id.bharelustorage));
        assertEquals("24.0 G", text(R.id.emptystorage));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void videoSettingsConfirmSavesAllThree() {
        open();
        root.findViewById(R.id.rv_videotool).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 2 of the resolution list shows as 480P, row 1 of the quality list as 2 Mbps, and row
        // 5 of the frame-rate list as 24, per the asserts below.
        pick(dialog, R.id.rvresolution, 2);
        dialog.findViewById(R.id.conqulity).performClick();
        pick(dialog, R.id.rvqulity, 1);
        dialog.findViewById(R.id.constfps).performClick();
        pick(dialog, R.id.rvfps, 5);
        dialog.findViewById(R.id.confirm_iv).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("480P", text(R.id.value_resolution));
        assertEquals("2 Mbps", text(R.id.value_bit_rate));
        assertEquals("24", text(R.id.value_frams));
    }

    @Test
    public void orientationChoiceIsStoredAndIconFollows() {
        open();
        root.findViewById(R.id.rlorientation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lanscape).performClick();
        dialog.findViewById(R.id.confirm_iv).performClick();
        idle();
        assertEquals("landscape", pref(R.string.orientation_key));
        assertEquals(R.drawable.horizontal_mobile, res(root, R.id.iv_orientation, false));
    }

    @Test
    public void toolsDialogRowsFlipStartAndRepaint() {
        open();
        // A service instance is put in the static field before the tools dialog opens; reset()
        // clears it afterwards.
        FloatingButtonControlService.instance = Robolectric.buildService(FloatingButtonControlService.class).get();
        root.findViewById(R.id.rltool).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_brush).performClick();
        assertEquals(FloatingButtonControlBrushService.class.getName(), started(true));
        dialog.findViewById(R.id.rlscreenshort).performClick();
        assertEquals(FloatingButtonControlCaptureService.class.getName(), started(true));
        dialog.findViewById(R.id.rlwebcamp).performClick();
        // peek leaves the intent queued, so started(false) below can still pop the same
        // PermissionActivity launch.
        assertTrue(shadowOf(activity).peekNextStartedActivity().getBooleanExtra("boolean", false));
        assertEquals(PermissionActivity.class.getName(), started(false));
        // The floating row flips the stored flag from its default true to false and tints the
        // dialog's control icon with icon_color.
        dialog.findViewById(R.id.rlfloting).performClick();
        assertFalse(floating());
        assertEquals(new PorterDuffColorFilter(app.getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) dialog.findViewById(R.id.iv_controll)).getColorFilter());
        // The whiteboard row launches DrawingActivity; after idling, the dialog is gone and the
        // page's tool icons show the states set above.
        dialog.findViewById(R.id.whitebord).performClick();
        assertEquals(DrawingActivity.class.getName(), started(false));
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(on(R.id.ivbrush) && on(R.id.ivscreenshort) && on(R.id.ivcamera));
        assertFalse(on(R.id.ivrecoder));
    }

    @Test
    public void pageToolButtonsFlipStartAndRepaint() {
        open();
        // Page buttons act directly without a dialog; each start also lights the matching icons,
        // here both iv_brush and ivbrush.
        root.findViewById(R.id.brush).performClick();
        assertEquals(FloatingButtonControlBrushService.class.getName(), started(true));
        assertTrue(on(R.id.iv_brush) && on(R.id.ivbrush));
        // A second brush control stops the same service and turns its icon off.
        root.findViewById(R.id.linbrush).performClick();
        assertEquals(FloatingButtonControlBrushService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(on(R.id.iv_brush));
        root.findViewById(R.id.linscreenshort).performClick();
        assertEquals(FloatingButtonControlCaptureService.class.getName(), started(true));
        assertTrue(on(R.id.iv_screenshort));
        root.findViewById(R.id.cameraView).performClick();
        assertEquals(PermissionActivity.class.getName(), started(false));
        assertTrue(on(R.id.ivcamera));
        root.findViewById(R.id.linrecord).performClick();
        assertFalse(on(R.id.iv_controll) || on(R.id.ivrecoder));
    }

    @Test
    public void audioSwitchStoresAndAnswersApply() {
        open();
        SwitchCompat audio = root.findViewById(R.id.swcarecord);
        // The first tap turns audio off: it stores "0" and shows the No audio label.
        audio.performClick();
        assertEquals("0", pref(R.string.audiorec_key));
        assertEquals("No audio", text(R.id.value_audio));
        audio.performClick();
        assertEquals("Mic", text(R.id.value_audio));
        // Turning audio back on asks for RECORD_AUDIO under code 1111.
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; a denial under 1111 stores "0"
        // again.
        activity.onRequestPermissionsResult(1111, AUDIO, new int[]{-1});
        assertEquals("0", pref(R.string.audiorec_key));
        // Each request code leads to its own outcome: 1118 granted shows internal audio, and 1119
        // with no results (an interrupted request) stores "0".
        activity.onRequestPermissionsResult(1118, AUDIO, new int[]{0});
        assertEquals("Internal audio", text(R.id.value_audio));
        activity.onRequestPermissionsResult(1119, AUDIO, new int[0]);
        assertEquals("0", pref(R.string.audiorec_key));
        // Code 1112 granted starts the floating control service; denied stores the floating flag
        // as false.
        activity.onRequestPermissionsResult(1112, AUDIO, new int[]{0});
        assertEquals(FloatingButtonControlService.class.getName(), started(true));
        activity.onRequestPermissionsResult(1112, AUDIO, new int[]{-1});
        assertFalse(floating());
    }

    @Test
    public void resumeWithNoServiceStartsTheFloatingControl() {
        // Set before open, so the resume tap sees no running service and starts one.
        FloatingButtonControlService.isRunning = false;
        open();
        root.findViewById(R.id.resume).performClick();
        assertEquals(FloatingButtonControlService.class.getName(), started(true));
    }

    @Test
    public void busEventsReachThePage() {
        open();
        ViewFlipper flipper = root.findViewById(R.id.vfmain);
        EventBus.getInstance().post(new RecordingTimeEvent("00:07"));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("00:07", text(R.id.tv_time_record));
        // A pause keeps the time and shows resume; a stop clears the time.
        FloatingButtonControlService.isPaused = true;
        EventBus.getInstance().post(new RecordingStateEvent(true));
        assertEquals("00:07", text(R.id.tv_time_record));
        assertEquals(View.VISIBLE, root.findViewById(R.id.resume).getVisibility());
        EventBus.getInstance().post(new RecordingStoppedEvent());
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("00:00", text(R.id.tv_time_record));
        // The preference is written directly, so only the event makes the page read it and
        // repaint.
        PreferenceUtils.putBoolean(app, "tools_capture", true);
        EventBus.getInstance().post(new CaptureToolChangedEvent());
        assertTrue(on(R.id.ivscreenshort));
        PreferenceUtils.putBoolean(app, app.getString(R.string.preference_floating_control_key), false);
        // With the floating flag stored as false, this event turns the record icon off.
        EventBus.getInstance().post(new HideFloatingControlEvent());
        assertFalse(on(R.id.ivrecoder));
    }
}
