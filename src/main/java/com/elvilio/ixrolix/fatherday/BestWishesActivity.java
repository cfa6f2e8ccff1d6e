/*
 * Collects a blessing for a Father's Day flow: the user writes a message, marks it public or not,
 * and previews, deletes or re-records a short video whose local file and cover image paths arrive
 * as intent extras or come back from the recorder. Pressing Next runs a chain of async calls: the
 * video file is uploaded, then the cover image, then the blessing is posted. The flow then opens
 * FatherGiftListActivity. The fields videoUri and videoScreenshot hold the local files, and
 * videoPath and shotPath hold the server paths each upload returns. Playback is driven by the
 * activity's own player callbacks and lifecycle methods, which share the mNeedResume flag.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.fatherday.model.BlessRequest;
import com.elvilio.ixrolix.fatherday.model.BlessWishResponse;
import com.elvilio.ixrolix.helputils.DeviceUtils;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.views.SurfaceVideoView;

/**
 * The activity registers itself as every player listener, so all playback events for mVideoView
 * arrive in the override methods at the end of this class.
 */
public class BestWishesActivity extends AbstractActivity implements
        View.OnClickListener, MediaPlayer.OnPreparedListener, SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private TextView title;
    private TextView back, open;
    private TextView next;

    private EditText words;
    private Switch switchs;
    private LinearLayout deleteOrReLayout;
    private LinearLayout recorderVideoLayout;
    private RelativeLayout playVideoLayoutShot;
    private RelativeLayout playVideo;
    private ImageView reTake;
    private ImageView deleteVideo;

    /**
     * Local path of the video to upload; the empty string means no video, which the Next check and
     * the delete dialog both rely on.
     */
    private String videoUri = "";
    /**
     * Local path of the cover image, decoded for the preview thumbnail and uploaded as the cover.
     */
    private String videoScreenshot;
    private SurfaceVideoView mVideoView;
    private View mPlayerSatus;
    private View mLoading;
    private ImageView screenshotVideo;
    /**
     * Set by onPause only when it paused a playing video, and consumed by onResume so playback
     * restarts only in that case.
     */
    private boolean mNeedResume;
    /**
     * Server path returned by the video upload.
     */
    private String videoPath = "";
    /**
     * Server path of the uploaded cover; addBless reads it, so upLoadImage must set it first.
     */
    private String shotPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_father_wishes);
        // initView runs first because it reads the intent extras and wires every click target
        // before any user input.
        initView();

        // The recording SDK is set up on each creation, before go() can launch the recorder.
        initSmallVideo(Application.getInstance().getBaseContext());
    }

    private void initView() {
        // Init Title
        this.title = (TextView) findViewById(R.id.base_toolbar__text);
        this.title.setText("填写祝福语");
        // Init Back Text
        this.back = (TextView) findViewById(R.id.base_toolbar__left_text);
        this.back.setVisibility(View.VISIBLE);
        this.back.setText("放弃");
        this.back.setOnClickListener(this);
        // Init Next Text
        this.next = (TextView) findViewById(R.id.base_toolbar__right_text);
        this.next.setText("下一步");
        this.next.setVisibility(View.VISIBLE);
        this.next.setOnClickListener(this);

        open = (TextView) findViewById(R.id.content_best_wishes__open);
        switchs = (Switch) findViewById(R.id.content_best_wishes__switch);
        words = (EditText) findViewById(R.id.content_best_wishes__title);
        deleteOrReLayout = (LinearLayout) findViewById(R.id.content_best_wishes__delete_retake);
        recorderVideoLayout = (LinearLayout) findViewById(R.id.content_best_wishes__make_video);
        playVideoLayoutShot = (RelativeLayout) findViewById(R.id.content_best_wishes__play_video_layout);
        playVideo = (RelativeLayout) findViewById(R.id.content_best_wishes__play_video);
        reTake = (ImageView) findViewById(R.id.content_best_wishes__re_take);
        deleteVideo = (ImageView) findViewById(R.id.content_best_wishes__delete_video);
        screenshotVideo = (ImageView) findViewById(R.id.content_best_wishes__play_video_shotscreen);

        mPlayerSatus = findViewById(R.id.play_status);
        mLoading = findViewById(R.id.loading);
        mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);

        playVideoLayoutShot.setOnClickListener(this);
        recorderVideoLayout.setOnClickListener(this);
        playVideo.setOnClickListener(this);
        deleteVideo.setOnClickListener(this);
        reTake.setOnClickListener(this);

        // The screen opens as if a video were already supplied: the record entry is hidden and the
        // preview plus delete/retake controls are shown.
        recorderVideoLayout.setVisibility(View.GONE);
        playVideoLayoutShot.setVisibility(View.VISIBLE);
        deleteOrReLayout.setVisibility(View.VISIBLE);

        videoUri = getIntent().getStringExtra("video_uri");
        videoScreenshot = getIntent().getStringExtra("video_screenshot");

        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
        // thumbnail empty.
        Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
        screenshotVideo.setImageBitmap(bitmap);
        // The switch only changes the label here; addBless reads its checked state when it builds
        // the request.
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    open.setText("已公开");
                } else {
                    open.setText("未公开");
                }
            }
        });
    }

    public void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径:
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices without a DCIM folder at the usual path, "/sdcard/" is rewritten to
        // "/sdcard-ext/". All other cases use DCIM plus "/ixrolix/".
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/ixrolix/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
                        "/sdcard-ext/") + "/ixrolix/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/ixrolix/");
        }
        // 开启log输出,ffmpeg输出到logcat
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK，必须
        VCamera.initialize(context);
    }

    @Override
    public void onClick(View v) {
        // Every clickable view shares this handler, which dispatches on the view id.
        switch (v.getId()) {
            case R.id.base_toolbar__left_text:
                finish();
                break;
            case R.id.base_toolbar__right_text:
                // Checks run in order: trimmed message not empty, network available, video
                // present. Only then does the upload chain start. For example, "  " trims to ""
                // and only shows the toast.
                if ("".equals(words.getText().toString().trim())) {
                    showShortToast("标题不能为空");
                } else {
                    if(inspectNet()) {
                        // videoUri becomes "" after the delete dialog is confirmed, so submitting
                        // without re-recording stops here.
                        if (!"".equals(videoUri)) {
                            uploadVideo();
                        }else {
                            showShortToast("视频不能为空");
                        }
                    }else {
                        showTopToast();
                    }
                }
                break;
            case R.id.content_best_wishes__make_video:
                go();
                break;
            // Tapping the thumbnail swaps in the player and sets its source; playback itself
            // starts later in onPrepared.
            case R.id.content_best_wishes__play_video_layout:
                playVideoLayoutShot.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(videoUri);
                break;
            case R.id.videoview:
                // Tapping the video toggles between pause and play.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    // 开始播放视频
                    mVideoView.start();
                }
                break;
            case R.id.content_best_wishes__delete_video:
                showDeleteVideoDialog();
                break;
            case R.id.content_best_wishes__re_take:
                showReTakeVideoDialog();
                break;
        }
    }

    /**
     * Final step of the submit chain. The message is sent untrimmed, and open is 1 when the switch
     * is checked, else 0. videoPath is the server path from uploadVideo, and the cover comes from
     * the shotPath field.
     */
    private void addBless(final String videoPath) {

        BlessRequest blessRequest = new BlessRequest();
        blessRequest.setContent(words.getText().toString());
        if (switchs.isChecked()) {
            blessRequest.setOpen(1);
        } else {
            blessRequest.setOpen(0);
        }
        blessRequest.setVideoUrl(videoPath);
        blessRequest.setCoverUrl(shotPath);

        OkHttpClientManager.postAsyn("bless/addBless", new OkHttpClientManager.ResultCallback<BlessWishResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            // On success, the new blessing id and share info go to the gift list, and this screen
            // finishes so Back does not return to it.
            public void onResponse(BlessWishResponse response) {
                Intent intent = new Intent(BestWishesActivity.this, FatherGiftListActivity.class);
                intent.putExtra("blessId", response.getId());
                intent.putExtra("shareInfo", response.getShare());
                startActivity(intent);
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
            }
        }, blessRequest, BlessWishResponse.class);
    }

    /**
     * First step of the submit chain. It shows a waiting dialog, uploads the single file at
     * videoUri with type "bless", and expects a list of server paths. Every callback dismisses the
     * dialog, so the image upload and addBless run without it.
     */
    private void uploadVideo() {

        List<File> files = new ArrayList<>();
        final CustomDialog customerDialog = new CustomDialog(this, "请稍后。。。");
        customerDialog.show();
        File file = new File(videoUri);
        files.add(file);

        UploadRequest upload = new UploadRequest();
        upload.setType("bless");

        OkHttpClientManager.postAsyn("base/uploadVideo", new OkHttpClientManager.ResultCallback<List<String>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                customerDialog.dismiss();
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(List<String> response) {
                customerDialog.dismiss();
                // The first returned path is both stored in the field and forwarded as the
                // argument to the next step.
                videoPath = response.get(0);
                upLoadImage(response.get(0));

            }

            @Override
            public void onOtherError(Request request, Exception e) {
                customerDialog.dismiss();
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
            }
        }, upload, files, new TypeReference<List<String>>() {
        });
    }

    /**
     * Second step: uploads the local screenshot as the cover. The parameter hides the field of the
     * same name and is only passed on to addBless.
     */
    private void upLoadImage(final String videoPath) {
        List<File> files = new ArrayList<>();
        File file = new File(videoScreenshot);
        files.add(file);

        UploadRequest upload = new UploadRequest();
        upload.setType("bless");

        OkHttpClientManager.postAsyn("base/uploadImage", new OkHttpClientManager.ResultCallback<List<String>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(List<String> response) {
                // shotPath is assigned before addBless runs because addBless reads the field, not
                // a parameter.
                shotPath = response.get(0);
                addBless(videoPath);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
            }
        }, upload, files, new TypeReference<List<String>>() {
        });
    }

    public void go() {
        // Recording is limited to 480x360 at 8 to 20 fps and 1500 to 20000 ms; (int) (1.5f * 1000)
        // gives 1500. The cover is taken at 1 s.
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(true)   //是否需要压缩
                .smallVideoWidth(480)   //宽度480
                .smallVideoHeight(360)  //高度360
                .recordTimeMax(20 * 1000)   //录制20s
                .maxFrameRate(20)   //录制帧率
                .minFrameRate(8)
                .captureThumbnailsTime(1) //录制1s时图片作为封面
                .recordTimeMin((int) (1.5f * 1000))   //最小录制时间 1.5s
                .build();
        // Request code 51 is the value onActivityResult matches to accept the new recording.
        MediaRecorderActivity.goSmallVideoRecorder2(this, BestWishesActivity.class.getName(), config, 51, "");
    }

    /**
     * The confirm dialog is not cancelable, so only its two buttons close it; the other dialog
     * below works the same way.
     */
    private void showDeleteVideoDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();
        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView commit = (TextView) layout.findViewById(R.id.alert_dialog__submit);
        commit.setText("删除");
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("确定从界面上清除视频?");
        layout.findViewById(R.id.alert_dialog__cancel)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        layout.findViewById(R.id.alert_dialog__submit)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Confirming clears videoUri so Next reports a missing video. It also
                        // shows the record entry and hides the preview, player and delete/retake
                        // row.
                        builder.dismiss();
                        videoUri = "";
                        recorderVideoLayout.setVisibility(View.VISIBLE);
                        playVideoLayoutShot.setVisibility(View.GONE);
                        playVideo.setVisibility(View.GONE);
                        deleteOrReLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Confirming calls go(). The current video stays in place until a successful recording result
     * replaces it in onActivityResult.
     */
    private void showReTakeVideoDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();
        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView commit = (TextView) layout.findViewById(R.id.alert_dialog__submit);
        commit.setText("确定");
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("确定从界面上重新录制视频?");
        layout.findViewById(R.id.alert_dialog__cancel)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        layout.findViewById(R.id.alert_dialog__submit)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        builder.dismiss();
                        go();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if onPause had paused it. A released player is reopened; otherwise
        // it is just restarted.
        if (mVideoView != null && mNeedResume) {
            mNeedResume = false;
            if (mVideoView.isRelease()) {
                mVideoView.reOpen();
            } else {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set only when something was playing, so a paused or unopened video stays
        // still after returning.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled; the null checks in onResume and onPause guard against
        // this state.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to the player and are still passed to super, whose result is returned
        // unchanged.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mVideoView.dispatchKeyEvent(this, event);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStateChanged(boolean playerStatus) {
        // The play-status overlay is hidden while playerStatus is true and shown otherwise.
        mPlayerSatus.setVisibility(playerStatus ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After each completion the player is reopened unless the activity is closing.
        if (!isFinishing()) {
            mVideoView.reOpen();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Always returns false, so these info events are only observed here.
        switch (what) {
            // Once frames render, the view background is cleared, with setBackground on Jelly Bean
            // and later and setBackgroundDrawable before that.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (mabeijianxi.camera.util.DeviceUtils.hasJellyBean()) {
                    mVideoView.setBackground(null);
                } else {
                    mVideoView.setBackgroundDrawable(null);
                }
                break;
            // Playback pauses while buffering and restarts when buffering ends, unless the
            // activity is finishing.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    mVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    mVideoView.start();
                }
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Volume follows the current system volume. Playback starts as soon as the player is
        // prepared, and the loading indicator is hidden.
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any playback error closes the whole screen; the toast is skipped if it is already
        // finishing.
        if (!isFinishing()) {
            showShortToast("播放失败");
        }
        finish();
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 25: result code of a successful recording
        if (resultCode == 25) {
            // Only request code 51 from go() is handled; other request codes are ignored.
            switch (requestCode) {
                case 51:
                    recorderVideoLayout.setVisibility(View.GONE);
                    playVideo.setVisibility(View.GONE);
                    // Android calls onActivityResult before onResume. Clearing the flag and
                    // pausing here keeps onResume from restarting the old video.
                    mNeedResume = false;
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    playVideoLayoutShot.setVisibility(View.VISIBLE);
                    deleteOrReLayout.setVisibility(View.VISIBLE);
                    // The new paths replace the old ones, so the next thumbnail tap loads the new
                    // video and the next submit uploads it.
                    videoUri = result.getStringExtra("video_uri");
                    videoScreenshot = result.getStringExtra("video_screenshot");
                    Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
                    screenshotVideo.setImageBitmap(bitmap);
                    break;
            }
        }
    }
}
