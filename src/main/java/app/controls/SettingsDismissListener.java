/*
 * Refreshes the host's resolution, bit rate and frame rate displays when a settings dialog closes.
 * OverlayDialogListener attaches it to the video settings dialog.
 */
package app.controls;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class SettingsDismissListener implements DialogInterface.OnDismissListener {
  private final @NonNull HomeFragment host;

  public SettingsDismissListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    host.updateResolutionValue();
    host.updateBitRateValue();
    host.updateFpsValue();
  }
}
