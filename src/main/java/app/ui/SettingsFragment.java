/*
 * Settings page of the home screen. onCreateView loads the default preferences, stores this page
 * in AppSettings.callback, fills every switch and value label, and routes row taps through onClick
 * to choice, message or permission dialogs built by showChoices and showMessage. Every handler
 * relies on settingsView, activity and preferences, which are only set in onCreateView. The public
 * on...Dismissed methods re-read the stored values; onResumeDialogDismissed first turns the camera
 * overlay setting off. Values are also re-read whenever the page becomes visible again.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.ShowTouchTutActivity;

import app.settings.AppSettings;
import app.utils.AppUtils;
import app.utils.PreferenceUtils;

/**
 * Third page of the home screen: switches and choices stored in the default preferences.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is null until onCreateView runs, which is what
     * setMenuVisibility checks for.
     */
    public View settingsView;
    /**
     * Host cast to HomeActivity, which throws ClassCastException under any other host; it also
     * serves as the context for every preference read and dialog.
     */
    public HomeActivity activity;
    /**
     * Read directly only for the three tools_* switches; the other keys go through
     * PreferenceUtils, which opens these same default preferences.
     */
    public SharedPreferences preferences;

    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment.
     */
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout parameters; the
        // fragment manager adds the view itself.
        settingsView = inflater.inflate(R.layout.fragment_settings, container, false);
        activity = (HomeActivity) getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Overwrites any earlier holder, so the slot always refers to the most recently created
        // settings view.
        AppSettings.callback = this;
        // Must come after the three assignments above, since refreshPreferences reads
        // settingsView, activity and preferences.
        refreshPreferences();
        settingsView.setOnClickListener(new NoOpViewClickListener(this));
        settingsView.findViewById(R.id.layout_choose_app).setOnClickListener(new NoOpClickListener(this));
        settingsView.findViewById(R.id.layout_whiteboard).setOnClickListener(new OpenDrawingClickListener(this));
        // These seven rows share this fragment's onClick, which dispatches on the view id; the two
        // rows above have their own listeners.
        int[] rows = {R.id.layout_language, R.id.layout_timer, R.id.layout_saving_alert, R.id.layout_show_touch,
                R.id.layout_storage, R.id.layout_save_location, R.id.layout_notification};
        for (int row : rows) {
            settingsView.findViewById(row).setOnClickListener(this);
        }
        return settingsView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Can be called before the view exists; the settingsView check below then skips the
        // refresh, and onCreateView does it instead.
        super.setMenuVisibility(menuVisible);
        // The record page changes the same settings, so they are read again whenever this page shows.
        if (menuVisible && settingsView != null) {
            refreshPreferences();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the camera request with the camera refused: the overlay cannot stay on.
        if (PreferenceUtils.getBoolean(activity, getString(R.string.preference_camera_overlay_key), false)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This only shows a message. While the flag stays set and the camera is refused, every
            // resume shows it again; onResumeDialogDismissed is the method here that clears the
            // flag.
            showMessage(getString(R.string.settings_camera_overlay), getString(R.string.camera_overlay_off_message),
                    new NoOpDialogClickListener(this), new ResumeDismissListener(this));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the row id; a view whose id is not listed below does nothing.
        int id = view.getId();
        if (id == R.id.layout_language) {
            // Labels come from languageEntries and the stored value from languageValue, so the two
            // arrays must be parallel; an unset language reads as "en".
            showChoices(R.string.settings_language, R.array.languageEntries, R.array.languageValue, R.string.language_key, "en",
                    new LanguageSelectListener(this), new CloseDialogListener(this));
        } else if (id == R.id.layout_timer) {
            // Same pattern with the timer arrays. An unset value reads as "3", and it must match
            // an element of the timer array for any row to start checked.
            showChoices(R.string.settings_timer, R.array.timerEntries, R.array.timer, R.string.timer_key, "3",
                    new TimerSelectListener(this), new DismissDialogListener(this));
        } else if (id == R.id.layout_saving_alert) {
            // One array serves as both labels and values, so the stored string is exactly the text
            // shown; the default is that array's first element.
            showChoices(R.string.settings_saving_alert, R.array.ProjectSavingAlertValues, R.array.ProjectSavingAlertValues,
                    R.string.project_Saving_alert_key, getSavingAlertDefault(),
                    new SaveOptionClickListener(this), new NoOpDialogConstructorListener(this));
        } else if (id == R.id.layout_show_touch) {
            startActivity(new Intent(activity, ShowTouchTutActivity.class));
        } else if (id == R.id.layout_storage) {
            // Built inline rather than through showMessage, because it needs a Cancel button as
            // well as a positive button, and showMessage sets only one button.
            new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.storage_permission_request_title))
                    .setMessage(getString(R.string.storage_permission_request_summary))
                    .setPositiveButton(getString(R.string.ok), new HomeActionClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new CloseDialogListener(this))
                    .setOnDismissListener(new PermissionDismissListener(this))
                    .show();
        } else if (id == R.id.layout_save_location) {
            // The message is the folder path itself, computed by
            // FloatingButtonControlService.saveFolder each time the row is tapped rather than
            // cached.
            showMessage(getString(R.string.settings_save_location), FloatingButtonControlService.saveFolder(activity).getPath(),
                    new DismissDialogListener(this), new InfoDismissListener(this));
        } else if (id == R.id.layout_notification) {
            // Reads the system's per-app notification setting at tap time; the dialog text
            // reflects the state at that moment.
            boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            showMessage(getString(R.string.settings_notifications), getString(enabled ? R.string.notifications_on : R.string.notifications_off),
                    new NoOpDialogClickListener(this), new NotifyDismissListener(this));
        }
    }

    /**
     * Sets every switch and value from the stored settings. Listeners are detached meanwhile, so
     * showing a value starts or stops nothing.
     */
    public void refreshPreferences() {
        // When a key is unset, the floating control and save-GIF switches show on and all the
        // other switches show off.
        bindSwitch(R.id.sw_floating_control, PreferenceUtils.getBoolean(activity, getString(R.string.preference_floating_control_key), true),
                new FloatingControlToggleListener(this));
        bindSwitch(R.id.sw_camera_overlay, PreferenceUtils.getBoolean(activity, getString(R.string.preference_camera_overlay_key), false),
                new OverlayToggleListener(this));
        // The three tool switches use literal keys instead of string resources, but they live in
        // the same default preferences as the rest.
        bindSwitch(R.id.sw_brush, preferences.getBoolean("tools_brush", false), new BrushToggleListener(this));
        bindSwitch(R.id.sw_capture, preferences.getBoolean("tools_capture", false), new CaptureToggleListener(this));
        bindSwitch(R.id.sw_camera, preferences.getBoolean("tools_camera", false), new CameraToggleListener(this));
        bindSwitch(R.id.sw_save_gif, PreferenceUtils.getBoolean(activity, getString(R.string.preference_save_gif_key), true),
                new SaveGifToggleListener(this));
        bindSwitch(R.id.sw_vibrate, PreferenceUtils.getBoolean(activity, getString(R.string.preference_vibrate_key), false),
                new VibrateToggleListener(this));
        boolean targetApp = PreferenceUtils.getBoolean(activity, getString(R.string.preference_enable_target_app_key), false);
        bindSwitch(R.id.sw_target_app, targetApp, new TargetAppToggleListener(this));
        // The choose-app row is clickable only while the stored target-app setting is on; this is
        // re-evaluated on every refresh.
        settingsView.findViewById(R.id.layout_choose_app).setEnabled(targetApp);
        // Keys, arrays and defaults match the corresponding showChoices calls in onClick, so each
        // label and its dialog's checked row agree.
        showValue(R.id.value_language, R.array.languageEntries, R.array.languageValue, R.string.language_key, "en");
        showValue(R.id.value_timer, R.array.timerEntries, R.array.timer, R.string.timer_key, "3");
        showValue(R.id.value_saving_alert, R.array.ProjectSavingAlertValues, R.array.ProjectSavingAlertValues,
                R.string.project_Saving_alert_key, getSavingAlertDefault());
    }

    public final void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat switchView = settingsView.findViewById(id);
        // Clearing the old listener before setChecked keeps this programmatic change from firing
        // it. Attaching the new one last means only later user toggles reach it.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
    }

    public final void showValue(int textId, int entries, int values, int key, String defaultValue) {
        // Finds the stored value's index in values and shows the entry at that index. For example,
        // if values is {"0","3","5"} and "3" is stored, entry 1 is shown. A value not in the array
        // gives null, which the TextView shows as empty.
        String value = PreferenceUtils.getString(activity, getString(key), defaultValue);
        ((TextView) settingsView.findViewById(textId)).setText(
                AppUtils.getEntryForValue(getResources().getStringArray(entries), getResources().getStringArray(values), value));
    }

    public final String getSavingAlertDefault() {
        // The first element acts as the default, so reordering the array changes what an unset
        // setting shows and selects; an empty array throws ArrayIndexOutOfBoundsException.
        return getResources().getStringArray(R.array.ProjectSavingAlertValues)[0];
    }

    /**
     * The choice listener stores the picked row; any close refreshes the page.
     */
    public final void showChoices(int title, int entries, int values, int key, String defaultValue,
                                  DialogInterface.OnClickListener select, DialogInterface.OnClickListener cancel) {
        // Read first so the dialog opens with the current choice checked. The checked index is the
        // value's position in values, or -1 (nothing checked) when it is absent. Entries supply
        // the row labels, so both arrays must have the same length and order.
        String value = PreferenceUtils.getString(activity, getString(key), defaultValue);
        new AlertDialog.Builder(activity)
                .setTitle(getString(title))
                .setSingleChoiceItems(getResources().getStringArray(entries),
                        AppUtils.indexOf(getResources().getStringArray(values), value), select)
                .setNegativeButton(android.R.string.cancel, cancel)
                .setOnDismissListener(new DialogDismissListener(this))
                .show();
    }

    public final void showMessage(String title, String message, DialogInterface.OnClickListener button,
                                  DialogInterface.OnDismissListener dismiss) {
        // Single-button dialog; unlike showChoices, the caller supplies the dismiss listener and
        // so decides what closing leads to.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), button)
                .setOnDismissListener(dismiss)
                .show();
    }

    /**
     * Opens the system screen for drawing over other apps when it is not yet allowed.
     */
    public void requestPermission(int requestCode) {
        activity.requestOverlayPermission(requestCode);
    }

    /**
     * Without the overlay permission, explains it first; the system screen opens when that
     * dialog closes.
     */
    public void checkOverlayPermission() {
        // When the permission is already granted, nothing is shown and nothing is requested.
        if (!Settings.canDrawOverlays(activity)) {
            showMessage(getString(R.string.settings_camera_overlay), getString(R.string.overlay_permission_message),
                    new NoOpDialogConstructorListener(this), new OverlayDismissListener(this));
        }
    }

    public void requestCameraPermission(int requestCode) {
        // Asks only when the permission is not yet granted. The request goes through the activity,
        // so the answer arrives in the activity's onRequestPermissionsResult under requestCode.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    /**
     * Like the other dismiss hooks below, this re-reads stored values so the page shows whatever
     * was changed while the dialog was open.
     */
    public void onInfoDialogDismissed() {
        refreshPreferences();
    }

    public void onNotifyDialogDismissed() {
        refreshPreferences();
    }

    public void onOverlayDialogDismissed() {
        // The refresh runs right after asking, before any answer can come back, so it shows the
        // values as stored at that moment.
        requestPermission(1112);
        refreshPreferences();
    }

    public void onPermissionDialogDismissed() {
        refreshPreferences();
    }

    public void onResumeDialogDismissed() {
        // Writes false first so the refresh that follows shows the camera overlay switch off;
        // apply makes the new value readable immediately.
        PreferenceUtils.putBoolean(activity, getString(R.string.preference_camera_overlay_key), false);
        refreshPreferences();
    }
}
