/*
 * Shows a VideoView with standard playback controls and starts playing, as soon as the activity is
 * created, the file path passed in the intent extra "file".
 */
package com.jalvilio.androidapps.facebookforalltypeposts.PlayLocalVideo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalvilio.androidapps.facebookforalltypeposts.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays a downloaded video, whose path comes as the extra "file".
 */
public class PlayLocalVideoActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_local_video);

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The path is passed on exactly as the extra gives it, with no existence check here.
        videoView.setVideoPath(getIntent().getStringExtra("file"));
        videoView.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped in attachBaseContext so the font wrapper is in place before setContentView
        // inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
