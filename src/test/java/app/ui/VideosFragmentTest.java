/*
 * Checks the recordings list of HomeActivity against an installed media store and Robolectric's
 * metadata retriever. setUp grants storage, installs the store and creates the save folder.
 * record() writes a sized .mp4 there, gives it a date, registers its duration and its 1280 by 720
 * size with the retriever, and scans it in. open() builds the activity and takes the
 * VideosFragment from pager page 0. row() binds a view holder straight from the adapter, so rows
 * and date headers can be read without laying out the list.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.android.providers.media.MediaStoreSupport;
import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.videolist.VideoListAdapter;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test, so every recording and the Today header are measured from the same
     * instant.
     */
    final long now = System.currentTimeMillis();
    HomeActivity activity;
    VideosFragment page;
    MediaProvider provider;
    File dir;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        provider = MediaStoreSupport.install();
        // FileProvider keeps the roots it read first; each test has its own external storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/ScreenRecorder");
        dir.mkdirs();
    }

    File record(String name, long modified, long size, String duration) throws Exception {
        File file = new File(dir, name + ".mp4");
        // setLength gives the file the byte count that the size column is checked against, without
        // writing any data.
        new RandomAccessFile(file, "rw").setLength(size);
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        provider.scan(file);
        return file;
    }

    void open() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling first lets the load reach the fragment before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        page = (VideosFragment) activity.collectionFragment.pagerAdapter.getItem(0);
    }

    /** The bound row (or header) at a position of the list. */
    View row(int position) {
        // The holder is made for the view type of the position, so a header position yields the
        // header view and a recording position yields the row card.
        RecyclerView.ViewHolder holder = page.videoAdapter.createViewHolder(page.videoRecycler, page.videoAdapter.getItemViewType(position));
        page.videoAdapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsNewestFirstUnderDateHeadersAndPreviewsTheNewest() throws Exception {
        // Same day and month a year back: its "dd-MM-yyyy" sorts below today's.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        record("older", yearAgo.getTimeInMillis(), 2048, "65000");
        record("earlier", now - 2000, 2048, "65000");
        record("newest", now, 1600000, "3725000");
        open();
        // Three recordings under two headers make 5 entries: Today with newest and earlier, then
        // the year-old date with older.
        assertEquals(5, page.videoList.size());
        assertTrue(page.videoList.get(0).isSection && page.videoList.get(3).isSection);
        assertEquals("newest", page.videoList.get(1).title);
        assertEquals("earlier", page.videoList.get(2).title);
        assertEquals("older", page.videoList.get(4).title);
        assertEquals("Today", text(row(0)));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(yearAgo.getTime()), text(row(3)));
        // The preview shows the newest recording. 3725000 ms is 1 h 2 min 5 s, so it reads
        // "01:02:05". 1600000 bytes is about 1.526 MB of 1024 by 1024 bytes, shown as "1.52 MB",
        // so the figure is cut rather than rounded.
        assertEquals("newest", text(page.nameText));
        assertEquals("01:02:05", text(page.durationText));
        assertEquals("1280\u00d7720", text(page.resolutionText));
        assertEquals("1.52 MB", text(page.sizeText));
        // Without hours, 65000 ms reads as "01:05", and 2048 bytes reads as "2 KB".
        assertEquals("01:05", page.videoList.get(4).duration);
        assertEquals("2 KB", page.videoList.get(4).size);
        assertEquals(View.GONE, page.messageText.getVisibility());
    }

    @Test
    public void previewRowAndShareOpenTheRecording() throws Exception {
        File file = record("clip", now, 4096, "1000");
        open();
        // The preview icon starts VideoActivity with the file path in the "path" extra, and the
        // player shows the name without .mp4.
        page.iconView.performClick();
        Intent play = started();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("path"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        assertEquals("clip", text(player.findViewById(R.id.txt_img_name)));

        row(1).findViewById(R.id.videoCard).performClick();
        assertEquals(file.getPath(), started().getStringExtra("path"));

        page.shareButton.performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, and its stream ends
        // with the file name.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("clip.mp4"));
    }

    @Test
    public void emptyFolderShowsMessageAndReloadsPickUpNewRecordings() throws Exception {
        open();
        assertEquals(View.VISIBLE, page.messageText.getVisibility());
        record("first", now, 10, "1000");
        // The "update_ui" broadcast reloads the list, giving one header and the new recording.
        app.sendBroadcast(new Intent("update_ui"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.videoList.size());
        assertEquals(View.GONE, page.messageText.getVisibility());
        record("second", now + 1000, 10, "1000");
        // onRefresh reloads without the looper being idled, puts the newer recording first and
        // leaves the refresh spinner stopped.
        page.onRefresh();
        assertEquals("second", page.videoList.get(1).title);
        assertFalse(page.refreshLayout.isRefreshing());
    }

    @Test
    public void refusedPermissionShowsDeniedMessage() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // With storage denied, a refresh shows the permission dialog. Answering request 1110 with
        // all three results -1 (PackageManager.PERMISSION_DENIED) then shows the denied message
        // and hides the list.
        page.onRefresh();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onRequestPermissionsResult(1110, activity.storagePermissions, new int[]{-1, -1, -1});
        assertEquals(app.getString(R.string.video_list_permission_denied_message), text(page.messageText));
        assertEquals(View.GONE, page.videoRecycler.getVisibility());
    }

    @Test
    public void rowMenuDeleteRemovesTheRecordingAfterYes() throws Exception {
        File keep = record("keep", now - 1000, 10, "1000");
        File gone = record("gone", now, 10, "1000");
        open();
        // Position 1 is "gone", the newest recording. Afterwards, one header and keep remain in
        // the list, and one video row remains in the store.
        deleteRow(1);
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(2, page.videoList.size());
        assertEquals("keep", page.videoList.get(1).title);
        assertEquals(1, app.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    void deleteRow(int position) {
        row(position).findViewById(R.id.ic_overflow).performClick();
        // The overflow opens a popup list. Its item at index 2 leads to the yes/no dialog, whose
        // positive button confirms.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        items.performItemClick(null, 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowDeleteThatRemovesNothingKeepsTheRowAndSaysSo() throws Exception {
        File stuck = record("stuck", now, 10, "1000");
        open();
        // The store has lost the row and the file cannot be deleted (here: a folder with content).
        provider.db.execSQL("DELETE FROM files");
        stuck.delete();
        new File(stuck, "part").mkdirs();
        // With no store row and an undeletable path, nothing is removed, so the row stays and the
        // file_delete_failed toast is shown.
        deleteRow(1);
        assertTrue(stuck.exists());
        assertEquals(2, page.videoList.size());
        assertEquals(app.getString(R.string.file_delete_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsThenSharesAndDeletesTheSelection() throws Exception {
        record("a", now - 1000, 10, "1000");
        record("b", now, 10, "1000");
        open();
        VideoListAdapter adapter = page.videoAdapter;
        // A long press on a row starts selection mode with that recording selected and an action
        // mode open.
        row(1).findViewById(R.id.videoCard).performLongClick();
        assertTrue(adapter.selectionMode && adapter.videos.get(1).selected && adapter.actionMode != null);
        adapter.actionMode.getMenu().performIdentifierAction(R.id.select_all, 0);
        assertTrue(adapter.videos.get(2).selected);
        // The date header is no recording: select all leaves it out of the selection and count.
        assertFalse(adapter.videos.get(0).selected);
        assertEquals("2", adapter.actionMode.getTitle().toString());
        // Tapping b, a selected row, in selection mode deselects it: the count drops to 1 and
        // selection mode stays on.
        row(1).findViewById(R.id.videoCard).performClick();
        assertTrue(adapter.selectionMode);
        assertEquals("1", adapter.actionMode.getTitle().toString());
        // Sharing sends only the one recording still selected, a, and ends selection mode.
        adapter.actionMode.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertFalse(adapter.selectionMode);

        row(2).findViewById(R.id.videoCard).performLongClick();
        adapter.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        // Deleting the selection goes through an IntentSender request. Answering its request code
        // with RESULT_OK completes the delete, leaving the header and b.
        int code = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        activity.onActivityResult(code, Activity.RESULT_OK, null);
        assertEquals(2, page.videoList.size());
        assertEquals("b", page.videoList.get(1).title);
    }

    @Test
    public void nullColumnsGetPlaceholders() {
        // A store row with only a path and media type 3, MediaStore's video type; every other
        // column is null.
        provider.db.execSQL("INSERT INTO files (_data, media_type) VALUES (?, 3)", new Object[]{dir + "/x.mp4"});
        open();
        VideoItem item = page.videoList.get(1);
        // The null columns give an empty title, a "00:00" duration, a "0.12 KB" size and the date
        // of time 0.
        assertEquals("", item.title);
        assertEquals("00:00", item.duration);
        assertEquals("0.12 KB", item.size);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(0)), item.date);
    }
}
