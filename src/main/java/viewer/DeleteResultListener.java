package viewer;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

public final class DeleteResultListener implements ActivityResultCallback<ActivityResult> {
    public final FullViewImageActivity activity;

    public DeleteResultListener(FullViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only RESULT_OK removes the entry and shows the toast. A cancelled system delete dialog
        // leaves the list as it is and produces no message.
        if (result.getResultCode() == Activity.RESULT_OK) {
            DeleteClickListener.removeCurrentImage(activity);
            Toast.makeText(activity, "deleted", Toast.LENGTH_SHORT).show();
        }
    }
}
