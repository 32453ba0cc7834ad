/*
 * Opens the viewer's overflow menu anchored to the clicked view, offering rename and copy path for
 * the image at the pager's current position. Rename builds a bottom-pinned dialog from the rename
 * layout and pre-fills the name without its extension. It hands the renaming to
 * RenameClickListener and cancelling to DismissClickListener. Copy path puts the file path on the
 * clipboard.
 */
package viewer;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

import java.io.File;

public class PopupMenuClickListener implements View.OnClickListener {

    public final FullViewImageActivity activity;

    public PopupMenuClickListener(FullViewImageActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"ResourceAsColor", "NonConstantResourceId"})
    @Override
    public void onClick(View view) {

        PopupMenu popupMenu = new PopupMenu(activity, view);
        // The menu is rebuilt from the gallery menu resource on every click.
        popupMenu.getMenuInflater().inflate(R.menu.gallery_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_rename:
                        // The path is read once when the item is chosen, so the dialog keeps
                        // renaming this file even if the pager moves.
                        String path = FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).getPath();
                        AlertDialog.Builder builders = new AlertDialog.Builder(activity);
                        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
                        EditText mEdit = mView.findViewById(R.id.rename_edittext);
                        TextView txt_rename = mView.findViewById(R.id.txt_rename);
                        builders.setView(mView);
                        File f = new File(path);
                        Log.d(activity.LOG_TAG, "renameFile: " + f.getName());
                        // The file name up to its last dot pre-fills the field: for "my.clip.mp4" the
                        // field shows "my.clip". A name with no dot is shown whole.
                        mEdit.setText(f.getName().contains(".") ? f.getName().substring(0, f.getName().lastIndexOf('.')) : f.getName());
                        // The dialog is created before the listeners are attached because the
                        // rename and cancel handlers both need the instance to dismiss it.
                        AlertDialog dialogs = builders.create();
                        // The rename listener receives the file built from the list entry's path, not
                        // from the displayed name.
                        txt_rename.setOnClickListener(new RenameClickListener(activity, mEdit, dialogs, f));
                        TextView txt_cancel = mView.findViewById(R.id.txt_cancel);
                        // Cancel only closes the dialog; the file is left as it is.
                        txt_cancel.setOnClickListener(new DismissClickListener(activity, dialogs));
                        Window windows = dialogs.getWindow();
                        WindowManager.LayoutParams wlps = windows.getAttributes();
                        wlps.gravity = Gravity.BOTTOM;
                        // Clearing the dim flag keeps the viewer fully visible behind the dialog.
                        wlps.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        windows.setAttributes(wlps);
                        dialogs.show();
                        // The layout call follows show so the dialog spans the full width.
                        dialogs.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        break;

                    case R.id.menu_copy_path:
                        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip holds the raw file path under the label "Copied".
                        ClipData clipData = ClipData.newPlainText("Copied", FullViewImageActivity.imageList.get(activity.imagePager.getCurrentItem()).getPath());
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(activity.getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning true marks every item click as handled, including ids this switch does
                // not match.
                return true;
            }
        });
        popupMenu.show();
    }
}
