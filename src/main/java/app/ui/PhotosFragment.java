/*
 * Shows the images in the save folder as a three-column grid sorted newest first, with a
 * full-width date header before each day. loadPhotos checks the read permission, lists image files
 * in the folder and hands them to LoadPhotosTask, which looks up MediaStore thumbnails off the
 * main thread. onPostExecute stores the flat result in items, builds a sectioned list with headers
 * and passes it to setupAdapter. loadPhotos scans only while items is empty, so every reload path
 * clears items first. The adapter's items go to MediaScanner release on pause, detach and state
 * save.
 */
package app.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.permissions.PermissionResultListener;
import model.ImageItem;
import app.utils.AppUtils;
import app.utils.MediaScanner;
import app.videolist.GridSpacingDecoration;
import app.videolist.MediaAdapter;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Grid of images from the save folder, grouped under date headers. It reloads on the broadcast, on
 * refresh, on a permission grant, on onActivityResult, and in onResume when reloadPending is set.
 */
public class PhotosFragment extends BaseViewFragment implements PermissionResultListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Flat list of the last load, without headers; onPostExecute replaces this reference, and a
     * non-empty list makes loadPhotos skip scanning.
     */
    public ArrayList<ImageItem> items = new ArrayList();
    /**
     * Static, so the flag is shared by every instance. onResume consumes it once.
     */
    public static boolean reloadPending = false;
    /**
     * Rebuilt on each load that finds images; null until then, which is why pause, detach and save
     * check it.
     */
    public MediaAdapter adapter;
    public RecyclerView photoList;
    public TextView messageView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Any broadcast with action "update_ui_image" forces a rescan; the clear is needed because
     * loadPhotos does nothing while items holds a previous result.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_ui_image".equals(intent.getAction())) {
                items.clear();
                loadPhotos();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and add the Refresh item.
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, not only a particular request.
        items.clear();
        loadPhotos();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_ui_image");
        // Unregistered in onDestroy, so each registration here must be matched there.
        getActivity().registerReceiver(updateReceiver, intentFilter);

        messageView = rootView.findViewById(R.id.message_tv);
        photoList = rootView.findViewById(R.id.videos_rv);
        // Spacing is 10 dp converted to pixels for the current screen density.
        photoList.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(10.0F, getActivity())));
        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Fields outlive the view, so items may still hold an earlier load when the view is
        // recreated on the same instance.
        items.clear();
        loadPhotos();

        return rootView;
    }

    @Override
    public void onRefresh() {
        items.clear();
        loadPhotos();
    }

    public final void loadPhotos() {
        // Without read permission nothing loads. Inside HomeActivity this fragment becomes the
        // permission handler so that onRequestPermissionsResult receives the result. In any other host the call just
        // returns.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The stored handler is what routes the permission result to
            // onRequestPermissionsResult below.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).permissionHandler = this;
                ((HomeActivity) getActivity()).hasStoragePermission();
            }
        } else {

            if (items.isEmpty()) { //Load only when list is empty
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String locationKey = getString(R.string.savelocation_key);
                // Used when no save location preference is set: the external storage root followed
                // by DCIM/Camera/ScreenRecorder.
                String filePath = preferences.getString(locationKey, Environment.getExternalStorageDirectory()
                        + File.separator + "DCIM/Camera/ScreenRecorder");
                File dir = new File(filePath);
                // The existence test is repeated after the creation attempt, so a folder that is
                // still missing yields an empty list and the task shows the empty message.
                if (!dir.exists()) {
                    AppUtils.createDirectory();
                    Log.d("SCREENRECORDER_LOG", "Directory missing! Creating dir");
                }
                List photoFilesList = new ArrayList();
                if (dir.isDirectory() && dir.exists()) {
                    File[] files = dir.listFiles();
                    List<File> imageFiles = new ArrayList<File>();
                    // Subfolders are skipped and files are kept only when their name guesses to an
                    // image MIME type.
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            String path = file.getPath();
                            if (isImageFile(path)) {
                                imageFiles.add(file);
                            }
                        }
                    }
                    photoFilesList.addAll(imageFiles);
                }
                LoadPhotosTask task = new LoadPhotosTask();
                // The array travels as the single varargs element; doInBackground reads it back
                // from index 0.
                task.execute(new File[][]{(File[]) (photoFilesList.toArray(new File[photoFilesList.size()]))});
            }
        }
    }

    /**
     * Guesses from the file name alone, never the contents: "a.png" gives "image/png" and returns
     * true, while an unrecognised extension gives null and returns false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1110 is handled; other codes are ignored.
        if (requestCode == 1110) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("SCREENRECORDER_LOG", "Storage permission granted.");
                // The permission check now passes, so this call scans if items is empty.
                loadPhotos();
            } else {
                Log.d("SCREENRECORDER_LOG", "Storage permission denied.");
                // The grid is hidden and the message text replaced; messageView's own visibility
                // is left as it was.
                photoList.setVisibility(View.GONE);
                messageView.setText(R.string.video_list_permission_denied_message);
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.add("Refresh");
        item.setIcon(R.drawable.ic_refresh_white_24dp);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Ignored while a refresh is running, so a second task is not started over the one
                // showing the spinner; both paths return false, leaving the event unconsumed.
                if (refreshLayout.isRefreshing())
                    return false;
                items.clear();
                loadPhotos();
                return false;
            }
        });
    }

    /**
     * Looks up each image's MediaStore thumbnail off the main thread and collects ImageItems in a
     * list of its own, which onPostExecute makes the fragment's items list on the main thread.
     */
    public class LoadPhotosTask extends AsyncTask {
        public File[] files;
        /**
         * Taken when the task is created on the main thread, so the fragment must be attached at
         * that moment.
         */
        public ContentResolver resolver = getActivity()
                .getApplicationContext().getContentResolver();

        @Override
        public ArrayList<ImageItem> doInBackground(Object[] objects) {
            files = ((File[][]) objects)[0];
            // A local list, so the background thread never touches the fragment's items;
            // onPostExecute swaps it in on the main thread.
            ArrayList<ImageItem> items = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.isDirectory()) {
                    String path = file.getPath();
                    if (isImageFile(path)) {
                        // Look up the image in the media store to get its thumbnail
                        Cursor cursor = resolver.query(MediaStore.Images.Media.getContentUri("external"),
                                new String[]{"_id", "bucket_id", "bucket_display_name", "_data"}, "_data=? ",
                                new String[]{file.getPath()}, null);
                        // Stays null when no MediaStore row has this exact path; the ImageItem is
                        // still added, only without a thumbnail.
                        Bitmap thumbnail = null;
                        // Only the first matching row is used, and the cursor is closed on both
                        // branches.
                        if (cursor != null && cursor.moveToNext()) {
                            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver,
                                    cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                                    MediaStore.Images.Thumbnails.MINI_KIND, null);
                            cursor.close();
                        } else if (cursor != null) {
                            cursor.close();
                        }
                        items.add(new ImageItem(file.getName(),
                                file,
                                thumbnail, new Date((file.lastModified()))));
                        // Reports the index in the file array, which also counts skipped entries:
                        // the third file gives 2 even if it is the first image added.
                        publishProgress(new Integer[]{i});
                    }
                }
            }
            return items;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            refreshLayout.setRefreshing(true);
        }

        @Override
        public void onPostExecute(Object result) {
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) result;
            // From here loadPhotos skips scanning until some trigger clears items again.
            PhotosFragment.this.items = items;
            // No images: the grid is hidden and the message shown, and the previous adapter is
            // left in place.
            if (items.isEmpty()) {
                photoList.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            } else {
                Collections.sort(items, Collections.<ImageItem>reverseOrder()); //Sort to descending order according to the items' natural ordering

                ArrayList<ImageItem> sectionedItems = new ArrayList<>();
                // The first header carries the newest item's date, since the list was just sorted
                // descending.
                Date granularity = items.get(0).date;
                sectionedItems.add(new ImageItem(true, granularity));
                sectionedItems.add(items.get(0));

                // A date header is added whenever an item falls on another day than the last header
                for (int i = 1; i < items.size(); i++) {
                    // toCalendar gives the start of each day, so an item of the header's day is 0 whole
                    // days of 86400000 ms away and opens no header. An earlier day opens one, except
                    // the day before, when clocks went forward on it (a 23-hour day counts as 0).
                    if ((int) Math.abs((AppUtils.toCalendar(items.get(i).date.getTime()).getTimeInMillis()
                            - AppUtils.toCalendar(granularity.getTime()).getTimeInMillis()) / DateUtils.DAY_IN_MILLIS) > 0) {
                        // Later items are compared with this item's day: items at 18:00 and 09:00
                        // of one day and 22:00 of the day before give header, item, item, header,
                        // item.
                        granularity = items.get(i).date;

                        sectionedItems.add(new ImageItem(true, granularity));

                    }
                    sectionedItems.add(items.get(i));
                }

                // The adapter receives the list with headers while the items field keeps the flat
                // one.
                setupAdapter(sectionedItems);
            }

            // The spinner is stopped on both the empty and the filled branch.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            // The values are the Integer arrays sent by publishProgress, so index 0 is the file
            // index.
            Integer[] progress = (Integer[]) values;
            super.onProgressUpdate(progress);
            Log.d("SCREENRECORDER_LOG", "Progress is :" + progress[0]);
        }
    }

    /**
     * Rebuilds layout manager and adapter on every successful load rather than updating the
     * existing adapter.
     */
    private void setupAdapter(ArrayList<ImageItem> sectionedItems) {
        if (!sectionedItems.isEmpty() && messageView.getVisibility() != View.GONE)
            messageView.setVisibility(View.GONE);
        photoList.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        photoList.setLayoutManager(layoutManager);
        adapter = new MediaAdapter(getActivity(), sectionedItems, this, new PhotoAdapterListener(this));
        photoList.setAdapter(adapter);
        // The lookup reads fragment.adapter, so the adapter field has to be assigned above before
        // the grid lays out.
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, layoutManager));
        photoList.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Also released when the state is saved, in addition to pause and detach; a fragment with
        // no loaded images has nothing to release.
        if (adapter != null)
            MediaScanner.getInstance().release(adapter.items);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreateView.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null)
            MediaScanner.getInstance().release(adapter.items);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            MediaScanner.getInstance().release(adapter.items);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so one set value triggers exactly one reload in whichever instance
        // resumes first.
        if(reloadPending) {
            reloadPending = false;
            items.clear();
            loadPhotos();
        }
    }
}
