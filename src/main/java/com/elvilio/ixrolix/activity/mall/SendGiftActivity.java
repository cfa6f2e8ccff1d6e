/*
 * Builds a gift order on one screen and hands it to payment. The gift passed in by the caller
 * becomes the first row of a static list and adapter. The user can then add more gifts, fill in
 * the title, sender name, phone and remarks in child screens, and optionally record a short video;
 * each of these comes back through onActivityResult, matched by request code. On next, the title
 * is required and the network must be up. A recorded video is uploaded first, and its server path
 * is fed into the order request. On success the screen opens SelectPayMethodActivity and closes
 * itself.
 */
package com.elvilio.ixrolix.activity.mall;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.SendGiftAdapter;
import com.elvilio.ixrolix.helputils.DeviceUtils;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.requestdata.Goods;
import com.elvilio.ixrolix.requestdata.SendGiftRequest;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.SendGiftListView;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.response.present.CreateGiftOrderResponse;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.views.SurfaceVideoView;

//送礼下单
public class SendGiftActivity extends AbstractActivity implements SurfaceVideoView.OnPlayStateListener,MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,View.OnClickListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnInfoListener {
    private View view;
    private SurfaceVideoView mVideoView;
    private View mPlayerStatus;
    /**
     * Set in onPause only when the video was playing; onResume reads it and clears it, so playback
     * restarts only if this screen paused it.
     */
    private boolean mNeedResume;
    private View mLoading;
    private TextView title;//顶头title显示不同的ui
    private ImageView back;//返回键
    private ScrollView scrollView;
    private SendGiftListView listView;//商品展示listview
    private TextView next;//下一步
    private ImageView addGift;//添加一个礼物
    private LinearLayout leaveWordsLayout;//留言
    private LinearLayout nickNameLayout;//昵称
    private LinearLayout phoneLayout;//手机号
    private LinearLayout remarksLayout;//备注
    private TextView leaveWords;//留言
    private TextView nickName;//昵称
    private TextView phone;//手机号
    private TextView remarks;//备注
    private RelativeLayout playVideoLayoutShot;//人物截图区域
    private ImageView screensotVideo;//视频截图
    private ImageView reTake;//重新拍摄
    private ImageView deleteVideo;//删除视频
    private RelativeLayout playVideo;
    private LinearLayout recorderVideoLayout;//录制视频
    private LinearLayout deleteOrReLayout;


    /**
     * Static so that the static updateDate can reach the rows without an instance. Each row is a
     * SendGiftModel whose first Goods carries the id, sku and count used for the order. The list
     * is replaced in onCreate and when a gift is added.
     */
    private static List<SendGiftModel> sendGiftModelList;
    /**
     * Rebuilt whenever sendGiftModelList is replaced, so updateDate always notifies the adapter
     * that wraps the current list.
     */
    private static SendGiftAdapter adapter; //适配器

    /**
     * The two item layouts handed to every SendGiftAdapter built here.
     */
    private int[] itemPageResArray;  //Pager的资源文件

    private LinearLayout add;//添加
    private LinearLayout addView;//添加id
    private LinearLayout subtract;//减
    private TextView num;//数量
    private CustomDialog customDialog;
    /**
     * Local file path of the video thumbnail returned by the recorder; it is decoded into
     * screensotVideo.
     */
    private String videoScreenshot;
    /**
     * Local path of the recorded video. The empty string means there is no video: next then
     * creates the order without uploading, and the delete dialog resets it to that value.
     */
    private String videoUri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while recording or playing the preview video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_send_gift);
        // A new list on each creation, so rows left in the static field by an earlier instance of
        // this screen are dropped.
        sendGiftModelList = new ArrayList<SendGiftModel>();
        customDialog = new CustomDialog(this, "加载中...");
        initView();
        // Sets the recorder cache path and initialises its SDK before go() can launch the
        // recorder.
        initSmallVideo(com.elvilio.ixrolix.Application.getInstance().getBaseContext());

        //检查网络
        if (!inspectNet()) {
            showTopToast();
        }
    }

    private void initView() {

        itemPageResArray = new int[]{R.layout.item_my_order_, R.layout.list_item_view_page_right};

        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText(getResources().getString(R.string.send_gift));

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.content_send_gift__scrollview);
        // Starts the form scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        next = (TextView) findViewById(R.id.content_send_gift__next);
        next.setOnClickListener(this);
        addGift = (ImageView) findViewById(R.id.content_send_gift__add);

        leaveWordsLayout = (LinearLayout) findViewById(R.id.content_send_gift__leave_word_layout);
        leaveWords = (TextView) findViewById(R.id.content_send_gift__leave_word);
        nickNameLayout = (LinearLayout) findViewById(R.id.content_send_gift__name_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.content_send_gift__phone_layout);
        remarksLayout = (LinearLayout) findViewById(R.id.content_send_gift__remarks_layout);

        nickName = (TextView) findViewById(R.id.content_send_gift__name);
        phone = (TextView) findViewById(R.id.content_send_gift__phone);
        remarks = (TextView) findViewById(R.id.content_send_gift__remarks);

        mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
        mPlayerStatus = findViewById(R.id.play_status);
        mLoading = findViewById(R.id.loading);

        recorderVideoLayout = (LinearLayout) findViewById(R.id.content_send_gift__make_video);
        deleteOrReLayout = (LinearLayout) findViewById(R.id.content_send_gift__delete_retake);
        playVideoLayoutShot = (RelativeLayout) findViewById(R.id.content_send_gift__play_video_layout);
        playVideo = (RelativeLayout) findViewById(R.id.content_send_gift__play_video);
        reTake = (ImageView) findViewById(R.id.content_send_gift__re_take);
        deleteVideo = (ImageView) findViewById(R.id.content_send_gift__delete_video);
        screensotVideo = (ImageView) findViewById(R.id.content_send_gift__play_video_shotscreen);

        listView = (SendGiftListView) findViewById(R.id.content_send_gift__listview);//置入listview

        recorderVideoLayout.setOnClickListener(this);
        playVideo.setOnClickListener(this);
        playVideoLayoutShot.setOnClickListener(this);
        leaveWordsLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        remarksLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        addGift.setOnClickListener(this);
        deleteVideo.setOnClickListener(this);
        reTake.setOnClickListener(this);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);

        //接收送礼的界面传递过来的数据
        SendGiftModel sendGiftModel = (SendGiftModel) getIntent().getSerializableExtra("sendGiftModel");
        // The extra from the caller is added as is, so the list always starts with exactly one
        // row.
        sendGiftModelList.add(sendGiftModel);
        // Case 35 of onActivityResult rebuilds the adapter with the same arguments; keep the two
        // calls in step.
        adapter = new SendGiftAdapter(getBaseContext(), R.layout.list_item_view_pager_delete, sendGiftModelList, itemPageResArray, 0, "2");
        listView.setAdapter(adapter);

    }

    /**
     * Sets the count on the first Goods of the row at position and redraws the list; for example,
     * updateDate(3, 1) sets the second row to 3. This needs onCreate to have run so both static
     * fields are set, and position must be inside the list or get throws.
     */
    public static void updateDate(int num,int position) {
        (sendGiftModelList.get(position).getGoods().get(0)).setNum(num);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View view) {
        // Every view handled here was registered with this listener in initView; any other id
        // falls through and does nothing.
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            // Tapping the playing video toggles between pause and play.
            case R.id.videoview:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                break;
            case R.id.content_send_gift__make_video://录制视频
                go();
                break;
            case R.id.content_send_gift__play_video_layout://显示运行视频界面
                // Swaps the thumbnail for the player. Setting the path starts preparation, and
                // onPrepared then starts playback.
                playVideoLayoutShot.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(videoUri);
                break;
            case R.id.content_send_gift__delete_video:
                showDeleteVideoDialog();
                break;
            case R.id.content_send_gift__re_take:
                // Puts the layout back in the recording state before the recorder opens. A new
                // video replaces videoUri only when case 51 returns.
                recorderVideoLayout.setVisibility(View.VISIBLE);
                playVideoLayoutShot.setVisibility(View.GONE);
                playVideo.setVisibility(View.GONE);
                deleteOrReLayout.setVisibility(View.GONE);
                go();
                break;
            case R.id.content_send_gift__leave_word_layout:
                //跳转到留言界面
                Intent intent19=new Intent(this,AddWordsActivity.class);
                intent19.putExtra("flag",16);//传递flag过去
                intent19.putExtra("info",leaveWords.getText().toString());
                startActivityForResult(intent19,16);
                break;
            case R.id.content_send_gift__name_layout:
                //跳转到填写昵称界面
                Intent intent20=new Intent(this,AddSendInfoActivity.class);
                intent20.putExtra("flag",5);//传递flag过去
                intent20.putExtra("info",nickName.getText().toString());
                startActivityForResult(intent20,5);
                break;
            case R.id.content_send_gift__phone_layout:
                //跳转到填写手机号界面
                Intent intent21=new Intent(this,AddSendInfoActivity.class);
                intent21.putExtra("flag",6);//传递flag过去
                intent21.putExtra("info",phone.getText().toString());
                startActivityForResult(intent21,6);
                break;
            case R.id.content_send_gift__remarks_layout:
                //跳转到备注界面
                Intent intent22=new Intent(this,AddWordsActivity.class);
                intent22.putExtra("flag",21);//传递flag过去
                intent22.putExtra("info",remarks.getText().toString());
                startActivityForResult(intent22,21);
                break;
            case R.id.content_send_gift__add:
                // The picked gift comes back under request code 35, where it is merged into the
                // list.
                startActivityForResult(new Intent(getBaseContext(), CategoryActivity.class).putExtra("flag",2), 35);
                break;
            case R.id.content_send_gift__next:
                // Only the title (the leave-words field) is required; name, phone and remarks may
                // be empty.
                if("".equals(leaveWords.getText().toString())){
                    showShortToast("标题不能为空");
                    return;
                }
                // With a video, the order waits for the upload and is created from its callback.
                // Without one, the order is created at once with no video path.
                if (inspectNet()) {
                    if (!"".equals(videoUri)) {
                        uploadVideo();
                    } else {
                        creatSendGiftOrder(null);
                    }
                } else {
                    showTopToast();
                }
                break;
        }
    }

    /**
     * 删除视频提示框
     */
    private void showDeleteVideoDialog() {
        // Uses a custom layout inside an AlertDialog. It cannot be cancelled, so only its two
        // buttons close it.
        final View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView submit = (TextView) layout.findViewById(R.id.alert_dialog__submit);

        submit.setText("删除");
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
                // The layout goes back to the recording state and the video is dropped from the order.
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
     * Posts the single video file with upload type "shop" while a wait dialog is shown. Each of
     * the three callbacks dismisses that dialog before it shows a message or continues.
     */
    private void uploadVideo() {
        List<File> files = new ArrayList<>();
        final CustomDialog customerDialog = new CustomDialog(this, "请稍后。。。");
        customerDialog.show();
        File file = new File(videoUri);
        files.add(file);
        UploadRequest upload = new UploadRequest();
        upload.setType("shop");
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
                // Takes the first returned string as the stored video path, so this expects at
                // least one entry in the response.
                creatSendGiftOrder(response.get(0));
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                customerDialog.dismiss();
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("请求失败，请重试");
            }
        }, upload, files, new TypeReference<List<String>>() {
        });
    }


    /**
     * Builds the order request from the form. Title, name and phone are always sent trimmed; video
     * and memo are set only when present, so a null videoPath or blank remarks leaves those fields
     * unset.
     */
    private void creatSendGiftOrder(String videoPath) {
        SendGiftRequest sendGiftRequest = new SendGiftRequest();
        if (videoPath != null) {
            sendGiftRequest.setVideo(videoPath);
        }
        sendGiftRequest.setTitle(this.leaveWords.getText().toString().trim());
        sendGiftRequest.setMyName(this.nickName.getText().toString().trim());
        sendGiftRequest.setMyPhone(this.phone.getText().toString().trim());
        String remarksStr = this.remarks.getText().toString().trim();
        if (!"".equals(remarksStr)) {
            sendGiftRequest.setMemo(remarksStr);
        }
        // Each row contributes only its first Goods. Counts changed by updateDate or by case 35
        // are already stored on these objects.
        List<Goods> goodses = new ArrayList<>();
        for (int i = 0; i < sendGiftModelList.size(); i++) {
            goodses.add(sendGiftModelList.get(i).getGoods().get(0));
        }
        sendGiftRequest.setGoods(goodses);
        // No wait dialog is shown for this request. Failures only log and show a toast, so the
        // form stays filled and next can be pressed again.
        OkHttpClientManager.postAsyn("order/createByGift", new OkHttpClientManager.ResultCallback<CreateGiftOrderResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(CreateGiftOrderResponse response) {
                Log.e("ee", "sendgift----" + response.getOrder().getId());
                // Copies each ordered good into a CartInfo with name, image, prices, count and
                // spec tip; the payment screen receives this list.
                List<CartInfo> cartInfos = new ArrayList<>();
                for (int i = 0; i < response.getOrder().getGoods().size(); i++) {
                    CartInfo cartInfo = new CartInfo();
                    cartInfo.setName(response.getOrder().getGoods().get(i).getName());
                    cartInfo.setImageUrl(response.getOrder().getGoods().get(i).getImageUrl());
                    cartInfo.setDisPrice(response.getOrder().getGoods().get(i).getDisPrice());
                    cartInfo.setPrice(response.getOrder().getGoods().get(i).getPrice());
                    cartInfo.setNum(response.getOrder().getGoods().get(i).getNum());
                    cartInfo.setSkuTip(response.getOrder().getGoods().get(i).getSkuTip());
                    cartInfos.add(cartInfo);
                }
                // The payment screen gets the order id and type, share info, pay summary, allowed
                // pay types and reminder from the response.
                Intent intent = new Intent(getApplicationContext(), SelectPayMethodActivity.class);
                intent.putExtra("orderList", (Serializable) cartInfos);
                intent.putExtra("orderId", response.getOrder().getId());
                intent.putExtra("orderType", response.getOrder().getOrderType());
                intent.putExtra("shareInfo", response.getGift().getShare());
                intent.putExtra("paySummary", response.getPaySummary());
                intent.putExtra("payType", (Serializable) response.getPayType());
                intent.putExtra("reminder", response.getOrder().getReminder());
                intent.putExtra(SelectPayMethodActivity.CART_OR_SEND, "0");
                startActivity(intent);
                // Closes this form so Back from payment does not return to an order that was
                // already created.
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("请求失败，请重试");
            }
        }, sendGiftRequest, CreateGiftOrderResponse.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only result code 25 is handled. Any other result, such as a child screen closed with
        // Back, leaves every field unchanged. Codes 5, 6, 16 and 21 fill the text fields, 35 adds
        // a gift and 51 returns a recording.
        if (resultCode == 25) {
            switch (requestCode) {
                case 5:
                    nickName.setText(result.getStringExtra("info"));
                    break;
                case 6:
                    phone.setText(result.getStringExtra("info"));
                    break;
                case 16:
                    leaveWords.setText(result.getStringExtra("info"));
                    break;
                case 21:
                    remarks.setText(result.getStringExtra("info"));
                    break;
                // A gift picked from CategoryActivity. If its first Goods id and spec match a row
                // already shown, that row's count goes up by one (3 becomes 4) instead of adding a
                // duplicate row; otherwise it is appended at the end.
                case 35:
                    SendGiftModel sendGiftModel = (SendGiftModel) result.getSerializableExtra("sendGiftModel");
                    boolean isHave = false;
                    // The new list holds the same row objects, so setting the count through
                    // list.get(i) changes the Goods that the order will send.
                    List<SendGiftModel> list = new ArrayList<>();
                    for(int i = 0;i<sendGiftModelList.size();i++){
                        list.add(sendGiftModelList.get(i));
                        if(sendGiftModel.getGoods().get(0).getId()==sendGiftModelList.get(i).getGoods().get(0).getId()
                                && Arrays.equals(sendGiftModel.getGoods().get(0).getSku(), sendGiftModelList.get(i).getGoods().get(0).getSku())){
                            int num = sendGiftModelList.get(i).getGoods().get(0).getNum()+1;
                            list.get(i).getGoods().get(0).setNum(num);
                            isHave = true;
                        }
                    }
                    if(!isHave){
                        list.add(sendGiftModel);
                    }
                    // The old list is cleared and replaced by the new one. The adapter is then
                    // rebuilt on it, so the static list and the static adapter keep pointing at
                    // the same data.
                    sendGiftModelList.clear();
                    sendGiftModelList = list;
                    adapter = new SendGiftAdapter(getBaseContext(), R.layout.list_item_view_pager_delete, sendGiftModelList, itemPageResArray, 0, "2");
                    listView.setAdapter(adapter);
                    break;
                case 51:
                    // The recorder returned a video: the record button is hidden, and the
                    // thumbnail and the delete and re-take buttons are shown.
                    // BitmapFactory.decodeFile returns null for an unreadable file, which leaves
                    // the thumbnail empty.
                    recorderVideoLayout.setVisibility(View.GONE);
                    playVideoLayoutShot.setVisibility(View.VISIBLE);
                    deleteOrReLayout.setVisibility(View.VISIBLE);
                    videoUri = result.getStringExtra("video_uri");
                    videoScreenshot = result.getStringExtra("video_screenshot");
                    Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
                    screensotVideo.setImageBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Points the recorder cache at an "ixrolix" folder under the public DCIM directory, then
     * starts the SDK. When DeviceUtils.isZte() is true and DCIM does not exist, "/sdcard/" in the
     * path is swapped for "/sdcard-ext/", so "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/ixrolix/".
     */
    public void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/ixrolix/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/ixrolix/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/ixrolix/");
        }
        // 开启log输出
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK
        VCamera.initialize(context);
    }

    public void go() {

        // Records 480x360 video with H.264 compression at 8 to 20 frames per second. Length is
        // limited to between 1500 ms (1.5f * 1000) and 20000 ms (20 * 1000).
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(true)
                .smallVideoWidth(480)
                .smallVideoHeight(360)
                .recordTimeMax(20 * 1000)
                .maxFrameRate(20)
                .minFrameRate(8)
                .captureThumbnailsTime(1)
                .recordTimeMin((int) (1.5f * 1000))
                .build();

        // Request code 51 must match case 51 in onActivityResult, which reads "video_uri" and
        // "video_screenshot" from the result.
        MediaRecorderActivity.goSmallVideoRecorder(this, SendGiftActivity.class.getName(), config, 51, "");//第二个参数是以这个类名为准
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        /**
         * 循环播放
         */
        if (!this.isFinishing()) {
            // Reopening leads back through onPrepared, which starts playback again; this is what
            // makes the preview loop. Nothing is reopened once the screen is finishing.
            mVideoView.reOpen();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (!this.isFinishing()) {
        }
        // Any playback error closes the whole screen, and any gift, text or video entered is
        // discarded with it.
        finish();
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Playback is paused while the player buffers and resumed when buffering ends, unless the
        // screen is closing.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始
                if (!isFinishing()) {
                    mVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                if (!isFinishing()) {
                    mVideoView.start();
                }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                /**
                 * 播放开始，隐藏加载图
                 */
                if (mabeijianxi.camera.util.DeviceUtils.hasJellyBean()) {
                    mVideoView.setBackground(null);
                } else {
                    mVideoView.setBackgroundDrawable(null);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the info event unconsumed.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        /**
         * 循环播放回调
         */
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // The play-status overlay is shown only while the video is paused.
        mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and resume calls are paired with the end and pause calls in
        // onPause.
        MobclickAgent.onPageStart("SendGiftActivity");   //统计页面
        MobclickAgent.onResume(this);

        // Playback resumes only if onPause stopped it. If the player was released in the meantime,
        // it is reopened instead of started.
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
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendGiftActivity");   //统计页面
        MobclickAgent.onPause(this);
        // Pausing here keeps the video from running in the background and marks it for onResume.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is nulled after release so the null checks in onResume and onPause skip it.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are passed to the video view so it can follow the volume change; super still
        // receives them, so normal key handling continues.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mVideoView.dispatchKeyEvent(this, event);
                break;
        }

        return super.dispatchKeyEvent(event);
    }
}
