/*
 * Lets a user fill in a wish for the goods passed in the launching intent and submit it to the
 * server. onCreate turns the "imageList" extra into display wrappers and request goods, then shows
 * one of sixteen template layouts chosen by the "status" extra. The title comes back from
 * AddWordsActivity and the video from the small-video recorder, both through onActivityResult with
 * result code 25. On submit, a recorded video is uploaded first and the returned server path goes
 * into the wish/create request. The embedded SurfaceVideoView plays the recording and is paused,
 * resumed and released along with the activity lifecycle.
 */
package com.elvilio.ixrolix.activity.wish;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.helputils.CreatWishViewUtils;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.model.WishSkuModel;
import com.elvilio.ixrolix.requestdata.CreatWishRequest;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.wish.CreateWishResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.util.DeviceUtils;
import mabeijianxi.camera.views.SurfaceVideoView;

/**
 * The activity implements every listener itself, so initView can register it for clicks on all
 * tappable views and for all six player callbacks of mVideoView.
 */
public class PublishWishActivity extends AbstractActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private TextView title;

    private TextView next;

    private ImageView back;

    private LinearLayout statusLayout;

    private LinearLayout wordsLayout;

    private TextView words;

    private LinearLayout recorderVideoLayout;

    private RelativeLayout playVideo;

    private RelativeLayout playVideoLayoutShot;

    private ImageView screensotVideo;

    private ImageView reTake;

    private ImageView deleteVideo;

    private LinearLayout deleteOrReLayout;

    /**
     * Template number from the "status" extra, or -1 when the extra is absent. addStatusView draws
     * a layout only for 1 to 16, and initStatus turns it into the server template id.
     */
    private int status = -1;

    /**
     * Goods chosen on the previous screen, cast unchecked from the serializable "imageList" extra;
     * onCreate iterates it, so the extra must be present.
     */
    private List<SkuModel> skuModelList;

    /**
     * One wrapper per entry of skuModelList, in the same order; the template fill helpers read
     * their content from this list.
     */
    private List<WishSkuModel> wishSkuModelList = new ArrayList<>();

    /**
     * Wish title. It is set only when AddWordsActivity replies to request code 9, and submit is
     * refused while it is empty.
     */
    private String wishWord = "";

    /**
     * Server-side video path taken from the upload reply. Delete and retake clear it together with
     * videoUri.
     */
    private String videoPath = "";

    /**
     * Local file of the recording returned under "video_uri"; while it is non-empty, submit
     * uploads it before creating the wish.
     */
    private String videoUri = "";

    /**
     * Local path of the recorder's screenshot, decoded into the preview image in onActivityResult.
     */
    private String videoScreenshot;

    /**
     * Id and SKU pairs sent as the wish's goods, built once in onCreate in skuModelList order.
     */
    private List<CreatWishRequest.Goods> goodsList;

    private SurfaceVideoView mVideoView;

    private View mPlayerSatus;

    private View mLoading;

    /**
     * Set by onPause only when playback was running, so onResume restarts the video only in that
     * case; onResume clears it once used.
     */
    private boolean mNeedResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_wish);
        // Screen width is cached here before initView, because initParams sizes the template from
        // AppManager's width.
        AppManager.getInstance().initWidthHeight(getBaseContext());
        status = getIntent().getIntExtra("status", -1);
        skuModelList = (List<SkuModel>) getIntent().getSerializableExtra("imageList");
        goodsList = new ArrayList<>();
        // Goods is a non-static inner class and needs an enclosing CreatWishRequest; this instance
        // exists only for that and is never sent.
        CreatWishRequest creatWishRequest = new CreatWishRequest();
        // Each SKU yields both a display wrapper and a request Goods, so index i names the same
        // item in wishSkuModelList and goodsList.
        for (int i = 0; i < skuModelList.size(); i++) {
            WishSkuModel wishSkuModel = new WishSkuModel();
            wishSkuModel.setSkuModel(skuModelList.get(i));
            CreatWishRequest.Goods goods = creatWishRequest.new Goods();
            goods.setId(skuModelList.get(i).getId());
            goods.setSku(skuModelList.get(i).getSku());
            goodsList.add(goods);
            wishSkuModelList.add(wishSkuModel);
        }
        // initView must follow the loop because addStatusView reads status and the filled
        // wishSkuModelList; initSmallVideo prepares the recorder that go() later opens.
        initView();
        initSmallVideo(Application.getInstance().getBaseContext());
    }

    /**
     * Binds the toolbar, title row, template container and video widgets, and makes the activity
     * the listener for each of them. The starting visibility of the record, preview and player
     * views comes from the layout; onClick and onActivityResult switch them later.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("心愿单填写");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        next = (TextView) findViewById(R.id.content_publish_wish__next);
        next.setOnClickListener(this);
        wordsLayout = (LinearLayout) findViewById(R.id.content_publish_wish__word_layout);
        words = (TextView) findViewById(R.id.content_publish_wish__word);
        wordsLayout.setOnClickListener(this);
        statusLayout = (LinearLayout) findViewById(R.id.content_publish_wish__layout);
        // The template is inflated here, so status and wishSkuModelList must already be set when
        // initView runs.
        addStatusView(statusLayout);

        recorderVideoLayout = (LinearLayout) findViewById(R.id.content_publish_wish__make_video);
        deleteOrReLayout = (LinearLayout) findViewById(R.id.content_publish_wish__delete_retake);
        playVideoLayoutShot = (RelativeLayout) findViewById(R.id.content_publish_wish__play_video_layout);
        playVideo = (RelativeLayout) findViewById(R.id.content_publish_wish__play_video);
        reTake = (ImageView) findViewById(R.id.content_publish_wish__re_take);
        deleteVideo = (ImageView) findViewById(R.id.content_publish_wish__delete_video);
        screensotVideo = (ImageView) findViewById(R.id.content_publish_wish__play_video_shotscreen);

        mPlayerSatus = findViewById(R.id.play_status);
        mLoading = findViewById(R.id.loading);
        // Registering a click listener on the video view lets a tap on the playing video toggle
        // between pause and play in onClick.
        mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        recorderVideoLayout.setOnClickListener(this);
        playVideoLayoutShot.setOnClickListener(this);
        playVideo.setOnClickListener(this);
        deleteVideo.setOnClickListener(this);
        reTake.setOnClickListener(this);
    }

    /**
     * Each case pairs one inflate helper with its matching fill helper: the view is created, sized
     * and added by initParams, then filled from wishSkuModelList, with the same false and 0
     * arguments in every case. A status outside 1 to 16, including the default -1, matches no case
     * and leaves the container empty.
     */
    private void addStatusView(LinearLayout statusLayout) {
        View viewStatus;
        switch (status) {
            case 1:
                viewStatus = CreatWishViewUtils.initWishOne(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishOneDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 2:
                viewStatus = CreatWishViewUtils.initWishTwo(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishTwoDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 3:
                viewStatus = CreatWishViewUtils.initWishThree(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishThreeDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 4:
                viewStatus = CreatWishViewUtils.initWishFour(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishFourDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 5:
                viewStatus = CreatWishViewUtils.initWishFive(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishFiveDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 6:
                viewStatus = CreatWishViewUtils.initWishSix(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishSixDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 7:
                viewStatus = CreatWishViewUtils.initWishSeven(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishSevenDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 8:
                viewStatus = CreatWishViewUtils.initWishEight(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishEightDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 9:
                viewStatus = CreatWishViewUtils.initWishNine(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishNineDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 10:
                viewStatus = CreatWishViewUtils.initWishTen(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishTenDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 11:
                viewStatus = CreatWishViewUtils.initWishElv(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishElvDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 12:
                viewStatus = CreatWishViewUtils.initWishTwel(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishTwelDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 13:
                viewStatus = CreatWishViewUtils.initWishThir(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishThirDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 14:
                viewStatus = CreatWishViewUtils.initWishFourteen(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishFourteenDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 15:
                viewStatus = CreatWishViewUtils.initWishFif(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishFifDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
            case 16:
                viewStatus = CreatWishViewUtils.initWishSixteen(getBaseContext());
                initParams(viewStatus, statusLayout);
                CreatWishViewUtils.initWishSixteenDate(getBaseContext(), viewStatus, wishSkuModelList, false, 0);
                break;
        }

    }

    /**
     * Gives the template a square whose side is two thirds of the screen width. The division is
     * integer and runs first: a width of 1080 gives 1080 / 3 * 2 = 720, and 1000 gives 333 * 2 =
     * 666. Passing 0 to measure asks for an unspecified size on both axes.
     */
    private void initParams(View viewStatus, LinearLayout statusLayout) {
        viewStatus.measure(0, 0);
        viewStatus.setLayoutParams(new LinearLayout.LayoutParams(AppManager.getInstance().getWidth() / 3 * 2, AppManager.getInstance().getWidth() / 3 * 2));
        statusLayout.addView(viewStatus);
    }

    /**
     * Routes taps by view id. The record button, retake and submit are the entry points to the
     * recorder, the title editor and the upload-then-create chain.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            // onStateChanged reacts to the resulting play state by showing or hiding the
            // play-status overlay.
            case R.id.videoview:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                break;
            case R.id.content_publish_wish__make_video:
                //第一次录制
                go();
                break;
            case R.id.content_publish_wish__play_video_layout:
                //播放录制出来的视频
                playVideoLayoutShot.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);
                // Setting the path starts preparation; playback begins in onPrepared, and onError
                // swaps the screenshot back in if preparation fails.
                mVideoView.setVideoPath(videoUri);
                break;
            case R.id.content_publish_wish__delete_video:
                showDeleteVideoDialog();
                break;
            case R.id.content_publish_wish__re_take:
                // Retake first returns to the no-video layout and clears both paths;
                // onActivityResult only restores the preview when the recorder replies with result
                // code 25.
                recorderVideoLayout.setVisibility(View.VISIBLE);
                playVideoLayoutShot.setVisibility(View.GONE);
                playVideo.setVisibility(View.GONE);
                deleteOrReLayout.setVisibility(View.GONE);
                videoUri = "";
                videoPath = "";
                //重新录制
                go();
                break;
            case R.id.content_publish_wish__word_layout:
                // The current title is handed to the editor; request code 9 ties its reply to case
                // 9 in onActivityResult.
                Intent intent = new Intent(this, AddWordsActivity.class);
                intent.putExtra("info", words.getText().toString());
                intent.putExtra("flag", 9);
                startActivityForResult(intent, 9);
                break;
            case R.id.content_publish_wish__next:
                // Submit is blocked while the title is empty; wishWord changes only through the
                // editor reply.
                if ("".equals(wishWord)) {
                    showShortToast("标题不能为空");
                    break;
                }
                if (inspectNet()) {
                    // With a local recording, creatWish runs later from the upload callback. Every
                    // action that clears videoUri also clears videoPath, so the direct branch
                    // sends the wish without a video.
                    if (!"".equals(videoUri)) {
                        uploadVideo();
                    } else {
                        creatWish(wishWord, videoPath);
                    }

                } else {
                    showTopToast();
                }
                break;
        }

    }

    /**
     * Shows a confirm dialog built from the alert_dialog layout. It cannot be cancelled by back or
     * outside taps, so only its two buttons close it. The views are looked up after show(), which
     * works because they belong to the inflated layout passed to setView.
     */
    private void showDeleteVideoDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);// 获取布局
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();
        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView submit = (TextView) layout.findViewById(R.id.alert_dialog__submit);
        submit.setText("删除");
        // The title combines the app name resource with a fixed suffix.
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("确定从界面上清除视频?");
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Restores the layout used before any recording: the record button is shown, and
                // the preview, player and delete/retake buttons are hidden. The video is dropped.
                videoUri = "";
                videoPath = "";
                recorderVideoLayout.setVisibility(View.VISIBLE);
                playVideoLayoutShot.setVisibility(View.GONE);
                playVideo.setVisibility(View.GONE);
                deleteOrReLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uploads the single file at videoUri to base/uploadVideo with type "wish" behind a progress
     * dialog that each callback dismisses. On success only the first returned string is used: it
     * is stored in videoPath and passed straight to creatWish. Both error callbacks only log, and
     * videoUri is kept, so the next submit uploads the file again.
     */
    private void uploadVideo() {
        List<File> files = new ArrayList<>();
        final CustomDialog customerDialog = new CustomDialog(this, "请稍后。。。");
        customerDialog.show();
        File file = new File(videoUri);
        files.add(file);

        UploadRequest upload = new UploadRequest();
        upload.setType("wish");
        OkHttpClientManager.postAsyn("base/uploadVideo", new OkHttpClientManager.ResultCallback<List<String>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(List<String> response) {
                customerDialog.dismiss();
                Log.v("******", response.get(0));
                videoPath = response.get(0);
                creatWish(wishWord, response.get(0));
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                customerDialog.dismiss();
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, upload, files, new TypeReference<List<String>>() {
        });
    }

    /**
     * Builds the wish/create request from initStatus(status), the title, goodsList and, only when
     * non-empty, the video path. Inside this method the parameter words hides the TextView field
     * of the same name. On success it opens PublishConsigneeInfoActivity with the response under
     * "creatWish" and finishes, so back does not return to this form. onError shows the server
     * message, while onOtherError only logs.
     */
    private void creatWish(String words, String videoPath) {
        CreatWishRequest creatWishRequest = new CreatWishRequest();
        // The template id is sent as a decimal string; for example status 7 maps to id 1 and sends
        // "1".
        creatWishRequest.setTemplate(initStatus(status) + "");
        creatWishRequest.setTitle(words);
        if (!"".equals(videoPath)) {
            creatWishRequest.setVideo(videoPath);
        }
        creatWishRequest.setGoods(goodsList);
        OkHttpClientManager.postAsyn("wish/create", new OkHttpClientManager.ResultCallback<CreateWishResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(CreateWishResponse response) {
                showShortToast("创建心愿单成功");
                Intent intent = new Intent(PublishWishActivity.this, PublishConsigneeInfoActivity.class);
                intent.putExtra("creatWish", response);
                startActivity(intent);
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, creatWishRequest, CreateWishResponse.class);
    }

    /**
     * Maps the screen template number to the server template id: 1 to 6 shift up by one to 2 to 7,
     * 7 becomes 1, 8 to 16 map to themselves, and any other value returns 0. For example status 3
     * gives 4.
     */
    private int initStatus(int status) {
        int id = 0;
        switch (status) {
            case 1:
                id = 2;
                break;
            case 2:
                id = 3;
                break;
            case 3:
                id = 4;
                break;
            case 4:
                id = 5;
                break;
            case 5:
                id = 6;
                break;
            case 6:
                id = 7;
                break;
            case 7:
                id = 1;
                break;
            case 8:
                id = 8;
                break;
            case 9:
                id = 9;
                break;
            case 10:
                id = 10;
                break;
            case 11:
                id = 11;
                break;
            case 12:
                id = 12;
                break;
            case 13:
                id = 13;
                break;
            case 14:
                id = 14;
                break;
            case 15:
                id = 15;
                break;
            case 16:
                id = 16;
                break;
        }
        return id;
    }

    /**
     * Opens the recorder for a 480 by 360 H.264-compressed clip with record time bounds 1500 and
     * 20000 and a frame rate between 8 and 20. Request code 51 matches the case in
     * onActivityResult that reads "video_uri" and "video_screenshot". initSmallVideo must have run
     * first, which onCreate ensures.
     */
    public void go() {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(true)
                .smallVideoWidth(480)
                .smallVideoHeight(360)
                .recordTimeMax(20000)
                .maxFrameRate(20)
                .minFrameRate(8)
                .captureThumbnailsTime(1)
                .recordTimeMin(1500)
                .build();
        MediaRecorderActivity.goSmallVideoRecorder(this, PublishWishActivity.class.getName(), config, 51, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PublishWishActivity");
        MobclickAgent.onResume(this);
        // Only a video that onPause stopped is resumed; if the player was released meanwhile,
        // reOpen is used instead of start.
        if (mVideoView != null && mNeedResume) {
            mNeedResume = false;
            if (mVideoView.isRelease())
                mVideoView.reOpen();
            else
                mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublishWishActivity");
        MobclickAgent.onPause(this);
        // A video the user paused is left alone, because mNeedResume is set only when playback was
        // running.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before super and the field nulled, so the null checks in onPause
        // and onResume skip it afterwards.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Volume keys are also forwarded to the video view, and the event still reaches super, so
        // normal key handling continues.
        switch (ev.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                mVideoView.dispatchKeyEvent(this, ev);
                break;
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // The overlay is hidden while playing and shown when paused or stopped.
        mPlayerSatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of playback the player is reopened unless the activity is finishing.
        if (!isFinishing())
            mVideoView.reOpen();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // When the first frame renders, the background is cleared, using setBackground on Jelly
        // Bean and later and the older setBackgroundDrawable before it. Buffering start pauses and
        // buffering end restarts, both skipped while finishing. Returning false reports the info
        // as not handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.hasJellyBean())
                    mVideoView.setBackground(null);
                else
                    mVideoView.setBackgroundDrawable(null);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing())
                    mVideoView.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing())
                    mVideoView.start();
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts at the current system volume read through SurfaceVideoView, and the
        // loading view is hidden once the player is ready.
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion,
        // which would otherwise reopen the failed video.
        if (!isFinishing())
            showShortToast("播放失败");
        playVideo.setVisibility(View.GONE);
        playVideoLayoutShot.setVisibility(View.VISIBLE);
        return true;
    }

    public void initSmallVideo(Context context) {
        // The recorder cache lives under DCIM/ixrolix/ and must be set before VCamera.initialize
        // and before any call to go(). On ZTE devices with no DCIM folder, the path is moved from
        // /sdcard/ to /sdcard-ext/.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (com.elvilio.ixrolix.helputils.DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/ixrolix/");
            } else {
                // The path is rewritten only when DCIM is missing; if it contains no "/sdcard/"
                // segment, replace leaves it unchanged.
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/ixrolix/");
            }
        } else
            VCamera.setVideoCachePath(dcim + "/ixrolix/");
        VCamera.setDebugMode(true);
        VCamera.initialize(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 25 is acted on; any other reply from either child leaves the screen as
        // it was.
        if (resultCode == 25) {
            switch (requestCode) {
                case 9:
                    wishWord = data.getStringExtra("info");
                    words.setText(wishWord);
                    break;
                case 51:
                    // A new recording switches to preview mode and stores the local path.
                    // videoPath is not touched here, so after a retake it stays empty until the
                    // new upload succeeds.
                    recorderVideoLayout.setVisibility(View.GONE);
                    playVideoLayoutShot.setVisibility(View.VISIBLE);
                    deleteOrReLayout.setVisibility(View.VISIBLE);
                    videoUri = data.getStringExtra("video_uri");
                    videoScreenshot = data.getStringExtra("video_screenshot");
                    // decodeFile returns null when the screenshot cannot be decoded, and the
                    // preview image is then cleared.
                    Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
                    screensotVideo.setImageBitmap(bitmap);
                    break;
            }
        }
    }
}
