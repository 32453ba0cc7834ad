/*
 * Lists the screen recordings in the configured save folder by querying the MediaStore, groups
 * them under date header rows, and shows the newest one in a preview panel above a RecyclerView.
 * Every reload goes through loadVideos, which only queries when the videos list is empty, so each
 * refresh path (swipe, menu item, "update_ui" broadcast, activity result) clears that list first.
 * The grouped list is kept in videoList and shared with VideoListAdapter. deleteVideo removes
 * single MediaStore entries and, when the system needs the user's consent, launches a request
 * whose result deleteLauncher delivers to DeleteResultCallback. onCreateView sets up the views,
 * the bus registration and the broadcast receiver before the first load.
 */
package app.ui;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bus.EventBus;
import app.listeners.EventListener;
import model.VideoItem;
import app.permissions.PermissionResultListener;
import app.utils.AppUtils;
import app.utils.MediaScanner;
import app.videolist.VideoListAdapter;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import java.io.File;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class VideosFragment extends BaseViewFragment implements EventListener, SwipeRefreshLayout.OnRefreshListener, PermissionResultListener {

    /**
     * Query rows in date-descending order, with no header rows. loadVideos replaces the whole
     * list, and it must be empty before a reload or loadVideos does nothing.
     */
    public ArrayList<VideoItem> videos;
    public File outputDir;
    public RecyclerView videoRecycler;
    public SwipeRefreshLayout refreshLayout;
    public TextView messageText;
    public TextView sizeText;
    public TextView durationText;
    public TextView resolutionText;
    public TextView nameText;
    public ImageView iconView;
    /**
     * Rebuilt on every non-empty load and null until the first one. That is why onDetach and
     * onSaveInstanceState check it before copying its list.
     */
    public VideoListAdapter videoAdapter;
    /**
     * Holds the save-folder preference that loadVideos reads, so it must be set in onCreateView
     * before the first load.
     */
    public SharedPreferences preferences;
    /**
     * The grouped list, with date headers placed between the videos. It is the same instance the
     * adapter was built with, so its indexes are adapter positions, and DeleteResultCallback
     * removes entries from it by those positions.
     */
    public ArrayList<VideoItem> videoList;
    public ImageView shareButton;
    public static final int DELETE_NONE = 0;
    /**
     * Index into videoList of the entry waiting for a user-confirmed delete. A value of -1 tells
     * DeleteResultCallback to use pendingDeleteList instead.
     */
    public int pendingDeletePosition;
    /**
     * Indexes into videoList for a batch delete. DeleteResultCallback reads them only when
     * pendingDeletePosition is -1.
     */
    public ArrayList<Integer> pendingDeleteList;

    /**
     * Final and assigned in the constructor because registerForActivityResult must be called
     * before the fragment reaches the started state.
     */
    public final ActivityResultLauncher<IntentSenderRequest> deleteLauncher;

    /**
     * First tries a direct ContentResolver delete of uri. If the app lacks rights to that item,
     * the SecurityException becomes a system consent request launched through
     * activityResultLauncher. The outcome then reaches that launcher's callback later, not this
     * method.
     */
    public void deleteVideo(final ActivityResultLauncher<IntentSenderRequest> activityResultLauncher, Uri uri) {
        ContentResolver contentResolver = getContext().getContentResolver();
        try {
            contentResolver.delete(uri, null, null);
        } catch (SecurityException securityException) {
            // pendingIntent stays null below Android 10, or on Android 10 when the exception is
            // not recoverable. In that case nothing is launched and the item remains.
            PendingIntent pendingIntent = null;
            // On Android 11 and later, createDeleteRequest builds the system delete dialog for a
            // list of URIs, here a list holding just one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> uriArrayList = new ArrayList<>();
                uriArrayList.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, uriArrayList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10, only a RecoverableSecurityException carries a user-action intent
                // that can be shown. Any other SecurityException leaves pendingIntent null.
                if (securityException instanceof RecoverableSecurityException) {
                    pendingIntent = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent();
                }
            }
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                IntentSenderRequest intentSenderRequest =
                        new IntentSenderRequest.Builder(intentSender).build();
                activityResultLauncher.launch(intentSenderRequest, null);
            }
        }
    }

    /**
     * A broadcast with the "update_ui" action triggers a full reload. Clearing the list first is
     * what lets loadVideos run its query.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_ui".equals(action)) {
                videos.clear();
                loadVideos();
            }
        }
    };

    /**
     * videos starts out empty, so the first loadVideos call from onCreateView performs the query.
     */
    public VideosFragment() {
        videos = new ArrayList<>();
        // Registers the launcher that handles media delete requests
        deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new DeleteResultCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request or result code, clears the list and reloads it from the
        // MediaStore.
        super.onActivityResult(requestCode, resultCode, data);
        videos.clear();
        Log.d("SCREENRECORDER_LOG", "Reached video fragment");
        loadVideos();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreateView. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Gives the adapter's grouped list, headers included, to the MediaScanner singleton.
        // Clearing first makes the copy replace the old items instead of adding to them.
        if (videoAdapter != null) {
            ((ArrayList) MediaScanner.getInstance().items).clear();
            ((ArrayList) MediaScanner.getInstance().items).addAll(videoAdapter.videos);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same copy as in onDetach: clear first, then add the adapter's grouped list.
        if (videoAdapter != null) {
            ((ArrayList) MediaScanner.getInstance().items).clear();
            ((ArrayList) MediaScanner.getInstance().items).addAll(videoAdapter.videos);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Load videos from output directory.
     */
    public final void loadVideos() {
        // All the work, including the MediaStore query, runs on the UI thread. If called from
        // another thread, this method returns before the list is rebuilt.
        getActivity().runOnUiThread(() -> {
            // Without read permission nothing is queried. The else branch at the end asks the host
            // activity for the permission instead.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // A non-empty list makes the call do nothing. Every caller clears videos first for
                // this reason.
                if (this.videos.isEmpty()) {
                    // The folder comes from the savelocation_key preference. If that is not set,
                    // it defaults to DCIM/Camera/ScreenRecorder under external storage.
                    File targetDir = new File(preferences.getString(getString(R.string.savelocation_key),
                            Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/ScreenRecorder"));
                    if (!targetDir.exists()) {
                        AppUtils.createDirectory();
                        Log.d("SCREENRECORDER_LOG", "Directory missing! Creating dir");
                    }
                    ArrayList<File> allVideos = new ArrayList<>();
                    if (targetDir.isDirectory() && targetDir.exists()) {
                        File[] files = targetDir.listFiles();
                        File[] videoFiles = new File[0];
                        try {
                            ArrayList<File> foundFiles = new ArrayList<>();
                            for (File file : files) {
                                if (!file.isDirectory()) {
                                    String mimeType = URLConnection.guessContentTypeFromName(file.getPath());
                                    if (mimeType != null && mimeType.startsWith("video")) {
                                        foundFiles.add(file);
                                    }
                                }
                            }
                            videoFiles = foundFiles.toArray(new File[foundFiles.size()]);
                        } catch (Exception e) {
                        }
                        allVideos.addAll(Arrays.asList(videoFiles));
                    }
                    // The spinner is turned on here and off at the end of this block. The Refresh
                    // menu item ignores clicks while it is showing.
                    refreshLayout.setRefreshing(true);
                    ArrayList<VideoItem> videoList = new ArrayList<>();

                    // Matches any MediaStore row whose DATA path contains the folder's last name
                    // segment, for example "%ScreenRecorder%". Rows are therefore found by folder
                    // name, not by full location.
                    String[] selectionArgs = new String[]{"%" + targetDir.getName() + "%"};
                    String[] projection = new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.RESOLUTION,
                            MediaStore.Video.Media.DURATION
                    };
                    // Rows arrive newest first by DATE_MODIFIED. The date grouping below depends
                    // on this order to keep each day's videos together.
                    Cursor cursor = getActivity().getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            MediaStore.Video.Media.DATA + " like?",
                            selectionArgs,
                            MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                    while (cursor.moveToNext()) {
                        VideoItem video = new VideoItem();

                        String id = cursor.getString(cursor.getColumnIndex(projection[0]));
                        String videoSize = cursor.getString(cursor.getColumnIndex(projection[1]));
                        String dateModified = cursor.getString(cursor.getColumnIndex(projection[2]));
                        String filePath = cursor.getString(cursor.getColumnIndex(projection[3]));
                        String title = cursor.getString(cursor.getColumnIndex(projection[4]));
                        String duration = cursor.getString(cursor.getColumnIndex(projection[6]));
                        String resolution = cursor.getString(cursor.getColumnIndex(projection[5]));

                        // Missing columns get fallback values so every row still produces an item:
                        // id "0", size "123" bytes, date 0 seconds, and an empty path and title.
                        if (id == null) {
                            id = "0";
                        }

                        video.id = id;
                        if (videoSize == null) videoSize = "123";
                        String csize = null;
                        DecimalFormat df = new DecimalFormat("#.##");
                        df.setRoundingMode(RoundingMode.FLOOR);
                        // The size is divided by 1024 once to get KB, then again for each unit
                        // while it stays at 1024 or more. For example, 5242880 bytes gives 5120
                        // KB, then 5 MB, shown as "5 MB". FLOOR with "#.##" truncates, so 1536000
                        // bytes gives 1.4648 MB, shown as "1.46 MB".
                        double size = Double.parseDouble(videoSize) / 1024; //Converting bytes to KB
                        if (size < 1024) csize = df.format(size) + " KB";
                        else if ((size /= 1024) < 1024) csize = df.format(size) + " MB";
                        else {
                            size /= 1024;
                            csize = df.format(size) + " GB";
                        }
                        video.size = csize;


                        if (dateModified == null) dateModified = "0";
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        // DATE_MODIFIED is in seconds, hence the multiplication by 1000 to get the
                        // milliseconds that Date expects. Only the day is kept in dd-MM-yyyy, and
                        // that string is what the header grouping compares.
                        String dateStr = sdf.format(new Date(Long.parseLong(dateModified) * 1000L));
                        video.date = dateStr;

                        if (filePath == null) filePath = "";
                        video.path = filePath;

                        if (title == null) title = "";
                        video.title = title;

                        // "00:00" is kept when duration is null or does not parse as an int,
                        // because parseInt throws and the catch below swallows it.
                        String timer = "00:00";
                        try {
                            // Worked example: 3725000 ms gives 1 h, 62−60 = 2 min and 3725−3720 =
                            // 5 s, so "01:02:05". 65000 ms gives 0 hours, so the short form
                            // "01:05" is used.
                            long millisecond = Integer.parseInt(duration);
                            long hours = TimeUnit.MILLISECONDS.toHours(millisecond);
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisecond));
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond));

                            if (hours < 1) {
                                timer = String.format("%02d:%02d", minutes, seconds);
                            } else {
                                timer = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                            }
                        } catch (Exception e) {

                        }
                        video.duration = timer;

                        cursor.getLong(cursor.getColumnIndex(projection[6]));
                        video.resolution = resolution;
                        videoList.add(video);
                    }
                    cursor.close();

                    // videos now holds the new ungrouped rows. The grouped copy built below goes
                    // into videoList.
                    this.videos = videoList;
                    // When no rows match, the recycler is hidden and the message is shown. The
                    // adapter and the preview panel keep whatever they showed before.
                    if (videos.isEmpty()) {
                        videoRecycler.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        // Insert a date header item whenever the date changes
                        ArrayList<VideoItem> groupedVideos = new ArrayList<>();
                        Log.d("SCREENRECORDER_LOG", "Original Length: " + videos.size());
                        String lastDate = "";
                        // Example: videos dated 05, 05, 04 become [header 05, v1, v2, header 04,
                        // v3], where each header is VideoItem(true, date).
                        for (int i = 0; i < videos.size(); i++) {
                            VideoItem item = videos.get(i);
                            if (i == 0) {
                                groupedVideos.add(new VideoItem(true, item.date));
                                groupedVideos.add(item);
                                lastDate = item.date;
                            } else {
                                if (!lastDate.equals(item.date)) {
                                    groupedVideos.add(new VideoItem(true, item.date));
                                    lastDate = item.date;
                                }
                                groupedVideos.add(item);
                            }
                        }
                        // Index 1 always holds the newest real video, because index 0 is the
                        // header added for it when i == 0.
                        VideoItem first = groupedVideos.get(1);
                        // The preview panel and its share and icon listeners are rebound to the
                        // newest recording on every non-empty load.
                        getActivity().runOnUiThread(new PreviewUpdater(this, first));
                        nameText.setText(first.title);
                        durationText.setText(first.duration);
                        resolutionText.setText(first.resolution);
                        sizeText.setText(first.size);
                        shareButton.setOnClickListener(new ShareClickListener(this, first));
                        iconView.setOnClickListener(new PreviewClickListener(this, first));
                        if (!groupedVideos.isEmpty() && messageText.getVisibility() != View.GONE)
                            messageText.setVisibility(View.GONE);
                        videoRecycler.setHasFixedSize(true);
                        videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        this.videoList = groupedVideos;
                        // A new adapter is built on each load, backed by the same groupedVideos
                        // instance as videoList. DeleteResultCallback's removals therefore change
                        // the adapter's data before it reassigns the list and notifies.
                        videoAdapter = new VideoListAdapter(getActivity(), groupedVideos, this, new VideoActionListener(this));
                        videoRecycler.setAdapter(videoAdapter);
                        videoRecycler.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.GONE);
                    }
                    refreshLayout.setRefreshing(false);
                }
            } else {
                // Only a HomeActivity host is asked to request the permission, and it reports back
                // to this fragment through permissionHandler. Any other host gets no request.
                if (getActivity() instanceof HomeActivity) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    activity.permissionHandler = this;
                    activity.hasStoragePermission();
                }
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu, which adds the Refresh item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture. Clearing the list is what makes loadVideos query again.
        videos.clear();
        loadVideos();
    }

    @Override
    public void onEvent(Object eventData) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.add("Refresh");
        menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clicks are ignored while a load is showing the spinner. Returning false leaves
                // the click unconsumed, so normal menu handling still runs.
                if (refreshLayout.isRefreshing()) return false;
                videos.clear();
                loadVideos();
                Log.d("SCREENRECORDER_LOG", "Refreshing");
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        // Registers this fragment as a listener on the app bus. onEvent receives the posted
        // events.
        EventBus.getInstance().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_ui");
        // Unregistered in onDestroy. Both calls must stay paired.
        getActivity().registerReceiver(updateReceiver, filter);

        messageText = view.findViewById(R.id.message_tv);
        videoRecycler = view.findViewById(R.id.videos_rv);

        iconView = view.findViewById(R.id.icon);
        nameText = view.findViewById(R.id.txtname);
        durationText = view.findViewById(R.id.duration);
        resolutionText = view.findViewById(R.id.txtresolution);
        sizeText = view.findViewById(R.id.txtsize);
        shareButton = view.findViewById(R.id.share_iv);

        refreshLayout = view.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Must come before loadVideos, which reads the save-folder preference from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // First load. It shows the list, or asks the host for storage permission if it is missing.
        loadVideos();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1110 is handled here. Any other code is ignored.
        if (requestCode == 1110) {
            // When permission is granted, the list is loaded. This works because videos is still
            // empty after the earlier permission-less call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("SCREENRECORDER_LOG", "Storage permission granted.");
                loadVideos();
            } else {

                Log.d("SCREENRECORDER_LOG", "Storage permission denied.");
                // When permission is denied, the list is hidden and the message text is set to the
                // permission-denied string.
                videoRecycler.setVisibility(View.GONE);
                messageText.setText(R.string.video_list_permission_denied_message);
            }
        }
    }
}
