package app.controls;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import app.bus.EventBus;
import app.events.HideFloatingControlEvent;
import app.events.ServiceStartedEvent;
import app.utils.PreferenceUtils;

/**
 * Handles clicks that switch the floating control on or off, starting from the stored preference.
 */
public class FloatingControlSwitchListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public FloatingControlSwitchListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {

    // Clicks are ignored entirely while the service reports itself busy.
    if (FloatingButtonControlService.isBusy) {
      return;
    }

    // The stored flag defaults to true, so with no saved value the control counts as on and the
    // click turns it off.
    boolean newState =
        !PreferenceUtils.getBoolean(
            host.activity, host.getString(R.string.preference_floating_control_key), true);

    if (newState) {
      // If enabling throws, the control is kept off, the user is told and the method returns
      // early, so the final preference write is skipped.
      try {
        // Passes request code 1112 through the host's start path. An exception here is caught
        // below, so the service is not started and the flag is set false.
        HomeFragment.startCaptureOrService(host, 1112);

        FloatingButtonControlService instance = FloatingButtonControlService.instance;

        // The floating control is started only when no service instance exists yet; an existing
        // one is reused.
        if (instance == null) {
          host.activity.startFloatingControl();
        }

        PreferenceUtils.putBoolean(
            host.activity, host.getString(R.string.preference_floating_control_key), true);

        EventBus.getInstance().post(new ServiceStartedEvent());

      } catch (Exception e) {
        PreferenceUtils.putBoolean(
            host.activity, host.getString(R.string.preference_floating_control_key), false);
        Toast.makeText(host.activity, R.string.floating_control_not_started, Toast.LENGTH_SHORT).show();
        return;
      }
    } else {
      PreferenceUtils.putBoolean(
              host.activity, host.getString(R.string.preference_floating_control_key), false);
      // Posts a hide event on the bus instead of stopping the service here.
      EventBus.getInstance().post(new HideFloatingControlEvent());
    }

    // Reached only on success or when turning off, and writes the same value already saved in that
    // branch.
    PreferenceUtils.putBoolean(
        host.activity, host.getString(R.string.preference_floating_control_key), newState);
  }
}
