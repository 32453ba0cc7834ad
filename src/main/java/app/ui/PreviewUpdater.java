/*
 * Runnable bound to one video. When run, it has Glide load the video's path into the fragment's
 * iconView, using the fragment's activity as the lifecycle context for the load.
 */
package app.ui;

import com.bumptech.glide.Glide;

import model.VideoItem;

/**
 * Loads the thumbnail of the previewed video into the preview panel.
 */
public class PreviewUpdater implements Runnable {
    public final VideosFragment videosFragment;
    public final VideoItem video;

    public PreviewUpdater(VideosFragment videosFragment, VideoItem video) {
        this.videosFragment = videosFragment;
        this.video = video;
    }

    @Override
    public void run() {
        Glide.with(videosFragment.getActivity())
                .load(video.path)
                .into(videosFragment.iconView);
    }
}
