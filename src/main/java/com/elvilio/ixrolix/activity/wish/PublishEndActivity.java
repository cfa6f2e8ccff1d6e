/*
 * Shows the outcome of a just-published wish, built from the PublishWishResponse passed in the
 * launching Intent: the user's avatar and nickname from shared preferences, the wish title, an
 * optional video preview and a product template chosen by the response's template number. onCreate
 * stores a WeChat API object in the static msgApi field, then runs initView before initDate,
 * because initDate fills views that initView looks up. The toolbar share icon opens the inner
 * PopupWindows, which dims the current activity and sends a WeChat webpage message to a chat or to
 * the timeline. Leaving through the toolbar text or the back key finishes every activity and
 * restarts MainActivity.
 */
package com.elvilio.ixrolix.activity.wish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.helputils.CreatWishViewUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.model.WishSkuModel;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.wish.PublishWishResponse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PublishEndActivity extends AbstractActivity implements View.OnClickListener {
    private TextView back;
    private TextView title;
    private LinearLayout parent;
    /**
     * Static so the inner PopupWindows and its Glide callbacks can send through
     * PublishEndActivity.msgApi; each onCreate replaces it with a new instance.
     */
    public static IWXAPI msgApi;
    private ImageView share;
    private LinearLayout myWish;
    private RelativeLayout videoLayout;
    private LinearLayout wishLayout;
    /**
     * Set once in onCreate from the Intent and read by initView, initDate, onClick and the share
     * popup, so all of them assume it is non-null.
     */
    private PublishWishResponse publishWishResponse;
    private CircleImageView headImage;
    private TextView words;
    private TextView userName;
    private ImageView videoImage;
    private Context context;
    /**
     * The order matters: the layout must be set before initView's findViewById calls, and
     * publishWishResponse must be read before initView loads the video thumbnail from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_end);
        AppManager.getInstance().initWidthHeight(this);
        publishWishResponse= (PublishWishResponse) getIntent().getSerializableExtra("publishWishResponse");
        // Created with a null app id; share registers the id on this object just before each send.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(),null);
        context =this;
        initView();
        initDate();
    }

    private void initView() {
        parent = (LinearLayout) findViewById(R.id.content_publish_end__parent);
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("发布结果");
        back = (TextView) findViewById(R.id.base_toolbar__left_text);
        back.setVisibility(View.VISIBLE);
        back.setText("返回首页");
        share = (ImageView) findViewById(R.id.base_toolbar__right);
        share.setVisibility(View.VISIBLE);
        share.setImageResource(R.mipmap.share);
        headImage = (CircleImageView) findViewById(R.id.item_wish__head_img);
        userName = (TextView) findViewById(R.id.item_wish__nick_name);
        words = (TextView) findViewById(R.id.item_wish__word);
        myWish = (LinearLayout) findViewById(R.id.content_publish_end__my_wish);
        videoLayout = (RelativeLayout) findViewById(R.id.content_publish_end__video);
        videoImage= (ImageView) findViewById(R.id.content_publish_end__video_image);
        wishLayout = (LinearLayout) findViewById(R.id.content_publish_end__wish);
        // Both values come from the "ixrolix" preferences file and fall back to an empty string
        // when the key is missing.
        String headImagePath = SharePrefUtil.getString("ixrolix","headImage","",this);
        String name = SharePrefUtil.getString("ixrolix","nickName","",this);
        userName.setText(name);
        Glide.with(getBaseContext())
                .load(headImagePath)
                .placeholder(R.mipmap.head_image_default)
                .into(headImage);
        // The preview is loaded as a raw bitmap so its real size can set the ImageView's size,
        // rather than letting the view scale it.
        Glide.with(getBaseContext())
                .load(publishWishResponse.getVideoImageUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        RelativeLayout.LayoutParams videoLayoutParam =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The preview keeps the image's aspect ratio at 40 pixels narrower than
                        // the screen width stored in AppManager by onCreate.
                        videoLayoutParam.width = AppManager.getInstance().getWidth()-40;
                        // Worked example: screen width 1080 gives 1040; a 640x360 bitmap gives
                        // height 360 * 1040 / 640 = 585. The float cast keeps the product from
                        // being truncated before the division.
                        videoLayoutParam.height = (int)((float) height * (AppManager.getInstance().getWidth()-40) / width);
                        videoImage.setLayoutParams(videoLayoutParam);
                        videoImage.setImageBitmap(bitmap);
                    }
                });

        back.setOnClickListener(this);
        share.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
    }

    /**
     * Fills the title, decides whether the video block is shown and converts the response's goods
     * into the list the wish template renders.
     */
    private void initDate() {
        words.setText(publishWishResponse.getTitle());
        // The video block is made visible only when the URL is non-null and non-empty; otherwise
        // it keeps the visibility set in the layout.
        if (publishWishResponse.getVideoUrl() != null&&publishWishResponse.getVideoUrl().toString().length()>0) {
            videoLayout.setVisibility(View.VISIBLE);//处理是否有视频
        }
        List<WishSkuModel> wishSkuModelList = new ArrayList<>();
        // Each WishSkuModel carries only the good's id and image URL; no other field of the good
        // is copied, and an empty goods list yields an empty template.
        for (int i=0;i<publishWishResponse.getGoods().size();i++){
            WishSkuModel wishSkuModel = new WishSkuModel();
            SkuModel skuModel=new SkuModel();
            skuModel.setId(publishWishResponse.getGoods().get(i).getGood().getId());
            skuModel.setImageUrl(publishWishResponse.getGoods().get(i).getGood().getImageUrl());
            wishSkuModel.setSkuModel(skuModel);
            wishSkuModelList.add(wishSkuModel);
        }
        // The template value is turned into text and parsed, so a value whose text is not a plain
        // integer throws NumberFormatException here.
        addWish(Integer.parseInt(""+ publishWishResponse.getTemplate()), wishLayout, wishSkuModelList);
    }

    /**
     * 渲染WishView
     *
     * @param statusFlag
     * @param parent
     */
    private void addWish(int statusFlag, LinearLayout parent, List<WishSkuModel> list) {
        View viewStatus;
        // Every case follows the same three steps: build the template view, size it and add it to
        // the parent, then fill it with the list. Template 1 maps to the "Seven" view and
        // templates 2 to 7 to "One" through "Six"; any value outside 1 to 16 adds nothing.
        switch (statusFlag) {
            case 2:
                viewStatus = CreatWishViewUtils.initWishOne(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishOneDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 3:
                viewStatus = CreatWishViewUtils.initWishTwo(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTwoDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 4:
                viewStatus = CreatWishViewUtils.initWishThree(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishThreeDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 5:
                viewStatus = CreatWishViewUtils.initWishFour(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFourDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 6:
                viewStatus = CreatWishViewUtils.initWishFive(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFiveDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 7:
                viewStatus = CreatWishViewUtils.initWishSix(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSixDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 1:
                viewStatus = CreatWishViewUtils.initWishSeven(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSevenDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 8:
                viewStatus = CreatWishViewUtils.initWishEight(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishEightDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 9:
                viewStatus = CreatWishViewUtils.initWishNine(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishNineDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 10:
                viewStatus = CreatWishViewUtils.initWishTen(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTenDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 11:
                viewStatus = CreatWishViewUtils.initWishElv(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishElvDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 12:
                viewStatus = CreatWishViewUtils.initWishTwel(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishTwelDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 13:
                viewStatus = CreatWishViewUtils.initWishThir(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishThirDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 14:
                viewStatus = CreatWishViewUtils.initWishFourteen(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFourteenDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 15:
                viewStatus = CreatWishViewUtils.initWishFif(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishFifDate(getBaseContext(), viewStatus, list, false, 0);
                break;
            case 16:
                viewStatus = CreatWishViewUtils.initWishSixteen(getBaseContext());
                initParams(viewStatus, parent);
                CreatWishViewUtils.initWishSixteenDate(getBaseContext(), viewStatus, list, false, 0);
                break;
        }
    }

    /**
     * 初始化模板 高度宽度
     *
     * @param viewStatus
     * @param parent
     */
    private void initParams(View viewStatus, LinearLayout parent) {
        // The template is measured with unspecified constraints, then given a square size two
        // thirds of the screen width. Integer division runs first, so a width of 1080 gives 360 *
        // 2 = 720, and 1000 gives 333 * 2 = 666.
        viewStatus.measure(0, 0);
        viewStatus.setLayoutParams(new LinearLayout.LayoutParams(AppManager.getInstance().getWidth() / 3 * 2, AppManager.getInstance().getWidth() / 3 * 2));
        parent.addView(viewStatus);
    }
    @Override
    public void onClick(View v) {
        // The toolbar text goes home, the share icon opens the popup, and the video block opens
        // PlayVideoActivity with the video URL under the "url" extra.
        switch (v.getId()) {
            case R.id.base_toolbar__left_text:
                // All activities are finished before MainActivity is started, so the publish flow
                // cannot be reached again with back; the "flag" extra is passed to MainActivity.
                Application.getInstance().finishAllActivity();
                startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("flag","创建"));
                break;
            case R.id.base_toolbar__right:
                // The popup shows itself from its constructor, so creating it is enough; parent
                // only serves as the anchor window.
                new PopupWindows(Application.getInstance().getApplicationContext(),parent);
                break;
            case R.id.content_publish_end__video:
                startActivity(new Intent(getBaseContext(),PlayVideoActivity.class).putExtra("url",publishWishResponse.getVideoUrl()));
                break;
        }
    }
    /**
     * Share sheet that inflates popupwindows_share, shows at the bottom of the screen and sends a
     * WeChat message for whichever of its two buttons is tapped.
     */
    class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            // The whole popup view gets the fade_in animation while its inner ll_popup container
            // gets fade_out.
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty BitmapDrawable background is set so that, together with focusable and
            // outside-touchable, a touch outside the popup or the back key dismisses it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);
            setAnimationStyle(R.style.mypopwindow_anim_style);
            // The current activity's window attributes are kept in lp so the dismiss listener can
            // restore the same object after the dim to 0.5 alpha.
            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full opacity on every dismissal, whether caused by a share button
                    // or by an outside touch.
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });
            monents.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The moment button shares to the WeChat timeline and closes the popup at
                    // once, without waiting for a thumbnail load to finish.
                    share(SendMessageToWX.Req.WXSceneTimeline);
                    dismiss();
                }
            });
            friends.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // The friend button shares to a single WeChat chat, then closes the popup.
                    share(SendMessageToWX.Req.WXSceneSession);
                    dismiss();
                }
            });

        }

        /**
         * Builds a webpage message from the response's ShareInfo (URL, title, description),
         * attaches a thumbnail and sends it to the scene given by flag.
         */
        private void share(final int flag) {
            final ShareInfo shareInfo=publishWishResponse.getShare();
            // Sets LoginActivity's static wxLogin field to 3 before any request is sent.
            LoginActivity.wxLogin=3;
            // The app id is registered on every share call, right before the request is built.
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareInfo.getUrl();
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();

            // With no image URL, the bundled bitmap is used and the request goes out at once.
            // Otherwise it goes out when Glide delivers the image, or with the bundled bitmap if
            // the load fails.
            if(shareInfo.getImageUrl()==null||"".equals(shareInfo.getImageUrl())){
                Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
                msg.setThumbImage(bitmap);
                final  SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds is used as the transaction string, so each
                // request gets its own value.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene =flag;
                PublishEndActivity.msgApi.sendReq(req);
            }else{
                Glide.with(PublishEndActivity.this.getBaseContext()).load(shareInfo.getImageUrl())
                        .asBitmap()
                        .placeholder(R.mipmap.image_loading)
                        .into(new SimpleTarget<Bitmap>(200,200) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                // The loaded image is drawn at the top-left of a white 200x200
                                // ARGB canvas, so any transparent area of the image comes out
                                // white.
                                Bitmap b = Bitmap.createBitmap(200,200, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(b);
                                // The white colour is read through the current activity's
                                // resources, not through PublishEndActivity itself.
                                canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                                Paint paint = new Paint();
                                canvas.drawBitmap(resource, 0, 0, paint);
                                msg.setThumbImage(b);
                                final  SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene =flag;
                                PublishEndActivity.msgApi.sendReq(req);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed download still sends the message, with the bundled
                                // image_loading bitmap as the thumbnail.
                                msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                                final  SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene =flag;
                                PublishEndActivity.msgApi.sendReq(req);
                            }

                        });
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled, with the same go-home path as the
        // toolbar text, and it is consumed by returning true; repeats and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Application.getInstance().finishAllActivity();
            startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("flag","创建"));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onResume() {
        super.onResume();
        // Page tracking runs between onResume and onPause under the name "PublishEndActivity",
        // together with the session resume and pause calls.
        MobclickAgent.onPageStart("PublishEndActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        // The page end is reported before the session pause, mirroring the order used in onResume.
        MobclickAgent.onPageEnd("PublishEndActivity");
        MobclickAgent.onPause(this);
    }
}
