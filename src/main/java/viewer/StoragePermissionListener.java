/*
 * Dialog button handler that asks for storage access; the answer arrives in StoragePerActivity's
 * onRequestPermissionsResult, where the request code identifies it.
 */
package viewer;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.StoragePerActivity;

/**
 * The rationale dialog's button asks for read and write storage under 251.
 */
public class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final StoragePerActivity activity;

    public StoragePermissionListener(StoragePerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Both permissions go in one request, so the result arrays hold two entries, read first
        // and write second.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 251);
    }
}
