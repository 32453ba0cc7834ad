/*
 * Reacts to the capture switch of the tools panel; the flow matches the brush switch but drives
 * the floating capture service and its own preference key.
 */
package tools;

import android.content.Intent;
import android.widget.CompoundButton;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCaptureService;
import com.telsavex.recorder.xyzscreenrecorder.Services.ToolsService;

import app.bus.EventBus;
import app.events.CaptureToolChangedEvent;

/**
 * Tools panel capture switch: saves "tools_capture", starts or stops the floating capture button
 * and tells the record page to repaint its icon.
 */
public class CaptureCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ToolsService service;

    public CaptureCheckedListener(ToolsService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before the service change and the event, so anything reading tools_capture on
        // that event sees the new value.
        service.prefs.edit().putBoolean("tools_capture", isChecked).apply();
        Intent intent = new Intent(service, FloatingButtonControlCaptureService.class);
        if (isChecked) {
            service.startService(intent);
        } else {
            // Stopping a service that is not running is harmless; stopService then returns false.
            service.stopService(intent);
        }
        EventBus.getInstance().post(new CaptureToolChangedEvent());
    }
}
