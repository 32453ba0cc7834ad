/*
 * Plays one recorded video chosen by the caller, passed in as the "name" and "path" extras. The
 * name labels the header, and the path becomes a content URI through the app's FileProvider. The
 * video plays in a VideoView with standard media controls, and a back arrow returns to the
 * previous screen.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.telsavex.recorder.xyzscreenrecorder.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class VideoActivity extends AppCompatActivity {

    public String videoPath = "";
    public String videoName = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        final VideoView vv = (VideoView) findViewById(R.id.videoView);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtImageName = (TextView) findViewById(R.id.txt_img_name);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent i = getIntent();
        if (i != null) {
            videoName = i.getStringExtra("name");
            videoPath = i.getStringExtra("path");
        }
        txtImageName.setText(videoName);

        // The authority must equal the package name plus ".provider" as declared for the
        // FileProvider. The file must also lie under one of that provider's configured paths, or
        // getUriForFile throws IllegalArgumentException.
        Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(videoPath));
        vv.setVideoURI(videoUri);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(vv);
        vv.setMediaController(controller);
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });

        // start() is called before the video is prepared; VideoView remembers the request and
        // begins playback once preparation completes.
        vv.start();
    }
}
