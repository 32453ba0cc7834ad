package app.controls;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCaptureService;

public class CaptureToggleListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public CaptureToggleListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // Flips the stored flag, with an absent key counting as off, saves it, then starts or stops
    // the capture service to match.
    boolean stateScreenshot = !host.preferences.getBoolean("tools_capture", false);

    host.preferences.edit().putBoolean("tools_capture", stateScreenshot).apply();

    if (!stateScreenshot) {
      host.activity.stopService(new Intent(host.getContext(), FloatingButtonControlCaptureService.class));
    } else {
      host.activity.startService(new Intent(host.getContext(), FloatingButtonControlCaptureService.class));
    }

    host.updateScreenshotTool();
  }
}
