/*
 * Opens the orientation dialog on each click. When it is dismissed, the host refreshes its
 * orientation icon to show the choice made.
 */
package app.controls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.settings.OrientationDialog;

public class OptionsDialogListener implements View.OnClickListener {

  private final HomeFragment host;

  public OptionsDialogListener(HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Dialog dialog =
            new OrientationDialog(host.getContext(), host.getDialogInflater());
    // A dismiss listener fires however the dialog closes, so the icon is refreshed even when
    // nothing was changed.
    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            host.updateOrientationIcon();
          }
        });
    dialog.show();
  }
}
