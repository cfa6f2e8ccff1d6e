/*
 * Shows the outcome of a payment and lets the user share a link to WeChat. initView reads
 * payStatus, the share info and a cart-or-send flag from the intent. From these it picks the
 * status text and image, and which of the track, look and share controls are visible. Leaving by
 * the toolbar arrow, the back-home button or the hardware back key clears all activities through
 * Application and opens MainActivity. Sharing opens PopupWindows, whose buttons call share() with
 * scene 0 or 1. share() builds a WeChat webpage message from shareInfo and sends it through the
 * static msgApi created in onCreate, with a thumbnail that is either a bundled image or one
 * downloaded via Glide.
 */
package com.elvilio.ixrolix.activity.mall;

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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.fatherday.FatherRelayActivity;
import com.ixrolix.dto.common.share.ShareInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 使用的XML文件： popupwindows_share ( 分享的弹出框 )
 * 作用：支付结果页
 */
public class PayEndActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * The "1" default is overwritten in initView by the CART_OR_SEND extra, which may be null.
     */
    private String flag = "1";  //标志位
    /**
     * Intent extra key for the flag read in initView.
     */
    public static String CART_OR_SEND = "cart_or_send_pay";
    /**
     * Static WeChat API handle, created again in each onCreate and used by PopupWindows.share.
     */
    public static IWXAPI msgApi;

    private ImageView back;
    private TextView status;    // 状态，成功或失败
    private TextView title;
    private TextView share;
    private LinearLayout parent;
    private Context context;
    private TextView backHome;
    private LinearLayout track;
    private TextView lookFatherGiftInfo;

    /**
     * Read only when the flag is "618"; it defaults to 0 and is forwarded to FatherRelayActivity.
     */
    private long blessId;
    /**
     * Overwritten in initView by the "payStatus" extra; only "1" counts as success.
     */
    private String payStatus = "1";
    private ImageView statusImage; //状态显示图片
    /**
     * Comes from the "shareEnd" extra. share() reads its URL, title, description and image URL.
     */
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_pay_end);
        // Built with the application context so the handle does not hold this activity.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);  //初始化微信api
        context = this;
        initView();
        if (!inspectNet()) showTopToast();
    }

    private void initView() {
        payStatus = this.getIntent().getStringExtra("payStatus");
        shareInfo = (ShareInfo) this.getIntent().getSerializableExtra("shareEnd");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("支付结果");
        statusImage = (ImageView) findViewById(R.id.content_mall_pay_end_status_image);
        parent = (LinearLayout) findViewById(R.id.content_mall_pay_end__parent);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        status = (TextView) findViewById(R.id.content_mall_pay_end_status);
        share = (TextView) findViewById(R.id.content_mall_pay_end__share);
        backHome = (TextView) findViewById(R.id.content_mall_pay_end__back_home);
        lookFatherGiftInfo = (TextView) findViewById(R.id.content_mall_pay_end__look);
        lookFatherGiftInfo.setVisibility(View.GONE);
        back.setOnClickListener(this);
        backHome.setOnClickListener(this);
        share.setOnClickListener(this);
        lookFatherGiftInfo.setOnClickListener(this);
        track = (LinearLayout) findViewById(R.id.content_mall_pay_end__track);

        flag = this.getIntent().getStringExtra(CART_OR_SEND);
        // "1" and "618" hide the track layout, and "618" also reads blessId and shows the look
        // button. Any other value, including a missing extra, shows the track layout.
        if ("1".equals(flag) || "618".equals(flag)) { // 商品 ，618的
            track.setVisibility(View.GONE);
            if ("618".equals(flag)) {
                blessId = this.getIntent().getLongExtra("blessId", 0);
                lookFatherGiftInfo.setVisibility(View.VISIBLE);
            }
        } else {
            track.setVisibility(View.VISIBLE);
        }

        // Any value other than "1", including a missing extra, shows the failure text and image.
        if ("1".equals(payStatus)) status.setText("支付成功");
        else {
            status.setText("支付失败");
            share.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.pay_end_faile);
        }

        // Shown only with a non-null URL, since share() builds the webpage object from that URL.
        if (shareInfo != null && shareInfo.getUrl() != null)
            share.setVisibility(View.VISIBLE);
        else
            share.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left://头部左侧标签，返回标签
                // Clears every activity through Application before opening MainActivity, so the
                // order and payment screens cannot be reached by going back. onKeyDown does the
                // same.
                Application.getInstance().finishAllActivity();
                startActivity(MainActivity.class);
                break;
            case R.id.content_mall_pay_end__share://分享
                // Constructing PopupWindows also shows it, anchored to the bottom of parent.
                new PopupWindows(Application.getInstance().getApplicationContext(), parent);
                break;
            case R.id.content_mall_pay_end__look:
                startActivity(new Intent(this, FatherRelayActivity.class)
                        .putExtra("blessId", blessId)
                        .putExtra("back_gift", "false"));
                finish();
                break;
            case R.id.content_mall_pay_end__back_home://返回首页
                Application.getInstance().finishAllActivity();
                // Unlike the toolbar arrow, this passes a "flag" extra of "商城" to MainActivity.
                startActivity(new Intent(getBaseContext(), MainActivity.class).putExtra("flag", "商城"));
                break;
            default:
                break;
        }
    }

    /**
     * 分享窗口
     */
    class PopupWindows extends PopupWindow {

        /**
         * Builds the popup and shows it at once. The friends button shares with scene 0 and the
         * moments button with scene 1, and each then dismisses the popup.
         */
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // On older platform versions a PopupWindow only closes on outside touches when a
            // background is set.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);
            this.setAnimationStyle(R.style.mypopwindow_anim_style);

            // Dims the current activity's window to half alpha while the popup is open. The
            // dismiss listener sets the same attributes object back to 1.
            WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
            lp.alpha = 0.5f; //0.0-1.0
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });
            monents.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(1);
                    dismiss();
                }
            });
            friends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(0);
                    dismiss();
                }
            });
        }

        /**
         * 分享的类型，目前有微信好友和微信朋友圈 01
         */
        private void share(final int flag) {
            // Registers the app with msgApi before every send.
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            LoginActivity.wxLogin = 3;
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareInfo.getUrl();
            // The message is final so the Glide callbacks can add the thumbnail and send it later,
            // once the image has loaded or failed.
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();
            // A null or empty image URL uses the bundled image and sends at once; otherwise
            // sending waits for the asynchronous Glide load.
            if (shareInfo.getImageUrl() == null || "".equals(shareInfo.getImageUrl())) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
                msg.setThumbImage(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Per the WeChat SDK constants, scene 0 is a chat session and scene 1 is the
                // timeline. The transaction tags the request with the current time.
                req.scene = flag;
                msgApi.sendReq(req);
            } else {
                // Asks Glide for the image decoded to a 200 by 200 bitmap.
                Glide.with(getBaseContext()).load(shareInfo.getImageUrl()).asBitmap().placeholder(R.mipmap.image_loading).into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // Redraws the image onto a white 200 by 200 ARGB_8888 bitmap at the
                        // origin, so transparent pixels come out white in the thumbnail.
                        Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                        Paint paint = new Paint();
                        canvas.drawBitmap(resource, 0, 0, paint);

                        msg.setThumbImage(newBitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = flag;
                        msgApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On a failed load it falls back to the bundled image, so the share still
                        // goes out.
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = flag;
                        msgApi.sendReq(req);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is consumed and routed home. Repeats from
        // a held key and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Application.getInstance().finishAllActivity();
            startActivity(MainActivity.class);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng tracking, paired with the same page name in onPause.
        MobclickAgent.onPageStart("PayEndActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayEndActivity");
        MobclickAgent.onPause(this);
    }

}
