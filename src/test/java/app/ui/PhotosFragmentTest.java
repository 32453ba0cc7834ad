/*
 * Exercises the screenshot grid of HomeActivity against an installed media store, from a file on
 * disk to a grid row to the full-size viewer. prepare() makes AsyncTask work run inline, installs
 * the store and empties the save folder. picture() writes an image there and scans it in, and
 * openGrid() opens the Screenshot tab and returns its PhotosFragment. openViewer() taps a grid
 * cell and builds the viewer that tap started. The helpers are public and static and keep folder,
 * media and home in static fields, so openViewer needs openGrid to have been called first to set
 * home.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.providers.media.MediaProvider;
import com.android.providers.media.MediaStoreSupport;
import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosFragmentTest {
    public static File folder;
    public static MediaProvider media;
    public static ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        prepare();
    }

    public static void prepare() {
        // The background work of AsyncTask runs on the calling thread, so a load has finished
        // before the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        media = MediaStoreSupport.install();
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/ScreenRecorder");
        folder.mkdirs();
        // Empties the folder so each test sees only the pictures it writes.
        for (File old : folder.listFiles()) {
            old.delete();
        }
    }

    /** A picture in the save folder, taken on the given day and hour of May 2024. */
    public static File picture(String name, int day, int hour) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every file gets the bytes of a 4 by 4 PNG, whatever its name. notes.txt still stays
            // out of the grid, because isImageFile goes by name.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(new GregorianCalendar(2024, 4, day, hour, 0).getTimeInMillis());
        // Also registers the file with the installed media store.
        media.scan(file);
        return file;
    }

    /** HomeActivity, its collections page, then the Screenshot tab. */
    public static PhotosFragment openGrid(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The first bottom-bar child leads to the collections page, and pager page 1 is the
        // Screenshot tab.
        home.get().bottomBar.getChildAt(0).performClick();
        home.get().collectionFragment.viewPager.setCurrentItem(1);
        // Runs the queued main-thread work, so the load has been delivered to the grid before the
        // grid is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (PhotosFragment) home.get().collectionFragment.pagerAdapter.fragments.get(1);
    }

    /** Taps the picture at the grid position and opens the viewer the tap starts. */
    public static FullViewImageActivity openViewer(PhotosFragment grid, int position) {
        // Measuring and laying out the list at 900 by 3000 makes it create view holders; without
        // them findViewHolderForAdapterPosition finds nothing.
        grid.photoList.measure(0, 0);
        grid.photoList.layout(0, 0, 900, 3000);
        grid.photoList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_thumbnail).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(FullViewImageActivity.class, started).setup().get();
    }

    @Test
    public void gridShowsPicturesNewestFirstUnderDayHeaders() throws Exception {
        picture("b.png", 10, 9);
        picture("c.png", 8, 12);
        picture("a.png", 10, 10);
        picture("notes.txt", 10, 11);
        picture("d.png", 9, 23);
        PhotosFragment grid = openGrid(true);
        assertEquals(View.GONE, grid.messageView.getVisibility());
        GridLayoutManager layout = (GridLayoutManager) grid.photoList.getLayoutManager();
        StringBuilder rows = new StringBuilder();
        // Encodes each row as '#' for a header or as the file name, followed by its span: headers
        // fill all 3 columns and pictures take 1.
        for (int i = 0; i < grid.adapter.items.size(); i++) {
            rows.append(grid.adapter.items.get(i).isHeader ? "#" : grid.adapter.items.get(i).name)
                    .append(layout.getSpanSizeLookup().getSpanSize(i)).append(' ');
        }
        // Newest comes first: day 10 holds a (hour 10) and then b (hour 9), followed by d on day 9
        // and c on day 8, and notes.txt is left out.
        assertEquals("#3 a.png1 b.png1 #3 d.png1 #3 c.png1 ", rows.toString());
    }

    @Test
    public void emptyFolderShowsMessage() {
        PhotosFragment grid = openGrid(true);
        assertEquals(View.VISIBLE, grid.messageView.getVisibility());
        assertEquals(View.GONE, grid.photoList.getVisibility());
    }

    @Test
    public void broadcastRefreshMenuAndReturnAfterDeleteReload() throws Exception {
        picture("a.png", 10, 10);
        PhotosFragment grid = openGrid(true);
        picture("b.png", 10, 11);
        home.get().sendBroadcast(new Intent("update_ui_image"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is one day header plus a and b. Each later reload adds one more picture on the
        // same day, giving 4, 5 and 6.
        assertEquals(3, grid.adapter.getItemCount());
        picture("c.png", 10, 12);
        grid.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.adapter.getItemCount());
        picture("d.png", 10, 13);
        MenuBuilder menu = (MenuBuilder) ((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu();
        // Refresh is taken to be the last item of the toolbar menu.
        MenuItem refresh = menu.getItem(menu.size() - 1);
        assertEquals("Refresh", refresh.getTitle());
        menu.performItemAction(refresh, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.adapter.getItemCount());
        picture("e.png", 10, 14);
        // With reloadPending set, pausing and resuming the activity reloads the grid.
        PhotosFragment.reloadPending = true;
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, grid.adapter.getItemCount());
        // a refresh and a broadcast while the first load still runs: each picture once
        List<Runnable> running = new ArrayList<>();
        // From here on, AsyncTask work is only collected, so both loads start before either
        // finishes. Running them afterwards must still leave 6 rows.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        grid.onRefresh();
        home.get().sendBroadcast(new Intent("update_ui_image"));
        shadowOf(Looper.getMainLooper()).idle();
        running.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, grid.adapter.getItemCount());
    }

    @Test
    public void withoutPermissionAsksAndRefusalShowsDenied() {
        PhotosFragment grid = openGrid(false);
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Request code 1110, with every result -1 (PackageManager.PERMISSION_DENIED), refuses all
        // three storagePermissions.
        home.get().onRequestPermissionsResult(1110, home.get().storagePermissions, new int[]{-1, -1, -1});
        assertEquals(View.GONE, grid.photoList.getVisibility());
        assertEquals(grid.getString(R.string.video_list_permission_denied_message), grid.messageView.getText().toString());
    }

    @Test
    public void tapOpensViewerAtPictureAndSwipeMovesName() throws Exception {
        picture("a.png", 10, 10);
        picture("b.png", 10, 9);
        picture("c.png", 8, 12);
        // Grid position 2 is b, counting the day header at 0 and a at 1. The viewer's imageList
        // holds only the 3 pictures, so b is its index 1.
        FullViewImageActivity viewer = openViewer(openGrid(true), 2);
        assertEquals(3, FullViewImageActivity.imageList.size());
        assertEquals(1, viewer.imagePager.getCurrentItem());
        assertEquals("b.png", viewer.nameLabel.getText().toString());
        viewer.imagePager.setCurrentItem(2);
        assertEquals("c.png", viewer.nameLabel.getText().toString());
    }

    @Test
    public void isImageFileGoesByName() {
        assertTrue(PhotosFragment.isImageFile("/x/a.png"));
        assertFalse(PhotosFragment.isImageFile("/x/a.mp4"));
        // A path with no extension counts as no image.
        assertFalse(PhotosFragment.isImageFile("/x/a"));
    }
}
