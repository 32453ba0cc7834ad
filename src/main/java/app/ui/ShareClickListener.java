package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telsavex.recorder.xyzscreenrecorder.R;

import java.io.File;

import model.VideoItem;

/**
 * Shares one video through the chooser, as a FileProvider Uri the receiving app may read.
 */
public class ShareClickListener implements View.OnClickListener {
    public final VideosFragment videosFragment;
    public final VideoItem video;

    public ShareClickListener(VideosFragment videosFragment, VideoItem video) {
        this.videosFragment = videosFragment;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        Context context = videosFragment.getActivity();
        // getUriForFile throws IllegalArgumentException when the path lies outside the roots
        // configured for the provider.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(video.path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, uri);
        videosFragment.startActivity(Intent.createChooser(intent, videosFragment.getString(R.string.share_intent_notification_title)));
    }
}
