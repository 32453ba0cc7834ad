/*
 * Handles the result of the system delete-consent screen that VideosFragment launches through its
 * deleteLauncher. On RESULT_OK it removes the confirmed entries from the fragment's grouped
 * videoList, points the adapter back at that list, and shows a short "deleted" toast.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.videolist.VideoListAdapter;

public final class DeleteResultCallback implements ActivityResultCallback<ActivityResult> {
    public final VideosFragment videosFragment;

    public DeleteResultCallback(VideosFragment videosFragment) {
        this.videosFragment = videosFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Any other result code, such as the user cancelling, leaves the list and the adapter
        // unchanged and shows no toast.
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                int position = videosFragment.pendingDeletePosition;
                // A position of -1 selects the batch path, which uses pendingDeleteList instead of
                // a single index. Its indexes ascend, so they are removed from the last one down.
                if (position != -1) {
                    // Positions index the grouped list, which includes the date header rows, so
                    // each removal moves every later entry down by one.
                    videosFragment.videoList.remove(position);
                } else {
                    for (int i = videosFragment.pendingDeleteList.size() - 1; i >= 0; i--) {
                        videosFragment.videoList.remove((int) videosFragment.pendingDeleteList.get(i));
                    }
                }
                // Reassigning videos and calling notifyDataSetChanged makes the adapter redraw
                // every row, including the headers.
                VideoListAdapter videoListAdapter = videosFragment.videoAdapter;
                videoListAdapter.videos = videosFragment.videoList;
                videoListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any exception, such as a position past the end, is logged and skipped. The toast
                // below is still shown.
                e.printStackTrace();
            }
            Toast.makeText(videosFragment.getContext(), "deleted", Toast.LENGTH_SHORT).show();
        }
    }
}
