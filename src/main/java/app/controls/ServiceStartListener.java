package app.controls;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import app.bus.EventBus;
import app.events.ServiceStartedEvent;
import app.timer.CountdownTimer;
import app.utils.PreferenceUtils;

public class ServiceStartListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public ServiceStartListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {

    boolean isCountingDown = FloatingButtonControlService.isCountingDown;

    FloatingButtonControlService instance = FloatingButtonControlService.instance;

    // With a live service, a tap only shows the overlay, and it is ignored while a countdown is
    // running.
    if (instance != null) {
      if (!FloatingButtonControlService.isCountingDown) {
        FloatingButtonControlService.instance.show();
        host.updatePauseResumeButtons();
      }
    } else {
      // Otherwise the floating control is started and marked enabled, and the start task runs 1000
      // ms later, reading the static instance at that time.
      host.activity.startFloatingControl();
      PreferenceUtils.putBoolean(
              host.activity, host.getString(R.string.preference_floating_control_key), true);

      EventBus.getInstance().post(new ServiceStartedEvent());

      Runnable startRunnable =
          new Runnable() {
            @Override
            public void run() {
              if (!FloatingButtonControlService.isCountingDown) {

                FloatingButtonControlService component = FloatingButtonControlService.instance;

                Animation animation =
                    AnimationUtils.loadAnimation(
                        component.getApplicationContext(), R.anim.scale_tv);

                String start =
                    PreferenceUtils.getString(
                        component,
                        component.getString(R.string.timer_key),
                        "3");

                // The timer is stored as a string of seconds and defaults to "3".
                int delay =
                    Integer.valueOf(start);

                // A timer of 0 starts recording at once, otherwise a countdown overlay is shown first.
                if (delay == 0) {
                  component.startRecording();
                } else {
                  // Set before the overlay is added so that a repeated tap cannot show the overlay
                  // during the countdown.
                  FloatingButtonControlService.isCountingDown = true;
                  if (component.windowManager != null && component.rootLayout != null) {
                    component.windowManager.addView(
                        component.rootLayout, component.layoutParams);
                  }
                  // The countdown starts one above the setting: a timer of 3 shows 4 and runs (3 +
                  // 1) * 1000 = 4000 ms in 1000 ms ticks.
                  component.countdownText.setText("" + (delay + 1));
                  new CountdownTimer(component, ((delay + 1) * 1000), 1000L, animation)
                      .start();
                }

                host.updatePauseResumeButtons();
              }
            }
          };

      new Handler().postDelayed(startRunnable, 1000L);
    }
  }
}
