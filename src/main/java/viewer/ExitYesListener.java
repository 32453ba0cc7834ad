/*
 * Dialog button handler for leaving the app.
 */
package viewer;

import android.content.DialogInterface;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

/**
 * Yes in the Exit dialog closes the app.
 */
public class ExitYesListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public ExitYesListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // finishAffinity closes this activity and every activity below it in the task with the
        // same affinity, not just the current screen.
        activity.finishAffinity();
    }
}
