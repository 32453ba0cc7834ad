package app.controls;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

public class ServiceToggleListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public ServiceToggleListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {

    FloatingButtonControlService instance = FloatingButtonControlService.instance;
    // While running, the overlay is hidden and restarted after 1000 ms; with no instance, nothing
    // is scheduled. When not running and no instance exists, the floating control is started.
    if (FloatingButtonControlService.isRunning) {
      if (instance != null) {
        instance.hide();
        // Give the service a second before showing the overlay again.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // Reads the static instance again when the task runs, not the local captured before
            // the delay.
            FloatingButtonControlService.instance.startOverlay(host.getContext());
            host.updatePauseResumeButtons();
          }
        }, 1000L);
      }
    } else if (instance == null) {
      host.activity.startFloatingControl();
    } else {
      instance.startOverlay(host.getContext());
      host.updatePauseResumeButtons();
    }
  }
}
