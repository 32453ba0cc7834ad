/*
 * Switches the floating control on or off, but only while a service instance already exists and is
 * not busy. The stored preference, defaulting to true, decides the direction. Turning off saves
 * false and posts a hide event. Turning on goes through the host's start path, starts the control
 * if needed, saves true and posts a started event.
 */
package app.controls;

import android.view.View;
import android.widget.Toast;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import app.bus.EventBus;
import app.events.HideFloatingControlEvent;
import app.events.ServiceStartedEvent;
import app.utils.PreferenceUtils;

public class FloatingControlToggleListener implements View.OnClickListener {

  private final HomeFragment host;

  public FloatingControlToggleListener(HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {

    FloatingButtonControlService instance = FloatingButtonControlService.instance;

    // With no running service the click does nothing, so this listener cannot bring the control up
    // from scratch.
    if (instance == null) {
      return;
    }

    if (FloatingButtonControlService.isBusy) {
      return;
    }

    // A missing preference counts as on, so the click turns the control off.
    if (PreferenceUtils.getBoolean(
            host.activity,
            host.getString(R.string.preference_floating_control_key),
        true)) {
      PreferenceUtils.putBoolean(
              host.activity, host.getString(R.string.preference_floating_control_key), false);
      EventBus.getInstance().post(new HideFloatingControlEvent());
    } else {
      // If enabling throws, the steps after the failing call are skipped, the control is kept off
      // and the user is told.
      try {
        HomeFragment.startCaptureOrService(host, 1112);

        // Reads the static field afresh; it was non-null at the start of the method, so this runs
        // only if it has since become null.
        if (FloatingButtonControlService.instance == null) {
          host.activity.startFloatingControl();
        }

        PreferenceUtils.putBoolean(
            host.activity, host.getString(R.string.preference_floating_control_key), true);

        EventBus.getInstance().post(new ServiceStartedEvent());

      } catch (Exception e) {
        PreferenceUtils.putBoolean(
            host.activity, host.getString(R.string.preference_floating_control_key), false);
        Toast.makeText(host.activity, R.string.floating_control_not_started, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
