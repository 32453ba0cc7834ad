/*
 * Forwards a tap on the tools panel's close icon straight to ToolsService.onClick, passing the
 * tapped view unchanged.
 */
package tools;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.Services.ToolsService;

/**
 * Close icon of the tools panel; the service's own click handling stops it, which removes the
 * panel.
 */
public class CloseClickListener implements View.OnClickListener {
    public final ToolsService service;

    public CloseClickListener(ToolsService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.onClick(view);
    }
}
