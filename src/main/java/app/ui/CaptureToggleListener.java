/*
 * Saves the capture tool switch under "tools_capture" in the settings fragment's preferences, then
 * starts or stops the floating capture control service to match the new state.
 */
package app.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCaptureService;

public class CaptureToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment owner;

    public CaptureToggleListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.preferences.edit().
                putBoolean("tools_capture", isChecked).apply();
        // One explicit intent serves both branches. Calling stopService on a service that is not
        // running just returns false, so switching off twice is harmless.
        Intent intent = new Intent(owner.activity, FloatingButtonControlCaptureService.class);
        if (!isChecked) {
            owner.activity.stopService(intent);
        } else {
            owner.activity.startService(intent);
        }
    }
}
