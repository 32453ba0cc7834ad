/*
 * Handles the viewer's delete button: it shows a confirmation dialog pinned to the bottom of the
 * screen and, on confirm, deletes the image at the pager's current position. From API level R the
 * MediaStore row is deleted directly, and a SecurityException turns into a system delete request
 * launched through the activity's launcher, whose result DeleteResultListener handles. Older
 * levels try the storage helper and File.delete, then walk a Storage Access Framework tree saved
 * in the "Gallery" preferences. removeCurrentImage is shared with DeleteResultListener so both
 * paths update imageList, the pager and the name label the same way.
 */
package viewer;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

import documentfile.DocumentFile;
import documentfile.TreeDocumentFile;
import storage.StorageUtils;
import app.ui.PhotosFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DeleteClickListener implements View.OnClickListener {
    public final FullViewImageActivity activity;

    public DeleteClickListener(FullViewImageActivity activity) {
        this.activity = activity;
    }

    /** Removes the shown image from the list and refreshes the pager and the name label. */
    static void removeCurrentImage(FullViewImageActivity activity) {
        // The index comes from the pager's current item, so this must run while that item still
        // refers to the image being deleted.
        FullViewImageActivity.imageList.remove(activity.imagePager.getCurrentItem());
        // Removing the last image finishes the activity, since there is nothing left to show or
        // label.
        if (FullViewImageActivity.imageList.size() == 0) {
            activity.finish();
        } else {
            activity.imagePager.getAdapter().notifyDataSetChanged();
            // The current item is read again after the refresh, so the label shows whichever image
            // now sits at that position.
            activity.nameLabel.setText(FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).name);
        }
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to Delete this image?");

        builder.setIcon(R.drawable.ic_delete_color);
        builder.setPositiveButton("Delete", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The flag is set as soon as the user confirms, before the delete is attempted and
                // whether or not it succeeds.
                PhotosFragment.reloadPending = true;
                File imageFile = new File(FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.sourceFile = imageFile;
                    long mediaId = FullViewImageActivity.getMediaIdForPath(imageFile.getAbsolutePath(), activity);
                    // The content URI is the external images collection with the media ID
                    // appended.
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), mediaId);
                    ActivityResultLauncher<IntentSenderRequest> launcher = activity.activityLauncher;
                    ContentResolver contentResolver = activity.getContentResolver();
                    boolean removed = false;
                    try {
                        // Success means at least one row was deleted; a SecurityException is
                        // thrown when the app may not delete this item by itself.
                        removed = contentResolver.delete(imageUri, null, null) > 0;
                    } catch (SecurityException securityException) {
                        PendingIntent intent = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ArrayList<Uri> collection = new ArrayList<Uri>();
                            collection.add(imageUri);
                            // createDeleteRequest wraps the URI in a pending intent for the
                            // system's delete confirmation.
                            intent = MediaStore.createDeleteRequest(contentResolver, collection);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (securityException instanceof RecoverableSecurityException) {
                                intent = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent();
                            }
                        }
                        // With no pending intent nothing is launched and the image stays listed.
                        if (intent != null) {
                            IntentSender intentSender = intent.getIntentSender();
                            // DeleteResultListener removes the entry once the user confirms.
                            launcher.launch(new IntentSenderRequest.Builder(intentSender).setFillInIntent(null).setFlags(0, 0).build(), null);
                        }
                    }
                    // If delete returned zero rows without throwing, removed stays false and the
                    // user sees no message.
                    if (removed) {
                        // After a direct delete the entry is removed.
                        removeCurrentImage(activity);
                        Toast.makeText(activity.getApplicationContext(), "Delete sucessfully", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Context context = activity.getApplicationContext();
                    boolean deleteStatus = StorageUtils.delete(imageFile, context);
                    // File.delete runs after the helper; the SD card tree route is taken only when
                    // both report failure, otherwise the delete counts as done.
                    if (!imageFile.delete() && !deleteStatus) {
                        // The SD card route needs a non-null root for this file; without one,
                        // success is judged by whether the file still exists.
                        if (StorageUtils.getSdCardRoot(imageFile, context) != null) {
                            DocumentFile document = null;
                            String sdCard = StorageUtils.getSdCardRoot(imageFile, context);
                            if (sdCard != null) {
                                try {
                                    String fullPath = imageFile.getCanonicalPath();
                                    if (!sdCard.equals(fullPath)) {
                                        // The root and its separator are dropped: root "/sd" and
                                        // file "/sd/Pics/a.png" give "Pics/a.png", which assumes
                                        // the canonical path lies under the root.
                                        String relativePath = fullPath.substring(sdCard.length() + 1);
                                        SharedPreferences preferences = context.getSharedPreferences("Gallery", Context.MODE_PRIVATE);
                                        // The saved tree URI string defaults to empty, which gives
                                        // no tree URI, so document stays null and nothing is
                                        // deleted.
                                        String baseTreeUri = preferences.getString("sdcardpath", "");
                                        Log.d("TAG", "getDocumentFile: " + baseTreeUri);

                                        Uri treeUri = baseTreeUri != null && !TextUtils.isEmpty(baseTreeUri) ? Uri.parse(baseTreeUri) : null;
                                        if (treeUri != null) {
                                            // start with root of SD card and then parse through document tree.
                                            document = new TreeDocumentFile(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
                                            // Walks the tree one segment at a time. A missing
                                            // segment leaves document null, so nothing is deleted.
                                            String[] parts = relativePath.split("\\/");
                                            for (int i = 0; i < parts.length; i++) {
                                                DocumentFile nextDocument;
                                                // Once a lookup returns null, document
                                                // stays null and the remaining segments are skipped.
                                                if (parts[i] == null || document == null) {
                                                    continue;
                                                }
                                                // Each lookup lists every child of the current
                                                // directory, so a deep path costs one full listing
                                                // per segment.
                                                nextDocument = document.findFile(parts[i]);
                                                document = nextDocument;
                                            }
                                        }
                                    } else {
                                        // When the file is the SD card root itself, no tree walk
                                        // happens and document stays null.
                                        SharedPreferences preferences = context.getSharedPreferences("Gallery", Context.MODE_PRIVATE);
                                        Log.d("TAG", "getDocumentFile: " + preferences.getString("sdcardpath", ""));
                                    }
                                } catch (IOException ignored) {
                                } catch (Exception e) {
                                    // Any other failure, such as a path shorter than the root,
                                    // drops the partly walked document so nothing is deleted.
                                    document = null;
                                    SharedPreferences preferences = context.getSharedPreferences("Gallery", Context.MODE_PRIVATE);
                                    Log.d("TAG", "getDocumentFile: " + preferences.getString("sdcardpath", ""));
                                }

                            }
                            boolean status = false;
                            if (document != null) {
                                try {
                                    TreeDocumentFile documentFile = (TreeDocumentFile) document;
                                    // deleteDocument reports success as a boolean; an exception
                                    // from the provider leaves status false.
                                    status = DocumentsContract.deleteDocument(documentFile.context.getContentResolver(),
                                            documentFile.uri);
                                } catch (Exception ignored) {
                                }
                            }
                            deleteStatus = status;
                        } else {
                            // Without an SD card root, the delete counts as successful only if the
                            // file is already gone.
                            deleteStatus = !imageFile.exists();
                        }
                    } else {
                        // Either the helper or File.delete succeeded.
                        deleteStatus = true;
                    }
                    Log.d(activity.LOG_TAG, "onClick: " + deleteStatus + "   " + imageFile.getAbsolutePath());
                    // Only a confirmed success removes the entry; on failure the list and pager
                    // stay untouched and only the log records it.
                    if (deleteStatus) {
                        removeCurrentImage(activity);
                        Toast.makeText(activity.getApplicationContext(), "Delete sucessfully", Toast.LENGTH_LONG).show();
                    }
                    Log.e("-->", " >= 14");
                    // Rescans the deleted file's path so the media index catches up with the
                    // removal. The completion callback only logs.
                    MediaScannerConnection.scanFile(activity, new String[]{imageFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.e("ExternalStorage", "Scanned " + path + ":");
                                    Log.e("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                }
                // The dialog is dismissed on both API paths, after any direct removal.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("cancel", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        AlertDialog dialogs = builder.create();
        Window windows = dialogs.getWindow();
        WindowManager.LayoutParams wlps = windows.getAttributes();
        // The dialog sits at the bottom of the screen and the background is not dimmed.
        wlps.gravity = Gravity.BOTTOM;
        wlps.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windows.setAttributes(wlps);
        dialogs.show();
        // The buttons are read after show, since AlertDialog creates them when it is shown; before
        // that they would be null.
        Button buttonCancel = dialogs.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button delete = dialogs.getButton(AlertDialog.BUTTON_POSITIVE);

        delete.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.color_fffd6a4d));
        buttonCancel.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.color_fffd6a4d));

        // The width is set after show so the dialog spans the screen instead of the theme's
        // default width.
        dialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
}
