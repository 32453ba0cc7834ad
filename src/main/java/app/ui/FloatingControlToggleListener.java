/*
 * Handles the floating-control switch. Turning it on asks the settings fragment to make permission
 * request 1112, starts the floating control through HomeActivity when no service instance exists
 * yet, stores true under the floating-control preference key, and posts ServiceStartedEvent on the
 * app bus. Turning it off stores false and posts HideFloatingControlEvent, so hiding the control
 * is left to whoever listens on the bus.
 */
package app.ui;

import android.widget.CompoundButton;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import app.bus.EventBus;
import app.events.HideFloatingControlEvent;
import app.events.ServiceStartedEvent;
import app.utils.PreferenceUtils;

public class FloatingControlToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsFragment owner;

    public FloatingControlToggleListener(SettingsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Any exception skips the remaining steps and the preference keeps its old value. This
            // includes a ClassCastException when the host is not a HomeActivity.
            try {
                owner.requestPermission(1112);
                if (FloatingButtonControlService.instance == null) {
                    ((HomeActivity) owner.getActivity()).startFloatingControl();
                }
                PreferenceUtils.putBoolean(owner.activity, owner.getString(R.string.preference_floating_control_key), true);
                EventBus.getInstance().post(new ServiceStartedEvent());
            } catch (Exception ignored) {
            }
        } else {
            PreferenceUtils.putBoolean(owner.activity, owner.getString(R.string.preference_floating_control_key), false);
            EventBus.getInstance().post(new HideFloatingControlEvent());
        }
    }
}
