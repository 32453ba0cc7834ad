/*
 * Dialog button listener that ignores its fragment argument and dismisses the dialog whatever
 * button index is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public class NoOpDialogConstructorListener implements DialogInterface.OnClickListener {
    public NoOpDialogConstructorListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
