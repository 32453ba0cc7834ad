/*
 * Click handler bound to one VideoItem. A tap builds an explicit intent for VideoActivity with the
 * item's title and path as extras and starts it through the fragment. It always opens the item
 * that was current when the listener was built, not whatever the row shows later.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.VideoActivity;

import model.VideoItem;

/**
 * Plays the video in VideoActivity, which reads the "name" and "path" extras.
 */
public class PreviewClickListener implements View.OnClickListener {
    public final VideosFragment videosFragment;
    public final VideoItem video;

    public PreviewClickListener(VideosFragment videosFragment, VideoItem video) {
        this.videosFragment = videosFragment;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(videosFragment.getActivity(), VideoActivity.class);
        intent.putExtra("name", video.title);
        intent.putExtra("path", video.path);
        videosFragment.startActivity(intent);
    }
}
