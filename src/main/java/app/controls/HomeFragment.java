/*
 * Home screen fragment that shows the current recording settings, device storage and tool states,
 * and hands taps to listener objects that are each built with this fragment. onCreateView inflates
 * the layout, registers with the event bus, makes itself the activity's permission handler and
 * fills the settings, storage and tool views from stored preferences. setMenuVisibility repeats
 * that refresh when the page becomes visible. Bus events then switch the flipper between its idle
 * and recording views and redraw the tool highlights, while permission results write the audio or
 * floating-control preference before the affected views are redrawn. The update methods read
 * rootView and activity, so they depend on onCreateView having run first.
 */
package app.controls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.orbitalsonic.waterwave.WaterWaveView;

import java.util.Locale;

import app.bus.EventBus;
import app.events.BrushToolChangedEvent;
import app.events.CameraToolChangedEvent;
import app.events.CaptureToolChangedEvent;
import app.events.HideFloatingControlEvent;
import app.events.RecordingStateEvent;
import app.events.RecordingStoppedEvent;
import app.events.RecordingTimeEvent;
import app.events.ServiceStartedEvent;
import app.listeners.EventListener;
import app.permissions.PermissionResultListener;
import app.utils.AppUtils;
import app.utils.PreferenceUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment implements EventListener, PermissionResultListener
{

    public static final int DEFAULT_VALUE = 0;

    public View rootView;
    /**
     * Assigned in onCreateView only when the host is a HomeActivity. The update methods,
     * permission handling and startCaptureOrService all read it, so they rely on that host.
     */
    public HomeActivity activity;
    /**
     * Default shared preferences, read directly for the tools_brush, tools_camera and
     * tools_capture flags; the other settings go through PreferenceUtils.
     */
    public SharedPreferences preferences;
    public SwitchCompat recordSwitch;
    public TextView timeText;
    /**
     * Holds two children: index 0 is the idle view and index 1 the recording view, chosen by
     * onEvent.
     */
    public ViewFlipper viewFlipper;

    public HomeFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_record, container, false);

        // Subscribes this fragment's onEvent to the shared bus, so recording and tool events can
        // reach it from here on.
        EventBus.getInstance().register(this);
        if(getActivity() != null && getActivity() instanceof HomeActivity)
        {
            activity = (HomeActivity) getActivity();
            // Routes the activity's permission results to onRequestPermissionsResult below.
            activity.permissionHandler = this;
        }
        // Uses the host activity as the context, so it depends on the HomeActivity check above
        // having set activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        timeText = rootView.findViewById(R.id.tv_time_record);
        viewFlipper = rootView.findViewById(R.id.vfmain);
        recordSwitch = rootView.findViewById(R.id.swcarecord);
        // Finds the position of the stored audio value, or "1" when nothing is stored, inside
        // audioSettingsValues.
        int audioIndex = AppUtils.indexOf(
                getResources().getStringArray(R.array.audioSettingsValues),
                PreferenceUtils.getString(activity, getString(R.string.audiorec_key), "1")
        );
        // The initial checked state is set before the listener is attached, so restoring the saved
        // value does not trigger AudioSourceChangeListener. The switch is on whenever the stored audio
        // value is not at index 0 of audioSettingsValues.
        recordSwitch.setChecked(audioIndex != 0);
        recordSwitch.setOnCheckedChangeListener(new AudioSourceChangeListener(this));
        // Fills the settings labels, storage gauge and tool highlights from the current
        // preferences. Each call reads rootView and activity, which are assigned above.
        updateResolutionValue();
        updateFpsValue();
        updateBitRateValue();
        updateOrientationIcon();
        updateAudioValue();
        updateStorageViews();
        updateCameraTool();
        updateScreenshotTool();
        updateBrushTool();
        updateFloatingControlTool();

        // Each control gets its own listener object constructed with this fragment, so the click
        // behaviour for each area lives in that listener class.
        RelativeLayout rlorientation = rootView.findViewById(R.id.rlorientation);
        rlorientation.setOnClickListener(new OptionsDialogListener(this));
        RelativeLayout vtool = rootView.findViewById(R.id.rv_videotool);
        vtool.setOnClickListener(new OverlayDialogListener(this));
        LinearLayout recordBtn = rootView.findViewById(R.id.linrecord);
        recordBtn.setOnClickListener(new FloatingControlSwitchListener(this));
        LinearLayout captureBtn = rootView.findViewById(R.id.linscreenshort);
        captureBtn.setOnClickListener(new CaptureToggleListener(this));
        LinearLayout cameraBtn = rootView.findViewById(R.id.lincamera);
        cameraBtn.setOnClickListener(new CameraToggleListener(this));
        LinearLayout brushBtn = rootView.findViewById(R.id.linbrush);
        brushBtn.setOnClickListener(new BrushToggleListener(this));
        RelativeLayout whiteBoardBtn = rootView.findViewById(R.id.linwhitebord);
        whiteBoardBtn.setOnClickListener(new DrawingOpenListener(this));
        FrameLayout controlButton = rootView.findViewById(R.id.floatingcontrol);
        controlButton.setOnClickListener(new FloatingControlToggleListener(this));
        FrameLayout captureToolButton = rootView.findViewById(R.id.screenshort);
        captureToolButton.setOnClickListener(new ScreenCaptureToggleListener(this));
        FrameLayout cameraToolButton = rootView.findViewById(R.id.cameraView);
        cameraToolButton.setOnClickListener(new CameraPermissionToggleListener(this));
        FrameLayout brushToolButton = rootView.findViewById(R.id.brush);
        brushToolButton.setOnClickListener(new BrushServiceToggleListener(this));
        View toolLayout = rootView.findViewById(R.id.rltool);
        toolLayout.setOnClickListener(new ShowDialogListener(this));
        View stopButton = rootView.findViewById(R.id.stoperecode);
        stopButton.setOnClickListener(new ServiceStopListener(this));
        View pauseButton = rootView.findViewById(R.id.pause);
        pauseButton.setOnClickListener(new ServiceHideListener(this));
        View resumeButton = rootView.findViewById(R.id.resume);
        resumeButton.setOnClickListener(new ServiceToggleListener(this));
        View menuButton = rootView.findViewById(R.id.rlrecording);
        menuButton.setOnClickListener(new ServiceStartListener(this));
        return rootView;
    }

    /**
     * Called with true when this page becomes the visible one in the pager. The null checks skip
     * the refresh when that happens before onCreateView has bound the views and host. The pause
     * and resume buttons are refreshed only while a service instance exists, because they mirror
     * its isPaused flag.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);
        if(menuVisible && rootView != null && activity != null)
        {
            updateResolutionValue();
            updateFpsValue();
            updateBitRateValue();
            updateOrientationIcon();
            updateAudioValue();
            updateStorageViews();
            updateCameraTool();
            updateScreenshotTool();
            updateBrushTool();
            if(FloatingButtonControlService.instance != null) updatePauseResumeButtons();
        }
    }

    @Override
    public void onResume()
    {
        // On every resume, the floating control is started through the activity when no service
        // instance exists.
        if(FloatingButtonControlService.instance == null)
        {
            ((HomeActivity) getActivity()).startFloatingControl();
        }
        else
        {
            // When the service is already running, the preference is marked as on and
            // ServiceStartedEvent is posted. That event comes back to this fragment's onEvent and
            // redraws the control tool icons.
            PreferenceUtils.putBoolean(activity, getString(R.string.preference_floating_control_key), true);
            EventBus.getInstance().post(new ServiceStartedEvent());
        }
        // Redraws directly as well, which covers the branch where the service is only being
        // started and no event has arrived yet.
        updateFloatingControlTool();
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Exposes the fragment's inflater so that code outside the fragment, such as the listener
     * objects, can inflate dialog layouts.
     */
    public LayoutInflater getDialogInflater()
    {
        return getLayoutInflater();
    }

    /**
     * Lets outside code start an activity from this fragment.
     */
    public void launchActivity(Intent intent)
    {
        startActivity(intent);
    }

    /**
     * Each request code leads to one preference outcome. A grant stores the value tied to that
     * code, while a denial or an empty result array stores the off value, and then the matching
     * views are redrawn.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // On a grant, the floating-control preference is turned on, the service is started and
            // its tool icons are redrawn. On a denial, only the preference is cleared and the
            // icons are not redrawn here.
            case 1112:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("SCREENRECORDER_LOG", "System Windows permission granted");
                    PreferenceUtils.putBoolean(activity, getString(R.string.preference_floating_control_key), true);
                    activity.startService(new Intent(activity, FloatingButtonControlService.class));
                    updateFloatingControlTool();
                }
                else
                {
                    Log.d("SCREENRECORDER_LOG", "System Windows permission denied");
                    PreferenceUtils.putBoolean(activity, getString(R.string.preference_floating_control_key), false);
                }
                break;
            // The three audio request codes differ only in the value stored on a grant: "1", "2"
            // or "3". Any denial stores "0", and updateAudioValue then turns the stored value into
            // its display entry.
            case 1111:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission granted.");
                    PreferenceUtils.putString(activity, getString(R.string.audiorec_key), "1");
                }
                else
                {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission denied");
                    PreferenceUtils.putString(activity, getString(R.string.audiorec_key), "0");
                }
                updateAudioValue();
                break;
            case 1118:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission granted.");
                    PreferenceUtils.putString(activity, getString(R.string.audiorec_key), "2");
                }
                else
                {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission denied");
                    PreferenceUtils.putString(activity, getString(R.string.audiorec_key), "0");
                }
                updateAudioValue();
                break;
            case 1119:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission granted.");
                    PreferenceUtils.putString(activity, getString(R.string.audiorec_key), "3");
                }
                else
                {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission denied");
                    PreferenceUtils.putString(activity, getString(R.string.audiorec_key), "0");
                }
                updateAudioValue();
            default:
                break;
        }
    }

    /**
     * On API 23 and later, with an activity attached, the request goes through
     * requestOverlayPermission with the caller's mode and returns; otherwise the service is
     * started directly, provided an activity is attached.
     */
    public static void startCaptureOrService(HomeFragment fragment, final int mode)
    {
        HomeActivity activity = fragment.activity;
        if(activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            activity.requestOverlayPermission(mode);
            return;
        }
        if(activity != null) activity.startService(new Intent(fragment.activity, FloatingButtonControlService.class));
    }
    /**
     * Highlights both icons of the floating control from its preference, which counts as on when
     * it is unset. The method does nothing when no host activity is bound.
     */
    public final void updateFloatingControlTool()
    {
        if(activity != null)
        {
            boolean isControlToolOn = PreferenceUtils.getBoolean(activity,
                    activity.getString(R.string.preference_floating_control_key), true);
            if(isControlToolOn)
            {
                setToolActive(rootView.findViewById(R.id.iv_controll));
                setToolActive(rootView.findViewById(R.id.ivrecoder));
            }
            else
            {
                setToolInactive(rootView.findViewById(R.id.iv_controll));
                setToolInactive(rootView.findViewById(R.id.ivrecoder));
            }
        }
    }

    /**
     * Chooses the icon from the position of the stored orientation, or "auto" when unset, in
     * orientationValues: 0 gives the rotating icon, 1 the horizontal icon and 2 the vertical icon.
     * Any other position leaves the current icon in place.
     */
    public final void updateOrientationIcon()
    {
        int img;
        ImageView imageView = rootView.findViewById(R.id.iv_orientation);
        final String [] orientationArray = activity.getResources().getStringArray(R.array.orientationValues);
        String orientation = PreferenceUtils.getString(getContext(), getString(R.string.orientation_key), "auto");
        final int ori = AppUtils.indexOf(orientationArray, orientation);
        switch (ori)
        {
            case 0:
                img = R.drawable.rotate_mobile;
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, img));
                break;
            case 1:
                img = R.drawable.horizontal_mobile;
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, img));
                break;
            case 2:
                img = R.drawable.vertical_mobile;
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, img));
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(Object obj)
    {
        // The first chain switches the flipper: child 1 is the recording view and child 0 the idle
        // view. A state event (a start, pause or resume) refreshes the pause and resume buttons; a
        // stop resets the timer text to "00:00" for the next recording.
        if(obj instanceof RecordingTimeEvent)
        {
            viewFlipper.setDisplayedChild(1);
            timeText.setText(((RecordingTimeEvent) obj).time);
        }
        else if(obj instanceof RecordingStateEvent)
        {
            updatePauseResumeButtons();
            int onOff = ((RecordingStateEvent) obj).recording ? 1 : 0;
            viewFlipper.setDisplayedChild(onOff);
        }
        else if(obj instanceof RecordingStoppedEvent)
        {
            timeText.setText("00:00");
            viewFlipper.setDisplayedChild(0);
        }
        // This second chain is independent of the first. A stop, a service start or a hidden
        // control all change the state of the floating control, so its icons are redrawn. A stop
        // event therefore passes through both chains.
        if(obj instanceof RecordingStoppedEvent
                || obj instanceof ServiceStartedEvent
                || obj instanceof HideFloatingControlEvent
        )
        {
            updateFloatingControlTool();
        }
        else if(obj instanceof BrushToolChangedEvent)
        {
            updateBrushTool();
        }
        else if(obj instanceof CaptureToolChangedEvent)
        {
            updateScreenshotTool();
        }
        else if(obj instanceof CameraToolChangedEvent)
        {
            updateCameraTool();
        }
    }

    /**
     * The size in gigabytes, the unit the labels show, to one decimal. Examples: 536870912 gives
     * "0.5"; 5368709120 gives "5.0"; 2199023255552 gives "2048.0".
     */
    public static String formatSize(long sizeBytes)
    {
        // Fixed locale so that the result can be parsed back with Float.parseFloat
        return String.format(Locale.US, "%.01f", sizeBytes / (1024f * 1024f * 1024f));
    }

    /**
     * Used bytes on the data partition are the total blocks minus the available blocks, each
     * multiplied by the block size, returned as formatted gigabytes. For example, 64 GiB total
     * with 16 GiB available gives "48.0".
     */
    public static String getUsedStorageText() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        long unused = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        long usedStorage = total - unused;

        return formatSize(usedStorage);
    }

    /**
     * Drives the wave gauge in whole gigabytes. The formatted strings are parsed back to float and
     * then truncated, so a total of 59.6 and a used value of 48.9 give a max of 59 and a progress
     * of 48. The text labels keep one decimal and add a " G" suffix.
     */
    public final void updateStorageViews()
    {
        WaterWaveView waterWaveView = rootView.findViewById(R.id.waterWaveView);
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        final long total =  stats.getBlockCountLong() *stats.getBlockSizeLong();
        float formattedTotal = Float.parseFloat(formatSize(total));
        waterWaveView.setMax((int)formattedTotal);
        float formattedUsedStorage = Float.parseFloat(getUsedStorageText());
        waterWaveView.setProgress((int)formattedUsedStorage);

        TextView emptyStorage = rootView.findViewById(R.id.emptystorage);
        // A fresh StatFs is read for the available figure, so the labels and the gauge come from
        // separate reads of the partition.
        StatFs statsAvailable = new StatFs(Environment.getDataDirectory().getPath());
        long availableBytes = statsAvailable.getAvailableBlocksLong() * statsAvailable.getBlockSizeLong();
        emptyStorage.setText(formatSize(availableBytes) + " G");
        TextView usedStorage = rootView.findViewById(R.id.bharelustorage);
        usedStorage.setText(getUsedStorageText() + " G");
    }

    /**
     * Converts the stored audio value, or "1" when unset, into its display entry by matching it
     * between the values array and the entries array.
     */
    public final void updateAudioValue()
    {
        final String [] audioEntries = activity.getResources().getStringArray(R.array.audioSettingsEntries);
        final String [] audioValues = getResources().getStringArray(R.array.audioSettingsValues);
        String audio = PreferenceUtils.getString(activity, getString(R.string.audiorec_key), "1");
        String readableValue = AppUtils.getEntryForValue(audioEntries, audioValues, audio);
        ((TextView) rootView.findViewById(R.id.value_audio)).setText(readableValue);
    }

    /**
     * Uses the same value-to-entry lookup for the bit rate, with "7130317" used when no value is
     * stored.
     */
    public final void updateBitRateValue()
    {
        final String [] bitRateEntries = activity.getResources().getStringArray(R.array.bitrateArray);
        final String [] bitRateValues = getResources().getStringArray(R.array.bitratesValue);
        String bitRate = PreferenceUtils.getString(activity, getString(R.string.bitrate_key), "7130317");
        String readableValue = AppUtils.getEntryForValue(bitRateEntries, bitRateValues, bitRate);
        ((TextView) rootView.findViewById(R.id.value_bit_rate)).setText(readableValue);
    }

    /**
     * Uses the same lookup for the frame rate, with "30" used when unset. Both arrays here are
     * read from fpsArray.
     */
    public final void updateFpsValue()
    {
        final String [] fpsEntries = activity.getResources().getStringArray(R.array.fpsArray);
        final String [] fpsValues = getResources().getStringArray(R.array.fpsArray);
        String fps = PreferenceUtils.getString(activity, getString(R.string.fps_key), "30");
        String readableValue = AppUtils.getEntryForValue(fpsEntries, fpsValues, fps);
        ((TextView) rootView.findViewById(R.id.value_frams)).setText(readableValue);
    }

    /**
     * Uses the same lookup for the resolution, with "720" used when unset.
     */
    public final void updateResolutionValue()
    {
        final String [] resEntries = activity.getResources().getStringArray(R.array.resolutionsArray);
        final String [] resValues = getResources().getStringArray(R.array.resolutionValues);
        String res = PreferenceUtils.getString(activity, getString(R.string.res_key), "720");
        String readableValue = AppUtils.getEntryForValue(resEntries, resValues, res);
        ((TextView) rootView.findViewById(R.id.value_resolution)).setText(readableValue);
    }

    /**
     * Update pause and resume buttons to the current recording state
     */
    public final void updatePauseResumeButtons()
    {
        // Reads the service's static paused flag directly, so the result is only meaningful while
        // the service exists. setMenuVisibility checks this before calling.
        boolean paused = FloatingButtonControlService.isPaused;
        if(paused)
        {
            rootView.findViewById(R.id.pause).setVisibility(View.GONE);
            rootView.findViewById(R.id.resume).setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.pause).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.resume).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the tools_brush flag, which is off when unset, straight from the default preferences
     * and styles both brush icons the same way.
     */
    public final void updateBrushTool()
    {
        boolean isDrawEnabled = preferences.getBoolean("tools_brush", false);
        if(isDrawEnabled)
        {
            setToolActive(rootView.findViewById(R.id.iv_brush));
            setToolActive(rootView.findViewById(R.id.ivbrush));
        }
        else
        {
            setToolInactive(rootView.findViewById(R.id.iv_brush));
            setToolInactive(rootView.findViewById(R.id.ivbrush));
        }
    }

    /**
     * Uses the same pattern for the camera icons with the tools_camera flag.
     */
    public final void updateCameraTool()
    {
        boolean isCameraEnabled = preferences.getBoolean("tools_camera", false);
        if(isCameraEnabled)
        {
            setToolActive(rootView.findViewById(R.id.iv_camera));
            setToolActive(rootView.findViewById(R.id.ivcamera));
        }
        else
        {
            setToolInactive(rootView.findViewById(R.id.iv_camera));
            setToolInactive(rootView.findViewById(R.id.ivcamera));
        }
    }

    /**
     * Uses the same pattern for the screenshot icons with the tools_capture flag.
     */
    public final void updateScreenshotTool()
    {
        boolean isCaptureEnabled = preferences.getBoolean("tools_capture", false);
        if(isCaptureEnabled)
        {
            setToolActive(rootView.findViewById(R.id.iv_screenshort));
            setToolActive(rootView.findViewById(R.id.ivscreenshort));
        }
        else
        {
            setToolInactive(rootView.findViewById(R.id.iv_screenshort));
            setToolInactive(rootView.findViewById(R.id.ivscreenshort));
        }
    }

    /**
     * Gives the inactive look: a plain background drawable with a white tint. In each branch,
     * every update method calls this method or setToolActive for both icons of its tool.
     */
    public final void setToolInactive(ImageView imageView)
    {
        imageView.setBackground(activity.getResources().getDrawable(R.drawable.k_res));
        imageView.setColorFilter(activity.getResources().getColor(R.color.white));
    }

    /**
     * Gives the active look: the ripple "on" background with the selection colour tint.
     */
    public final void setToolActive(ImageView imageView)
    {
        imageView.setBackground(activity.getResources().getDrawable(R.drawable.ripple_home_tools_btn_on));
        imageView.setColorFilter(activity.getResources().getColor(R.color.icon_select));
    }
}
