/*
 * Handles the camera-overlay switch: turning it on first asks for the overlay permission and then
 * the camera permission, and every change, on or off, is saved as a boolean preference.
 */
package app.ui;

import android.widget.CompoundButton;

import app.utils.PreferenceUtils;

import com.telsavex.recorder.xyzscreenrecorder.R;

public class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public OverlayToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Permissions are asked only when switched on; 1117 is the request code the fragment
        // receives back.
        if (isChecked) {
            fragment.checkOverlayPermission();
            fragment.requestCameraPermission(1117);
        }
        PreferenceUtils.putBoolean(fragment.getActivity(), fragment.getString(R.string.preference_camera_overlay_key), isChecked);
    }
}
