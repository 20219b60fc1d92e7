/*
 * Opens a player for the address in the "url" intent extra and hands playback to a
 * VideoViewChooser with caching off, sound on and controls shown.
 */
package com.pelsaren.videoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelsaren.myvideoplayer.R;

public class VideoPlayerActivity extends AppCompatActivity {

    VideoViewChooser mVideoViewChooser=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, setContentView never runs and the activity shows no layout.
        if (getIntent().hasExtra("url"))
        {
            showVideo(getIntent().getStringExtra("url"));
        }
    }


    private void showVideo(String url) {

        setContentView(R.layout.activity_videoitem);

        mVideoViewChooser = new VideoViewChooser();
        // These flags are static and shared by every chooser, so they must be set before playback
        // starts.
        VideoViewChooser.isMute = false;
        VideoViewChooser.isChache = false;
        VideoViewChooser.isShowController = true;
        if (url != null && !url.equals("")) {
            mVideoViewChooser.showVideo(this,findViewById(R.id.videolayout), url, null,null);
        }
    }

}
