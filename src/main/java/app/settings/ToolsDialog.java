/*
 * Bottom sheet of tool switches for brush, camera, screenshot capture and floating control, plus a
 * whiteboard shortcut. The brush, camera and capture switches keep their on/off state under
 * default SharedPreferences keys. On each tap they flip the stored flag, then either start or stop
 * the matching service or open PermissionActivity, and finally recolour their icon from the stored
 * flag. The floating-control flag is stored through PreferenceUtils instead, and changing it also
 * posts events on the shared EventBus. The constructor paints every icon from the stored state, so
 * the icons show that state before any tap.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlBrushService;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCaptureService;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.utils.PreferenceUtils;

import app.bus.EventBus;

import app.events.HideFloatingControlEvent;
import app.events.ServiceStartedEvent;

 public class ToolsDialog  extends BottomSheetDialog implements View.OnClickListener{

    public RelativeLayout brushRow;
    public RelativeLayout cameraRow;
    public RelativeLayout captureRow;
    public RelativeLayout floatingRow;
    public RelativeLayout whiteboardRow;

    public final View rootView;

    public ImageView confirmIcon;

    public Activity activity;
    public SharedPreferences prefs;
    /**
     * Scratch value shared by the camera and capture cases; it holds the new flag that was just
     * written.
     */
    public boolean toggleState;

    public ToolsDialog(Activity activity, LayoutInflater inflater) {
        super(activity);

        rootView = inflater.inflate(R.layout.dailog_toolsettting, null, false);
        setContentView(rootView);

        this.activity = activity;

        brushRow = rootView.findViewById(R.id.view_brush);
        cameraRow = rootView.findViewById(R.id.rlwebcamp);
        captureRow = rootView.findViewById(R.id.rlscreenshort);
        floatingRow = rootView.findViewById(R.id.rlfloting);
        whiteboardRow = rootView.findViewById(R.id.whitebord);

        confirmIcon = rootView.findViewById(R.id.confirm_iv);

        brushRow.setOnClickListener(this);
        cameraRow.setOnClickListener(this);
        captureRow.setOnClickListener(this);
        floatingRow.setOnClickListener(this);
        whiteboardRow.setOnClickListener(this);
        confirmIcon.setOnClickListener(this);

        // Must be set before the update calls below, because they read the flags from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        updateCameraIcon();
        updateCaptureIcon();
        updateBrushIcon();
        updateFloatingIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_brush:
                // The flag is read with default false, so the first tap stores true and starts the
                // service, and the next tap stops it.
                boolean brushEnabled = !prefs.getBoolean("tools_brush", false);
                prefs.edit().putBoolean("tools_brush", brushEnabled).apply();

                Intent brushIntent = new Intent(getContext(), FloatingButtonControlBrushService.class);

                // Stops the service when the new flag is false and starts it when true; capture
                // below does the same with its own service.
                if (!brushEnabled) activity.stopService(brushIntent);
                else activity.startService(brushIntent);

                updateBrushIcon();
                break;
            case R.id.rlwebcamp:
                // Unlike brush and capture, no service is started here; the new flag goes to
                // PermissionActivity as the "boolean" extra.
                toggleState = !prefs.getBoolean("tools_camera", false);
                prefs.edit().putBoolean("tools_camera", toggleState).apply();

                Intent cameraIntent = new Intent(getContext(), PermissionActivity.class);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cameraIntent.putExtra("boolean", toggleState);

                activity.startActivity(cameraIntent);

                updateCameraIcon();
                break;
            case R.id.rlscreenshort:
                toggleState = !prefs.getBoolean("tools_capture", false);
                prefs.edit().putBoolean("tools_capture", toggleState).apply();

                Intent captureIntent = new Intent(getContext(), FloatingButtonControlCaptureService.class);

                if (toggleState) activity.startService(captureIntent);
                else activity.stopService(captureIntent);

                updateCaptureIcon();
                break;
            case R.id.rlfloting:
                // Acts only while the floating service instance exists and isBusy is false.
                // Otherwise the tap changes nothing, not even the icon.
                if (FloatingButtonControlService.instance != null && !FloatingButtonControlService.isBusy) {
                    // The read defaults to true, so with nothing stored the first tap turns the
                    // floating control off.
                    boolean floatingEnabled = !PreferenceUtils.getBoolean(activity, activity.getString(R.string.preference_floating_control_key), true);

                    if (floatingEnabled) {
                        try {
                            // The service is only started when overlays may be drawn
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
                                if (activity != null) {
                                    activity.startService(new Intent(activity, FloatingButtonControlService.class));
                                }
                            }

                            // ServiceStartedEvent is posted even when the overlay check skipped
                            // the start.
                            EventBus.getInstance().post(new ServiceStartedEvent());
                        } catch (Exception e) {
                            // Any exception returns before the preference is written, so the
                            // stored flag and the icon keep their old state.
                            return;
                        }
                    } else {
                        // Turning the control off only posts HideFloatingControlEvent; the service
                        // is not stopped here.
                        EventBus.getInstance().post(new HideFloatingControlEvent());
                    }

                    // Saved only after the start or hide step has finished without an exception.
                    PreferenceUtils.putBoolean(activity, activity.getString(R.string.preference_floating_control_key), floatingEnabled);

                    updateFloatingIcon();
                }

                break;
            case R.id.confirm_iv:
                dismiss();
                break;
            // Opens DrawingActivity and closes the sheet; as the last case it needs no break.
            case R.id.whitebord:
                activity.startActivity(new Intent(activity, DrawingActivity.class));
                this.dismiss();
        }
    }

    /**
     * Each update method colours its icon from the stored flag rather than from toggleState, so
     * the icon matches what was saved.
     */
    public final void updateBrushIcon() {
        if (prefs.getBoolean("tools_brush", false)) {
            setActiveIcon(rootView.findViewById(R.id.iv_brush));
        } else {
            setInactiveIcon(rootView.findViewById(R.id.iv_brush));
        }
    }

    public final void updateCameraIcon() {
        if (prefs.getBoolean("tools_camera", false)) {
            setActiveIcon(rootView.findViewById(R.id.iv_camera));
        } else {
            setInactiveIcon(rootView.findViewById(R.id.iv_camera));
        }
    }

    public final void updateCaptureIcon() {
        if (prefs.getBoolean("tools_capture", false)) {
            setActiveIcon(rootView.findViewById(R.id.iv_screenshort));
        } else {
            setInactiveIcon(rootView.findViewById(R.id.iv_screenshort));
        }
    }

    public final void updateFloatingIcon() {
        if (PreferenceUtils.getBoolean(activity, activity.getString(R.string.preference_floating_control_key), true)) {
            setActiveIcon(rootView.findViewById(R.id.iv_controll));
        } else {
            setInactiveIcon(rootView.findViewById(R.id.iv_controll));
        }
    }

    /**
     * Inactive icons use icon_color and active icons use icon_select, applied as a colour filter
     * over the image.
     */
    public final void setInactiveIcon(ImageView imageView) {
        imageView.setColorFilter(activity.getResources().getColor(R.color.icon_color));
    }

    public final void setActiveIcon(ImageView imageView) {
        imageView.setColorFilter(activity.getResources().getColor(R.color.icon_select));
    }
}
