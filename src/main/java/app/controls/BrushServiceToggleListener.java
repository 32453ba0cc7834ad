/*
 * Toggles the floating brush tool on each click. The "tools_brush" flag in the host's preferences
 * is flipped, and the brush service is started or stopped to match. The host's brush view is then
 * refreshed.
 */
package app.controls;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlBrushService;

public class BrushServiceToggleListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public BrushServiceToggleListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // A missing key reads as false, so the first click turns the tool on.
    boolean stateBrush = !host.preferences.getBoolean("tools_brush", false);

    host.preferences.edit().putBoolean("tools_brush", stateBrush).apply();

    // The service follows the new flag: false stops it and true starts it.
    if (!stateBrush) {
      host.activity.stopService(new Intent(host.getContext(), FloatingButtonControlBrushService.class));
    } else {
      host.activity.startService(new Intent(host.getContext(), FloatingButtonControlBrushService.class));
    }

    host.updateBrushTool();
  }
}
