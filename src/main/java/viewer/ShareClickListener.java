/*
 * Shares the full-screen viewer's current picture with another app through a content uri and the
 * system chooser.
 */
package viewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {
    public final FullViewImageActivity activity;

    public ShareClickListener(FullViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Sends the picture on the current page through the package's FileProvider.
        File file = new File(FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).getPath());
        // The authority must match a FileProvider declared as the package name plus .fileprovider;
        // getUriForFile throws IllegalArgumentException for files outside that provider's paths.
        Uri imageUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the receiving app read the content uri without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_intent_notification_title)));
    }
}
