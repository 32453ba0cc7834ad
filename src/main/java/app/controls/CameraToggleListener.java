/*
 * Toggles the camera tool flag "tools_camera" in the host's preferences on each click. It then
 * starts PermissionActivity in a new task with the new state as an extra, and refreshes the camera
 * tool view.
 */
package app.controls;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.PermissionActivity;

public class CameraToggleListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public CameraToggleListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // An unset flag reads as false, so it becomes true at the first click.
    boolean stateCamera = !host.preferences.getBoolean("tools_camera", false);

    host.preferences.edit().putBoolean("tools_camera", stateCamera).apply();

    Intent intent = new Intent(host.getContext(), PermissionActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("boolean", stateCamera);

    host.launchActivity(intent);

    host.updateCameraTool();
  }
}
