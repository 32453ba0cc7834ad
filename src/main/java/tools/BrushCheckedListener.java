/*
 * Reacts to the brush switch in the tools panel, keeping the stored preference, the floating brush
 * service and the record page in step.
 */
package tools;

import android.content.Intent;
import android.widget.CompoundButton;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlBrushService;
import com.telsavex.recorder.xyzscreenrecorder.Services.ToolsService;

import app.bus.EventBus;
import app.events.BrushToolChangedEvent;

/**
 * Tools panel brush switch: saves "tools_brush", starts or stops the floating brush button and
 * tells the record page to repaint its icon.
 */
public class BrushCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ToolsService service;

    public BrushCheckedListener(ToolsService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so
        // readers of these preferences reacting to the event below see the new state.
        service.prefs.edit().putBoolean("tools_brush", isChecked).apply();
        Intent intent = new Intent(service, FloatingButtonControlBrushService.class);
        if (isChecked) {
            // The same intent targets the service in both branches, so start and stop always
            // match.
            service.startService(intent);
        } else {
            service.stopService(intent);
        }
        EventBus.getInstance().post(new BrushToolChangedEvent());
    }
}
