/*
 * Robolectric tests that drive the full-screen picture viewer through its buttons, popup menu and
 * dialogs, then check the files on disk, the static image list and the visible name label. Every
 * test gets its pictures and folder from the helpers in PhotosFragmentTest. prepare runs first,
 * picture writes image files into folder, and the viewer is reached by opening the grid and then
 * the viewer at position 1. Because imageList is static and shared with the activity, assertions
 * read it directly, so the order of steps inside each test matters.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.telsavex.recorder.xyzscreenrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import static app.ui.PhotosFragmentTest.folder;
import static app.ui.PhotosFragmentTest.prepare;
import static app.ui.PhotosFragmentTest.openGrid;
import static app.ui.PhotosFragmentTest.openViewer;
import static app.ui.PhotosFragmentTest.picture;

@RunWith(RobolectricTestRunner.class)
public class FullViewImageActivityTest {

    @Before
    public void setUp() {
        // Runs the shared preparation before each test, so every viewer is built over the same
        // starting folder.
        prepare();
    }

    /** The viewer opened from the grid on a.png, the first of two pictures. */
    private FullViewImageActivity viewer() throws Exception {
        picture("a.png", 10, 10);
        picture("b.png", 10, 9);
        // The grid is opened with true, and position 1 in it is the picture the tests treat as the
        // shown one, a.png, with b.png as its neighbour.
        return openViewer(openGrid(true), 1);
    }

    private void menu(FullViewImageActivity viewer, int id) {
        // The popup is only built by this click, so the latest popup must be fetched afterwards.
        // The chosen item is then fired straight on its click listener instead of through a
        // rendered menu.
        viewer.moreButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    private void confirmDelete(FullViewImageActivity viewer) {
        // Delete first shows a confirm dialog, and only its positive button removes the picture.
        // Idling the main looper then runs posted work, so the file, list and label have settled
        // before anything is asserted.
        viewer.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backCloses() throws Exception {
        FullViewImageActivity viewer = viewer();
        viewer.backButton.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareSendsPicture() throws Exception {
        FullViewImageActivity viewer = viewer();
        viewer.shareButton.performClick();
        // The ACTION_SEND intent sits inside the started intent under EXTRA_INTENT, so it is
        // unpacked before its action and stream are checked.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/a.png"));
    }

    @Test
    public void copyPathPutsPathOnClipboard() throws Exception {
        FullViewImageActivity viewer = viewer();
        menu(viewer, R.id.menu_copy_path);
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the plain path that File(folder, "a.png").getPath() gives, not a
        // URI.
        assertEquals(new File(folder, "a.png").getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void renameNeedsNameThenRenamesAfterWriteConsent() throws Exception {
        // With this file added, the picture shown by the viewer and imageList entry 0 are
        // my.trip.png, as the assertions below rely on. Its two dots check that only the last
        // extension is cut off.
        picture("my.trip.png", 11, 10);
        FullViewImageActivity viewer = viewer();
        // Registers folder as the primary mounted storage volume before the rename is attempted.
        shadowOf(viewer.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                folder, "Internal", UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        menu(viewer, R.id.menu_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.rename_edittext);
        // The field is prefilled with the name minus its last extension only, so my.trip.png
        // becomes my.trip.
        assertEquals("my.trip", field.getText().toString());
        field.setText("");
        dialog.findViewById(R.id.txt_rename).performClick();
        // An empty name is refused with an error on the field, and the dialog stays open for
        // another try.
        assertEquals("Enter File name", field.getError().toString());
        assertTrue(dialog.isShowing());
        field.setText("holiday");
        dialog.findViewById(R.id.txt_rename).performClick();
        assertFalse(dialog.isShowing());
        // A valid name closes the dialog and sends an intent-sender request with code 222. Nothing
        // is renamed yet.
        assertEquals(222, shadowOf(viewer).getLastIntentSenderRequest().requestCode);
        // A cancelled result for 222 leaves the file and the list entry unchanged.
        viewer.onActivityResult(222, Activity.RESULT_CANCELED, null);
        assertEquals("my.trip.png", FullViewImageActivity.imageList.get(0).name);
        // Only RESULT_OK for 222 performs the rename, and the old .png extension is kept, so
        // holiday becomes holiday.png. The label and imageList both follow the new name.
        viewer.onActivityResult(222, Activity.RESULT_OK, null);
        assertTrue(new File(folder, "holiday.png").exists());
        assertFalse(new File(folder, "my.trip.png").exists());
        assertEquals("holiday.png", viewer.nameLabel.getText().toString());
        assertEquals("holiday.png", FullViewImageActivity.imageList.get(0).name);
    }

    @Test
    public void deleteAsksRemovesAndClosesWhenNoneLeft() throws Exception {
        FullViewImageActivity viewer = viewer();
        // With two pictures, deleting a.png leaves one, the pager lands on b.png and the viewer
        // stays open. Deleting that last one finishes the activity.
        confirmDelete(viewer);
        assertFalse(new File(folder, "a.png").exists());
        assertEquals(1, FullViewImageActivity.imageList.size());
        assertEquals("b.png", FullViewImageActivity.imageList.get(viewer.imagePager.getCurrentItem()).name);
        assertEquals("b.png", viewer.nameLabel.getText().toString());
        assertFalse(viewer.isFinishing());
        confirmDelete(viewer);
        assertFalse(new File(folder, "b.png").exists());
        assertTrue(viewer.isFinishing());
    }
}
