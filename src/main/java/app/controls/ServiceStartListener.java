/*
 * Starts a recording from the home screen. With a service instance present, it shows the overlay
 * unless a countdown is already running. Without one, it starts the floating control, saves the
 * control as enabled, posts a started event and schedules the countdown.
 */
package app.controls;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import app.bus.EventBus;
import app.events.ServiceStartedEvent;
import app.utils.PreferenceUtils;

public class ServiceStartListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public ServiceStartListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {

    // The field is read once here; the delayed task reads it again when it runs.
    FloatingButtonControlService instance = FloatingButtonControlService.instance;

    if (instance != null) {
      // While a countdown is running the click is ignored, so repeated taps do not restart it.
      if (!FloatingButtonControlService.isCountingDown) {
        FloatingButtonControlService.instance.show();
        host.updatePauseResumeButtons();
      }
    } else {
      // Otherwise the floating control is started and marked enabled, and the start task runs 1000
      // ms later, reading the static instance at that time; the service shows the countdown.
      host.activity.startFloatingControl();
      PreferenceUtils.putBoolean(
              host.activity, host.getString(R.string.preference_floating_control_key), true);

      EventBus.getInstance().post(new ServiceStartedEvent());

      Runnable startRunnable =
          new Runnable() {
            @Override
            public void run() {
              // Checked again at run time, so a countdown begun during the one-second delay is not
              // started twice.
              if (!FloatingButtonControlService.isCountingDown) {
                FloatingButtonControlService.instance.countdown();
                host.updatePauseResumeButtons();
              }
            }
          };

      // A Handler made here uses the current thread's looper, which is the main thread for a click
      // callback.
      new Handler().postDelayed(startRunnable, 1000L);
    }
  }
}
