/*
 * Opens the video settings dialog on each click. Its dismissal is handled by
 * SettingsDismissListener, which refreshes the host's resolution, bit rate and frame rate values.
 */
package app.controls;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

import app.settings.VideoSettingsDialog;

public class OverlayDialogListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public OverlayDialogListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Dialog dialog = new VideoSettingsDialog(host.getContext(), host.getDialogInflater());

    dialog.setOnDismissListener(new SettingsDismissListener(host));

    dialog.show();
  }
}
