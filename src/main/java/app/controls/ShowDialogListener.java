/*
 * Opens the tools dialog on each click, built on the host activity and the host's dialog inflater.
 * When the dialog is dismissed, the host refreshes the brush, screenshot, camera and floating
 * control views.
 */
package app.controls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import app.settings.ToolsDialog;

public class ShowDialogListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public ShowDialogListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Dialog dialog = new ToolsDialog(host.activity, host.getDialogInflater());

    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            // All four views are refreshed on every dismissal, whichever of them the dialog
            // touched.
            host.updateBrushTool();
            host.updateScreenshotTool();
            host.updateCameraTool();
            host.updateFloatingControlTool();
          }
        });

    dialog.show();
  }
}
