/*
 * Stops the floating control service on click, if an instance exists, then refreshes the host's
 * pause and resume buttons. With no instance, nothing happens.
 */
package app.controls;

import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

public class ServiceStopListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public ServiceStopListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    FloatingButtonControlService instance = FloatingButtonControlService.instance;
    if (instance != null) {
      instance.stop();
      host.updatePauseResumeButtons();
    }
  }
}
