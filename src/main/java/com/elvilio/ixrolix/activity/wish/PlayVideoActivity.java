/*
 * Builds the player screen in one pass. It loads the cover image if one was passed, wires the back
 * button, attaches a MediaController, then sets the video URI and starts playback. The cover is
 * hidden only from the prepared callback, so it stays over the video while media loads and remains
 * if preparation never completes.
 */
package com.elvilio.ixrolix.activity.wish;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;

/** Plays the video at the extra "url" full screen; the optional "imageUrl" cover shows until it is ready. */
public class PlayVideoActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        VideoView videoView = (VideoView) findViewById(R.id.play_video__video);
        final ImageView cover = (ImageView) findViewById(R.id.play_video__cover);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // Without an imageUrl extra, the cover view keeps whatever its layout defines.
        if (imageUrl != null) {
            Glide.with(this).load(imageUrl).into(cover);
        }
        findViewById(R.id.base_toolbar__left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setMediaController(new MediaController(this));
        // Registered before setVideoURI so the listener is in place when preparation starts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                cover.setVisibility(View.GONE);
            }
        });
        // Uri.parse throws on a null string, so the url extra is required.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Calling start before preparation is allowed. VideoView begins playing once the media is
        // ready.
        videoView.start();
    }
}
