/*
 * Unlike the brush and capture switches, this one starts no service itself; the camera change is
 * handed to an activity.
 */
package tools;

import android.content.Intent;
import android.widget.CompoundButton;

import com.telsavex.recorder.xyzscreenrecorder.Services.ToolsService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;

import app.bus.EventBus;
import app.events.CameraToolChangedEvent;

/**
 * Tools panel camera switch: saves "tools_camera" and hands the new state to PermissionActivity,
 * which asks for the camera and starts or stops the camera bubble.
 */
public class CameraCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ToolsService service;

    public CameraCheckedListener(ToolsService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        service.prefs.edit().putBoolean("tools_camera", isChecked).apply();
        Intent intent = new Intent(service, PermissionActivity.class);
        // Required because the context is a service, not an activity; without the flag
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The new state travels under the extra key "boolean".
        intent.putExtra("boolean", isChecked);
        service.startActivity(intent);
        // Posted right after the launch, without waiting for the permission outcome.
        EventBus.getInstance().post(new CameraToolChangedEvent());
    }
}
