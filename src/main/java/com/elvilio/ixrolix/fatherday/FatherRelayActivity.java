/*
 * Loads one blessing's share detail from the server by its id and fills a relay page with it:
 * creator and father avatars, blessing text, a video cover, optional gift images and an optional
 * red packet. onCreate reads the id from the launching intent and builds the views, then requests
 * data only when inspectNet() reports a connection; otherwise it shows the no-network layout, and
 * tapping that layout retries. The response is kept in shareResponse, and its video and cover URLs
 * are copied into fields. A later tap on the cover opens PlayVideoActivity with those URLs, and a
 * tap on share sends a WeChat webpage message built from the same response. The back key does not
 * simply return: it asks the Application to finish all activities and then starts MainActivity.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.response.blessing.ShareResponse;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 父亲节转发页，点击图片跳转到类型播放界面
 */
public class FatherRelayActivity extends AbstractActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private ImageView videoImage;

    private TextView userName;
    private TextView desc;
    private TextView sendGiftDesc;

    private LinearLayout sendGiftLayout;
    private LinearLayout sendGiftParentLayout;

    private String id;

    private CircleImageView headImage, myHeadImage, hisHeadImage;
    private ImageView sendImage;
    private LinearLayout share;

    private ImageView videoPlay;

    /**
     * Last response from bless/shareDetail, and null until onResponse runs. The share tap checks
     * both this field and its share block before calling share().
     */
    private ShareResponse shareResponse;

    private LinearLayout redPackageLayout;
    private TextView redPackageDesc;
    private ImageView redPackage;
    private TextView redPackagePrice;


    /**
     * Both start empty and are filled only when a response carries bless data, so tapping the
     * cover before that passes empty strings to the player.
     */
    private String videoUrl = "";
    private String coverUrl = "";

    private CustomDialog customDialog;

    private String backGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_father_relay);


        // Created before initData runs, because initData shows the dialog straight away.
        customDialog = new CustomDialog(FatherRelayActivity.this, "请稍后。。。");

        // getLongExtra falls back to -1, so a missing blessId extra becomes the string "-1" and is
        // still sent to the server as the id.
        id = getIntent().getLongExtra("blessId", -1) + "";
        backGift = getIntent().getStringExtra("back_gift");
        // Stored in the static msgApi field that share() uses; each new instance replaces the
        // previous one.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);

        initView();
        // Data is requested only when online. When offline, the no-network layout stays visible
        // and its click handler retries the request.
        if (inspectNet()) {
            initData();
            noWifiLayout.setVisibility(View.GONE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("转发祝福");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);

        headImage = (CircleImageView) findViewById(R.id.content_father_relay__head_img);
        myHeadImage = (CircleImageView) findViewById(R.id.content_father_relay__my_head_img);
        hisHeadImage = (CircleImageView) findViewById(R.id.content_father_relay__his_head_img);

        userName = (TextView) findViewById(R.id.content_father_relay__nick_name);
        desc = (TextView) findViewById(R.id.content_father_relay__word);


        videoImage = (ImageView) findViewById(R.id.content_father_relay__video_image);
        sendGiftParentLayout = (LinearLayout) findViewById(R.id.content_father_relay__parent_gift_layout);
        sendGiftLayout = (LinearLayout) findViewById(R.id.content_father_relay__gift_layout);


        redPackageLayout = (LinearLayout) findViewById(R.id.content_father_relay__red_package_layout);


        sendGiftDesc = (TextView) findViewById(R.id.content_father_relay__gift_desc);


        share = (LinearLayout) findViewById(R.id.content_father_relay__share);

        sendImage = (ImageView) findViewById(R.id.content_father_relay__send_image);


        redPackage = (ImageView) findViewById(R.id.content_father_relay__red_package_image);
        redPackagePrice = (TextView) findViewById(R.id.content_father_relay__red_package_price);
        redPackageDesc = (TextView) findViewById(R.id.content_father_relay__red_package_desc);
        videoPlay = (ImageView) findViewById(R.id.content_father_relay__video_play);

        back.setOnClickListener(this);
        share.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
        videoImage.setOnClickListener(this);

    }

    /**
     * Shows the waiting dialog, posts the blessing id to bless/shareDetail and fills the page from
     * the ShareResponse; every callback dismisses the dialog. Bless data, gift list and red packet
     * are each rendered only when present, so a section missing from the response keeps the
     * visibility it had before.
     */
    private void initData() {
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setId(id);
        OkHttpClientManager.postAsyn("bless/shareDetail", new OkHttpClientManager.ResultCallback<ShareResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                // Server-reported errors are shown to the user as a short toast, and the page is
                // left as it was.
                Log.e("xxxxxx", "onError , Error = " + error.getInfo());
                showShortToast(error.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(ShareResponse response) {
                customDialog.dismiss();
                // Stored even when null, so the share handler must check it again before use.
                shareResponse = response;
                if (shareResponse != null) {
                    if (shareResponse.getBlessData() != null) {
                        // The play icon is shown only when the response actually carries bless
                        // data.
                        videoPlay.setVisibility(View.VISIBLE);

                        videoUrl = shareResponse.getBlessData().getVideoUrl();
                        coverUrl = shareResponse.getBlessData().getCoverUrl();
                        // The creator's avatar fills both the top head image and the "my" head
                        // image; the next line loads the father's avatar into the other circle.
                        Glide.with(getBaseContext()).load(shareResponse.getBlessData().getCrtUserHeadUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into(headImage);
                        Glide.with(getBaseContext()).load(shareResponse.getBlessData().getCrtUserHeadUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into(myHeadImage);
                        Glide.with(getBaseContext()).load(shareResponse.getBlessData().getFatherHeadUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into(hisHeadImage);

                        Glide.with(getBaseContext()).load(shareResponse.getBlessData().getToUrl()).dontAnimate().placeholder(R.mipmap.head_image_default).into(sendImage);

                        Glide.with(getBaseContext()).load(shareResponse.getBlessData().getToUrl()).dontAnimate().placeholder(R.mipmap.father_send).into(sendImage);

                        Glide.with(getBaseContext()).load(shareResponse.getBlessData().getCoverUrl()).dontAnimate().placeholder(R.mipmap.loginlogo).into(videoImage);
                        userName.setText(shareResponse.getBlessData().getCrtUserName());
                        desc.setText(shareResponse.getBlessData().getBlessDesc());
                    }

                    if (shareResponse.getBlessGoods() != null) {
                        sendGiftParentLayout.setVisibility(View.VISIBLE);

                        sendGiftDesc.setText(shareResponse.getBlessGoods().getGoodsDesc());

                        if (shareResponse.getBlessGoods().getGoodsUrlList() != null) {
                            // Cleared first, so a retry or a repeated response replaces the gift
                            // images instead of appending a second copy of them.
                            sendGiftLayout.removeAllViews();
                            for (int i = 0; i < shareResponse.getBlessGoods().getGoodsUrlList().size(); i++) {
                                sendGiftLayout.addView(initGoodImage(shareResponse.getBlessGoods().getGoodsUrlList().get(i)));
                            }
                        }
                    }

                    if (shareResponse.getRedPackData() != null) {
                        redPackageLayout.setVisibility(View.VISIBLE);
                        redPackageDesc.setText(shareResponse.getRedPackData().getPacketDesc());

                        Glide.with(getBaseContext()).load(shareResponse.getRedPackData().getRedPackUrl()).dontAnimate().placeholder(R.mipmap.image_loading).into(redPackage);
                        redPackagePrice.setText(ChangeUtils.save2Decimal(shareResponse.getRedPackData().getRedAmount()));
                    }

                }

            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, requestId, ShareResponse.class);
    }

    /**
     * 初始化赠送礼物动态添加情况
     */
    private View initGoodImage(String path) {

        // Inflated without a parent, so the layout_ attributes on the item's root are not applied;
        // the caller attaches the view with addView.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_father_image, null, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.item_father_image__image);

        Glide.with(getBaseContext()).load(path).dontAnimate().placeholder(R.mipmap.image_loading).into(imageView);

        return view;
    }

    /**
     * Static, so it is shared by every instance of this activity; onCreate assigns it before any
     * share tap can call share().
     */
    public static IWXAPI msgApi;

    /**
     * 微信分享操作
     *
     * @param flag 分享到哪里
     */
    private void share(final int flag) {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        LoginActivity.wxLogin = 3;

        final WXWebpageObject webpageObject = new WXWebpageObject();
        // Precondition: the caller has already checked that shareResponse and getShare() are
        // non-null, because this method dereferences both without checking.
        webpageObject.webpageUrl = shareResponse.getShare().getUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = shareResponse.getShare().getTitle();
        msg.description = shareResponse.getShare().getDescription();

        // With an image URL, the thumbnail is attached from Glide's callback once the bitmap is
        // ready. Without one, the bundled image_loading bitmap is decoded and attached
        // synchronously.
        if (shareResponse.getShare().getImageUrl() != null) {
            Glide.with(getBaseContext()).load(shareResponse.getShare().getImageUrl()).asBitmap().into(new Target<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                }

                // The only Target callback with an effect: it sets the loaded bitmap as the
                // message thumbnail.
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    msg.setThumbImage(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void getSize(SizeReadyCallback cb) {

                }

                @Override
                public void setRequest(com.bumptech.glide.request.Request request) {

                }

                @Override
                public com.bumptech.glide.request.Request getRequest() {
                    return null;
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onDestroy() {

                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
            msg.setThumbImage(bitmap);
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string that identifies this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene is taken directly from the flag; onClick only ever calls share(0).
        req.scene = flag;
        msgApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_father_relay__video_image:

                // The intent is built on the Application's context and started from the
                // Application's current activity. It carries the URLs saved by the last response.
                Intent intent = new Intent(Application.getInstance().getBaseContext(), PlayVideoActivity.class);
                intent.putExtra("url", videoUrl);
                intent.putExtra("imageUrl", coverUrl);
                Application.getInstance().getCurrentActivity().startActivity(intent);
                break;
            case R.id.content_father_relay__share:
                // Sharing needs a connection and a loaded share block. Online without that data,
                // the tap does nothing; offline, it shows the top toast.
                if (inspectNet()) {
                    if (shareResponse != null && shareResponse.getShare() != null)
                        share(0);
                } else
                    showTopToast();
                break;
            case R.id.no_wifi__layout:
                // Retry from the no-network layout. If the device is still offline, the layout
                // simply stays visible.
                if (inspectNet()) {
                    initData();
                    noWifiLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled here: it finishes all
        // activities through the Application, starts MainActivity and returns true to skip the
        // default back handling. Repeats from a held key and other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Application.getInstance().finishAllActivity();
            startActivity(MainActivity.class);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
