/*
 * Applies a new base name to an image file while keeping its extension. An empty field only shows
 * an error and keeps the dialog open. From API level R it records the source file, the typed name
 * and the target file on the activity. It then asks the system for write access to the image's
 * MediaStore entry with request code 222. On older levels it renames the file directly, updates
 * the current imageList entry, refreshes the media index and the pager, and reports the outcome in
 * a toast.
 */
package viewer;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

import java.io.File;
import java.util.ArrayList;

public class RenameClickListener implements View.OnClickListener {
    public final FullViewImageActivity activity;
    public final EditText editText;
    public final AlertDialog dialog;
    public final File file;

    public RenameClickListener(FullViewImageActivity activity, EditText editText, AlertDialog dialog, File file) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        if (editText.getText().length() == 0) {
            editText.setError("Enter File name");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The dialog closes before the system write request starts, so a failed launch leaves
            // no dialog open.
            dialog.dismiss();
            ArrayList<Uri> editUriList = new ArrayList<Uri>();

            // The list entry takes the new name only once the write request succeeds, in
            // FullViewImageActivity.onActivityResult.
            activity.sourceFile = file;
            String parentPath = activity.sourceFile.getParent();
            String extension = activity.sourceFile.getName();
            // The extension keeps its dot and is taken from the last dot of the file name. For
            // "/x/my.clip.mp4" this gives ".mp4"; a name with no dot gives "".
            extension = extension.contains(".") ? extension.substring(extension.lastIndexOf(".")) : "";
            activity.pendingName = editText.getText().toString();
            // For "/x/my.clip.mp4" and typed "trip" the target is "/x/trip.mp4".
            activity.renamedFile = new File(parentPath + "/" + editText.getText().toString() + extension);
            // The media ID is looked up from the source file's absolute path and appended to the
            // external images collection.
            long mediaId = FullViewImageActivity.getMediaIdForPath(activity.sourceFile.getAbsolutePath(), activity.getApplicationContext());
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), mediaId);
            editUriList.add(imageUri);
            Context context = activity.getApplicationContext();
            StorageManager manager = activity.getSystemService(StorageManager.class);
            StorageVolume storageVolume = manager.getPrimaryStorageVolume();
            // createWriteRequest returns a pending intent for the system's permission prompt,
            // covering the single image URI.
            PendingIntent intent = MediaStore.createWriteRequest(context.getContentResolver(), editUriList);
            try {
                activity.startIntentSenderForResult(intent.getIntentSender(), 222, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only printed; pendingName and renamedFile stay set on the
                // activity.
                e.printStackTrace();
            }
        } else {
            String parentPath = file.getParent();
            String extension = file.getName();
            extension = extension.contains(".") ? extension.substring(extension.lastIndexOf(".")) : "";
            // The new file stays in the same directory and keeps the old extension.
            File newFile = new File(parentPath + "/" + editText.getText().toString() + extension);
            boolean rename = false;
            // renameTo would replace a picture that already has the new name.
            if (!newFile.exists() && file.renameTo(newFile)) {
                rename = true;
            }
            if (rename) {
                // Both the entry's name and its file are updated at the pager's current index,
                // which must still be the renamed image.
                FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).name = newFile.getName();
                FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).file = newFile;
                // Removes the MediaStore row for the old path so the gallery no longer lists it,
                // then broadcasts a scan of the new path.
                activity.getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{file.getAbsolutePath()});
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(newFile));
                activity.getApplicationContext().sendBroadcast(intent);
                // The label shows the typed name plus extension, matching newFile's name.
                activity.nameLabel.setText(editText.getText().toString() + extension);
                activity.pagerAdapter.notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), "Rename sucessfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Rename failed", Toast.LENGTH_SHORT).show();
            }
            // On this path the dialog closes after the attempt, whether the rename succeeded or
            // failed.
            dialog.dismiss();
        }
    }
}
