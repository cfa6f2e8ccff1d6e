/*
 * Plays the bundled raw video either as a first-run intro or, with the "isMy" flag, as a replay
 * with a back arrow. In intro mode, finishing or skipping the video opens GuideActivity. In replay
 * mode, touches pause and resume playback, and the play icon marks the paused or ended state.
 */
package com.elvilio.ixrolix.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.viewutils.CustomVideoView;
import com.umeng.analytics.MobclickAgent;

public class SplashVideoActivity extends AbstractActivity implements View.OnClickListener {
    private TextView tvSkip;
    private ImageView leftArrow,play;
    private CustomVideoView videoView;
    /**
     * Read from the "flag" extra in onCreate before initView, which branches on it.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_video);
        flag = this.getIntent().getStringExtra("flag");
        initView();
    }

    private void initView() {
        tvSkip = findViewById(R.id.splash__video__skip);
        leftArrow = findViewById(R.id.splash__video_back);
        play = findViewById(R.id.splash__video_play);
        leftArrow.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        tvSkip.setOnClickListener(this);
        if (flag.equals("isMy")){
            leftArrow.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.GONE);
        }
        videoView = findViewById(R.id.splash__video);
        // The video comes from the app's own raw resource through an android.resource URI built
        // from the package name.
        videoView.setVideoURI(Uri.parse("android.resource://"+ getPackageName() +"/"+R.raw.video));
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // In intro mode, reaching the end opens the guide without writing firstInto, so
                // SplashActivity routes here again on the next start; only the skip button records
                // it.
                if (flag.equals("isMy")){
                    play.setVisibility(View.VISIBLE);
                }else {
                    startActivity(GuideActivity.class);
                    finish();
                }
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (flag.equals("isMy")){
                    if (videoView.isPlaying()){
                        videoView.pause();
                        play.setVisibility(View.VISIBLE);
                    }else {
                        play.setVisibility(View.GONE);
                        videoView.start();
                    }
                }

                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });
        leftArrow.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.splash__video_back:
                videoView.pause();
                finish();
                break;
            case R.id.splash__video__skip://启动页面视频
                videoView.pause();
                startActivity(GuideActivity.class);
                finish();
                // Runs even though finish was called above, since finish only schedules the close;
                // once written, SplashActivity's firstInto check stops sending starts here.
                SharePrefUtil.putString("ixrolix", "firstInto", "firstInto",SplashVideoActivity.this);//不再显示启动视频
                break;
        }
    }


    /*****************************友盟统计**********************************************/
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashVideoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashVideoActivity");
        MobclickAgent.onPause(this);

    }

}
