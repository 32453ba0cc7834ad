/*
 * Click handler that only dismisses its dialog. The owner passed in is not kept.
 */
package app.ui;

import android.content.DialogInterface;

public class CloseDialogListener implements DialogInterface.OnClickListener {

    public CloseDialogListener(SettingsFragment owner) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
