/*
 * Saves the camera tool switch under "tools_camera" and opens PermissionActivity in a new task,
 * passing the new state as the "boolean" extra. Unlike the brush and capture switches, this
 * handler starts or stops no service itself.
 */
package app.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;

public class CameraToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment owner;

    public CameraToggleListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.preferences.edit().
                putBoolean("tools_camera", isChecked).apply();
        Intent intent = new Intent(owner.activity, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("boolean", isChecked);
        // The launch goes through the fragment, so it must be attached to an activity when the
        // switch changes.
        owner.startActivity(intent);
    }
}
