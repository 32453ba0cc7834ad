/*
 * Implements deletion through MediaStore's user-confirmed delete request. Each selected item that
 * is not a header becomes a content Uri built from its numeric id. The positions are parked on the
 * fragment, and the system confirmation is launched through the fragment's deleteLauncher, whose
 * result is handled on the fragment rather than here.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.IntentSenderRequest;

import app.videolist.VideoListAdapter;

import java.util.ArrayList;

import model.VideoItem;

/**
 * Hands the selected recordings to MediaStore in one delete request; DeleteResultCallback drops
 * the rows at the given positions once the user confirms.
 */
public class VideoActionListener implements VideoListAdapter.ItemListener, ScopedStorageDeleter {
    public final VideosFragment videosFragment;

    public VideoActionListener(VideosFragment videosFragment) {
        this.videosFragment = videosFragment;
    }

    @Override
    public void deleteVideos(ArrayList<VideoItem> videos, ArrayList<Integer> positions) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (VideoItem video : videos) {
            // Selected date headers have no media row; their positions still leave the list.
            if (!video.isSection) {
                // Long.parseLong throws NumberFormatException when an id is not numeric.
                uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(video.id)));
            }
        }
        // Stored before the launch so the values are already on the fragment when the confirmation
        // result arrives.
        videosFragment.pendingDeletePosition = -1;
        videosFragment.pendingDeleteList = positions;
        // createDeleteRequest exists only from API 30 onward.
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(videosFragment.getContext().getContentResolver(), uris);
        videosFragment.deleteLauncher.launch(new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build());
    }
}
