/*
 * Shows one gift's details and lets the user act on it. The screen loads the gift from the
 * "gift/detail" endpoint using the giftId extra and keeps the reply in giftDetailReponse; initDate
 * then fills the address, sender, receiver, status, likes and gift-content views from it. The like
 * toggle, the two return-goods buttons and the WeChat share popup all read that one stored reply,
 * and the return screens and login can trigger a reload through onActivityResult. After a like
 * succeeds, leaving by the toolbar arrow or the back key returns result code 25 with the list
 * position and the new like state and count.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsInfoActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.Error;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.VerticalImageSpan;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.present.PresentDetailReponse;
import com.ixrolix.dto.shop.ProductOfGift;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * One onClick method serves every view registered in initView, telling them apart by view id.
 */
public class MyGiftInfoActivity extends AbstractActivity implements View
        .OnClickListener {
    private LinearLayout contentParent;
    private LinearLayout parentLayout;
    private TextView title;
    private ImageView back;

    private TextView adrNameTitle, adrTipText, adrName, adrPhone, adrAddress;
    private ImageView adrTipImage, adrTipShare;

    private ImageView myHeadImage, herHeadImage;
    private TextView myName, herName, time, statusTv, words;
    private RelativeLayout wordsLayout;

    private ImageView giftLeftArrow, collectImage, shareImage;
    private TextView collectNum, applyReturnGoods, applyReturnGoodsing;
    private LinearLayout shareLayout, collectLayout, giftLayout, addressLayout, applyLayout;
    private View line;

    /**
     * Holds the last successful detail reply; it stays null until the first response, so click
     * handlers that read it must run after loading or check for null.
     */
    private PresentDetailReponse giftDetailReponse = null;

    /**
     * Static, so the WeChat API object is shared by every instance and is replaced each time
     * onCreate runs.
     */
    public static IWXAPI msgApi;
    private CustomDialog customDialog;

    /**
     * Mirrors the reply's hasPraised flag as 0 or 1 and is sent back to the caller as the "status"
     * extra.
     */
    private int status;//点赞状态
    /**
     * Latest like count from a praise response; it stays "" until a like or unlike succeeds.
     */
    private String collcetNumStr = "";
    /**
     * Becomes true only after a praise request succeeds; it decides whether leaving the screen
     * sets result 25.
     */
    private boolean isUpdate = false;
    /**
     * Becomes -1 when the "giftId" extra is absent; onActivityResult may replace it with the id a
     * return screen sends back.
     */
    private long giftId = 0;
    /**
     * Row index from the caller, returned unchanged so the caller can update that row; defaults to
     * -1.
     */
    private int position = 0;
    /**
     * The value "0" is treated as not logged in, and onClick then sends every action except back
     * and retry to LoginActivity.
     */
    private String isLogin;
    /**
     * Last status code read from the reply; 0 until data loads. It is returned to the caller with
     * the result.
     */
    private int giftStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_info);

        // The object is only created here; share registers the app id just before each send.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null); // 不注册，
        customDialog = new CustomDialog(this, "加载中...");
        giftId = getIntent().getLongExtra("giftId", -1);
        position = getIntent().getIntExtra("position", -1);

        // Read once here and again after a successful login, so a login made elsewhere during this
        // screen's life is not seen until then.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        isUpdate = false;
        initView();

        // Only the request runs when online; contentParent is shown at once and filled when the
        // response arrives, otherwise the no-network layout is shown instead. The same block is
        // repeated for the retry click and after login.
        if (inspectNet()) {
            getGiftInfo();
            contentParent.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            contentParent.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run before the network check in onCreate, because that check toggles contentParent and
     * noWifiLayout, which are assigned here.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("赠礼详情");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        contentParent = (LinearLayout) findViewById(R.id.content_my_gift_info__content);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);

        parentLayout = (LinearLayout) findViewById(R.id.content_my_gift_info__parent_layout);
        addressLayout = (LinearLayout) findViewById(R.id.content_my_gift_info__address_layout);
        giftLayout = (LinearLayout) findViewById(R.id.item_gift__layout);
        applyLayout = (LinearLayout) findViewById(R.id.content_my_gift_info__apply_return_layout);
        //收货地址初始化控件
        adrNameTitle = (TextView) findViewById(R.id.order_info_address__name_title);
        adrName = (TextView) findViewById(R.id.order_info_address__name);
        adrPhone = (TextView) findViewById(R.id.order_info_address__phone);
        adrAddress = (TextView) findViewById(R.id.order_info_address__address);
        adrTipImage = (ImageView) findViewById(R.id.order_info_address__tip_image);
        adrTipText = (TextView) findViewById(R.id.order_info_address__tip);
        adrTipShare = (ImageView) findViewById(R.id.order_info_address__share);

        //赠礼信息初始化控件
        myHeadImage = (ImageView) findViewById(R.id.item_gift__my_head_img);//我的头像
        herHeadImage = (ImageView) findViewById(R.id.item_gift__her_head_img);//她的头像
        myName = (TextView) findViewById(R.id.item_gift__my_nick_name);//我的名字
        herName = (TextView) findViewById(R.id.item_gift__her_nick_name);//她的名字
        time = (TextView) findViewById(R.id.item_gift__time);//时间
        statusTv = (TextView) findViewById(R.id.item_gift__status);//状态
        giftLeftArrow = (ImageView) findViewById(R.id.item_gift__right);
        wordsLayout = (RelativeLayout) findViewById(R.id.item_gift__my_word_rllayout);//祝福语
        words = (TextView) findViewById(R.id.item_gift__my_word);//祝福语
        collectImage = (ImageView) findViewById(R.id.item_gift__collect);
        shareImage = (ImageView) findViewById(R.id.item_gift__share);//分享
        collectNum = (TextView) findViewById(R.id.item_gift__collect_num);
        collectLayout = (LinearLayout) findViewById(R.id.item_gift__collect_layout);
        shareLayout = (LinearLayout) findViewById(R.id.item_gift__share_layout);
        // The share icon and the receiver's avatar and name start hidden; initDate shows them only
        // when the reply contains share data or a receipt user.
        shareImage.setVisibility(View.GONE);//默认隐藏分享
        herHeadImage.setVisibility(View.GONE);//赋值以后改为可见
        herName.setVisibility(View.GONE);
        applyReturnGoods = (TextView) findViewById(R.id.content_my_gift_info__apply_return);
        applyReturnGoodsing = (TextView) findViewById(R.id.content_my_gift_info__apply_return_ing);
        line = findViewById(R.id.item_gift__line);

        // Back, retry, like, share and both return buttons all go to onClick; the like count text
        // is registered too, but onClick's switch has no case for its id, so tapping it does
        // nothing unless login is required.
        back.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        collectNum.setOnClickListener(this);
        applyReturnGoods.setOnClickListener(this);
        applyReturnGoodsing.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Hides the return-goods row and both its buttons before every fill, so a reload after a
     * status change never leaves an old button visible.
     */
    private void initVisibility() {
        line.setVisibility(View.GONE);
        applyLayout.setVisibility(View.GONE);
        applyReturnGoods.setVisibility(View.GONE);
        applyReturnGoodsing.setVisibility(View.GONE);
    }

    /**
     * 获取赠礼详情信息
     */
    private void getGiftInfo() {
        // The loading dialog is dismissed in all three callbacks, so it closes on success, on a
        // server error and on a transport error.
        customDialog.show();
        RequestId idOfGift = new RequestId();
        idOfGift.setGiftId("" + giftId);
        OkHttpClientManager.postAsyn("gift/detail",
                new OkHttpClientManager.ResultCallback<PresentDetailReponse>() {
                    @Override
                    public void onError(Request request, Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        showShortToast(info.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(PresentDetailReponse response) {
                        customDialog.dismiss();
                        giftDetailReponse = response;
                        // A null reply closes the dialog but leaves the views as they were.
                        if (giftDetailReponse != null) {
                            initDate();
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                }, idOfGift, PresentDetailReponse.class);
    }

    /**
     * 显示从服务器获得的赠礼信息
     */
    private void initDate() {
        // Reset first; the status checks below only ever make the return buttons visible.
        initVisibility();

        // Address, share icon, status text and return buttons are filled only when isMe is 1; for
        // any other value the address block is hidden and the status view keeps its layout
        // default.
        if (giftDetailReponse.getIsMe() == 1) {
            //我的地址
            if (giftDetailReponse.getAddr() != null && !"".equals(giftDetailReponse.getAddr())) {
                adrName.setText(giftDetailReponse.getAddr().getUserName());
                adrPhone.setText(giftDetailReponse.getAddr().getPhone());
                adrAddress.setText(giftDetailReponse.getAddr().getArea() + giftDetailReponse.getAddr().getDetail());

            } else {
                addressLayout.setVisibility(View.GONE);
                adrTipShare.setVisibility(View.VISIBLE);
                adrTipText.setVisibility(View.VISIBLE);
                adrTipImage.setImageResource(R.mipmap.tip);
                adrTipText.setText("赶快分享给好友吧!");
            }


            //赠送中的的分享
            if (giftDetailReponse.getShare() != null
                    && giftDetailReponse.getShare().getTitle() != null) {
                shareImage.setVisibility(View.VISIBLE);//有分享信息时显示
            } else {
                shareImage.setVisibility(View.GONE);//无分享信息时隐藏
            }

            // Codes 6, 9, 12, 13, 15 and any code not listed fall to default and leave the status
            // text unchanged.
            giftStatus = giftDetailReponse.getStatus();
            switch (giftStatus) {
                case 1:
                    statusTv.setText("待付款");
                    break;
                case 2:
                    statusTv.setText("取消");
                    break;
                case 3:
                    statusTv.setText("待发货");
                    break;
                case 4:
                    statusTv.setText("待收货");
                    break;
                case 5:
                    statusTv.setText("完成");
                    break;
                case 7:
                    statusTv.setText("完成退款");
                    break;
                case 8:
                    statusTv.setText("失效");
                    break;
                case 16:
                    statusTv.setText("退货中");
                    break;
                case 10:
                    statusTv.setText("待确认收货地址");
                    break;
                case 11:
                    statusTv.setText("拒绝收礼");
                    break;
                case 14:
                    statusTv.setText("拒绝退货");
                    break;
                default:
                    break;
            }

            // Status 5 offers a new return request; 7, 10, 11, 14 and 16 offer the progress button
            // instead. For example, status 16 shows the progress button and status 3 shows
            // neither.
            if (giftStatus == 5) {
                applyLayout.setVisibility(View.VISIBLE);
                applyReturnGoods.setVisibility(View.VISIBLE);
            } else if (giftStatus == 7 ||
                    giftStatus == 10 ||
                    giftStatus == 11 ||
                    giftStatus == 14 ||
                    giftStatus == 16) {
                applyLayout.setVisibility(View.VISIBLE);
                applyReturnGoodsing.setVisibility(View.VISIBLE);
            }

        } else {
            // Applies to any isMe other than 1. For a viewer who is not the owner, only the
            // address block is hidden.
            addressLayout.setVisibility(View.GONE);
        }

        //赠送者名字、祝福语、点赞个数
        myName.setText(giftDetailReponse.getUser().getNickName());
        words.setText(giftDetailReponse.getTitle());
        collectNum.setText("" + giftDetailReponse.getPraises());
        collectImage.setImageResource(R.mipmap.collect_new_default);

        // Skips both a null time and the literal text "null" coming from the server.
        if (giftDetailReponse.getPresentTime() != null && !"null".equals(giftDetailReponse.getPresentTime())) {
            time.setText(ChangeUtils.changeTimeFormat(giftDetailReponse.getPresentTime()));
        }

        //赠送者的头像
        if (giftDetailReponse.getUser().getHeadImgUrl() != null
                && !"".equals(giftDetailReponse.getUser().getHeadImgUrl())) {
            Glide.with(getBaseContext())
                    .load(giftDetailReponse.getUser().getHeadImgUrl())
                    .placeholder(R.mipmap.head_image_default)
                    .error(R.mipmap.head_image_default)
                    .into(myHeadImage);
        }
        // The receiver's avatar and name appear only when the reply names a receiving user.
        if (giftDetailReponse.getReceiptUser() != null) {
            herHeadImage.setVisibility(View.VISIBLE);
            herName.setVisibility(View.VISIBLE);
            herName.setText(giftDetailReponse.getReceiptUser().getNickName());
            //收礼者的头像
            if (giftDetailReponse.getReceiptUser().getHeadImgUrl() != null
                    && !"".equals(giftDetailReponse.getReceiptUser().getHeadImgUrl())) {
                Glide.with(getBaseContext())
                        .load(giftDetailReponse.getReceiptUser().getHeadImgUrl())
                        .error(R.mipmap.head_image_default)
                        .placeholder(R.mipmap.head_image_default)
                        .into(herHeadImage);
            }


        }

        // The icon was set to the unliked image above, so only the liked case needs to change it
        // here.
        status = 0;//默认无点赞
        if (giftDetailReponse.getHasPraised() == 1) {
            collectImage.setImageResource(R.mipmap.collect_new_select);
            status = 1;//点赞
        }

        /**
         * 赠送的礼物/宝贝/视频
         */
        giftLayout.removeAllViews();
        // Three content layouts are chosen. A video URL with at least one good gives a clickable
        // video link plus one row per good. A non-empty video URL with no goods gives a single
        // film card. No video URL with goods gives only the goods rows. Any other mix, such as no
        // video and no goods, leaves giftLayout empty.
        if (giftDetailReponse.getVideoUrl() != null && giftDetailReponse.getGoods().size() > 0) {
            //视频 + 礼物的添加
            String icon = "icon";
            String end = icon + " 查看视频";
            String s = giftDetailReponse.getTitle();
            //去掉会被String.format当作格式符解析的%
            if (s.contains("%s") || s.contains("%c")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%b")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%d")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%x")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%o")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%f")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%a")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%e")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%g")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%h")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%%")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%n")) {
                s = s.replaceAll("%", "");
            } else if (s.contains("%tx")) {
                s = s.replaceAll("%", "");
            }

            // The title is used as the format string, so each % left in it is doubled to be read
            // literally. With title "Hi", txt becomes "Hi icon 查看视频".
            String txt = String.format(s.replace("%", "%%") + " %s", end);
            // The plain string is wrapped so the click span and the image span can be attached to
            // ranges inside it.
            SpannableString spannableString = new SpannableString(txt);
            //给当前的文本添加点击事件
            Log.i("ee", "-----" + giftDetailReponse.getVideoUrl());
            // The span receives the link text, the video URL and the video cover URL; what a tap
            // does is decided inside ClickSpan.
            ClickSpan clickSpan = new ClickSpan(end, giftDetailReponse.getVideoUrl(), giftDetailReponse.getVideoImageUrl());
            // The offsets come from the last match of end in txt. For "Hi icon 查看视频", end starts
            // at 3 and is 9 characters long, so the click span covers 3 to 12.
            spannableString.setSpan(clickSpan, txt.lastIndexOf(end), txt.lastIndexOf(end) + end.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            // The word "icon" is drawn as the video bitmap. lastIndexOf picks the copy appended at
            // the end even if the title itself contains "icon". For "Hi icon 查看视频" the image
            // covers 3 to 7.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // An image span draws nothing useful without bounds, so they are set to the bitmap's
            // own size.
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(bitmapDrawable);

            spannableString.setSpan(verticalImageSpan, txt.lastIndexOf(icon), txt.lastIndexOf(icon) + icon.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            words.setText(spannableString);
            words.setHighlightColor(0);//取消点击高亮
            // Without LinkMovementMethod the TextView would not pass taps to the click span.
            words.setMovementMethod(LinkMovementMethod.getInstance());

            //赠送的礼物个数
            for (int i = 0; i < giftDetailReponse.getGoods().size(); i++) {
                giftLayout.addView(addGiftView(getBaseContext(), giftDetailReponse.getGoods().get(i)));
            }

        } else if (giftDetailReponse.getVideoUrl() != null &&
                giftDetailReponse.getVideoUrl().toString().length() > 0 &&
                giftDetailReponse.getGoods().size() == 0) {
            //视频的添加
            wordsLayout.setVisibility(View.GONE);
            giftLeftArrow.setVisibility(View.VISIBLE);
            giftLayout.addView(addFilmView(getBaseContext(), giftDetailReponse.getVideoImageUrl(), giftDetailReponse
                    .getTitle()));

        } else if (giftDetailReponse.getVideoUrl() == null && giftDetailReponse.getGoods().size() > 0) {
            //赠送的礼物个数
            for (int i = 0; i < giftDetailReponse.getGoods().size(); i++) {
                giftLayout.addView(addGiftView(getBaseContext(), giftDetailReponse.getGoods().get(i)));
            }
        }
    }

    /**
     * 动态添加礼物/商品View
     */
    private View addGiftView(Context context, final ProductOfGift productInfo) {
        // Builds one goods row from the order-item layout with its divider and original price
        // hidden. A tap opens that good's detail screen.
        final View giftView = LayoutInflater.from(context).inflate(R.layout.item_my_order_, null, false);
        LinearLayout parent = (LinearLayout) giftView.findViewById(R.id.item_my_order__layout);
        ImageView image = (ImageView) giftView.findViewById(R.id.item_my_order__image);
        TextView orderName = (TextView) giftView.findViewById(R.id.item_my_order__name);
        TextView orderPrice = (TextView) giftView.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = (TextView) giftView.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = (TextView) giftView.findViewById(R.id.item_my_order__num);
        orderOrlPrice.setVisibility(View.GONE);

        //中划线
        orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        giftView.findViewById(R.id.item_my_order__line).setVisibility(View.GONE);
        //显示内容
        Glide.with(context)
                .load(productInfo.getImageUrl())
                .error(R.mipmap.image_loading)
                .placeholder(R.mipmap.image_loading)
                .into(image);

        parent.setBackgroundColor(context.getResources().getColor(R.color.gray_F9F9F9));
        orderName.setText(productInfo.getName());
        // A non-null, non-zero discount price becomes the main price and the struck-through
        // original is shown beside it. A null or 0 discount shows only the regular price. For
        // disPrice 80 and price 100, the row shows "¥ 80" and a struck "¥ " plus price passed
        // through save2Decimal.
        if (productInfo.getDisPrice() != null && productInfo.getDisPrice() != 0) {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + productInfo.getDisPrice());
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        } else {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(productInfo.getPrice()));
        }
        orderNum.setText(" x " + productInfo.getNum());

        // The intent is started from the current activity held by Application rather than from the
        // inflating context, which is the base context here.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.getInstance().getCurrentActivity().
                        startActivity(new Intent(giftView.getContext(), GiftDetailActivity.class)
                                .putExtra("goodId", productInfo.getId()));
            }
        });

        return giftView;
    }

    /**
     * Builds the card used when the gift is only a video: a thumbnail loaded with Glide and the
     * title text. No click listener is attached here.
     */
    private View addFilmView(Context context, String videoImage, String title) {
        View filmView = LayoutInflater.from(context).inflate(R.layout.item_wish_film, null, false);
        ImageView image = (ImageView) filmView.findViewById(R.id.item_wish_film__image);
        ImageView view = (ImageView) filmView.findViewById(R.id.item_wish_film__image_play);
        TextView filmTitle = (TextView) filmView.findViewById(R.id.item_wish_film__title);

        //显示内容
        filmTitle.setText(title);
        Glide.with(context)
                .load(videoImage)
                .error(R.mipmap.image_loading)
                .placeholder(R.mipmap.image_loading)
                .into(image);

        return filmView;
    }

    /**
     * 点赞/取消点赞
     *
     * @param itemType 点赞对象类型
     * @param op       add点赞,remove取消点赞
     */
    private void isPraise(int itemType, String op) {
        // Sends a like or unlike for this giftId; the only caller passes item type 2. The UI
        // changes only after the server answers, so a failed request leaves icon and count as they
        // were.
        PraiseRequest request = new PraiseRequest();
        request.setItemId("" + giftId);
        request.setItemType(itemType);
        request.setOp(op);
        OkHttpClientManager.postAsyn("social/praise",
                new OkHttpClientManager.ResultCallback<ShopCartNum>() {
                    @Override
                    public void onError(Request request, Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        showShortToast(info.getInfo());
                    }

                    @Override
                    public void onResponse(ShopCartNum response) {
                        // Marks the screen as changed so leaving it returns result 25 with the new
                        // state.
                        isUpdate = true;
                        // The toggle flips the stored reply's flag rather than trusting the op
                        // that was sent. For example, hasPraised 0 gives op "add" and, on success,
                        // hasPraised 1, status 1 and the selected icon.
                        if (giftDetailReponse.getHasPraised() == 1) {
                            status = 0;
                            giftDetailReponse.setHasPraised(0);
                            collectImage.setImageResource(R.mipmap.collect_new_default);
                        } else {
                            status = 1;
                            giftDetailReponse.setHasPraised(1);
                            collectImage.setImageResource(R.mipmap.collect_new_select);
                        }

                        // The shown count comes from the response's count field, not from the old
                        // count plus or minus one.
                        collcetNumStr = "" + response.getCount();
                        collectNum.setText(collcetNumStr);
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }
                }, request, ShopCartNum.class);
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the login check, so a logged-out user can always leave; the
        // result is set only when a like changed.
        if (v.getId() == R.id.base_toolbar__left) {
            if (isUpdate) {
                setResult(25, new Intent()
                        .putExtra("position", position)
                        .putExtra("status", status)
                        .putExtra("giftStatus", giftStatus)
                        .putExtra("collectNum", collcetNumStr));
            }
            finish();
            return;
        }

        // The retry tap also runs before the login check and repeats the online/offline switch
        // from onCreate.
        if (v.getId() == R.id.no_wifi__layout) {
            if (inspectNet()) {
                getGiftInfo();
                contentParent.setVisibility(View.VISIBLE);
                noWifiLayout.setVisibility(View.GONE);
            } else {
                contentParent.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }

        } else if ("0".equals(isLogin)) {
            startActivityForResult(new Intent(this, LoginActivity.class)
                    .putExtra("isPager", "MyGiftInfoActivity"), 153);

        } else {
            switch (v.getId()) {
                // Request 35 opens the return form for this gift, marked with flag "giftId" so it
                // treats the id as a gift id.
                case R.id.content_my_gift_info__apply_return://申请退货
                    startActivityForResult(new Intent(getBaseContext(), ApplyReturnGoodsActivity.class)
                            .putExtra("id", "" + giftId)
                            .putExtra("flag", "giftId"), 35);
                    break;
                // Request 36 opens the return progress screen, passing isFresh as "false".
                case R.id.content_my_gift_info__apply_return_ing://查看进度
                    startActivityForResult(new Intent(getBaseContext(), ApplyReturnGoodsInfoActivity.class)
                            .putExtra("id", "" + giftId)
                            .putExtra("flag", "giftId")
                            .putExtra("isFresh", "false"), 36);

                    break;
                case R.id.item_gift__collect_layout://点赞
                    // A tap before the detail has loaded is ignored, since the op depends on the
                    // stored hasPraised flag.
                    if (giftDetailReponse == null) {
                        break;
                    }
                    if (inspectNet()) {
                        String op;
                        if (giftDetailReponse.getHasPraised() == 1) {
                            op = "remove";
                        } else {
                            op = "add";
                        }
                        // The op is the opposite of the current state: "remove" when hasPraised is
                        // 1 and "add" otherwise.
                        isPraise(2, op);

                    } else {
                        showTopToast();
                    }
                    break;
                case R.id.item_gift__share_layout://分享
                    // Building the popup shows it at once, so the instance need not be stored.
                    new PopupWindows(Application.getInstance().getApplicationContext(),
                            parentLayout);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 25) {
            switch (requestCode) {
                case 35://退货
                case 36://退货信息
                    // Both return screens must send "id" as a numeric string and "isFresh"; a
                    // missing extra would throw here.
                    giftId = Long.parseLong(data.getStringExtra("id"));
                    // The detail is reloaded only when the child screen sets isFresh to "true", so
                    // the new status and return buttons are drawn.
                    if (data.getStringExtra("isFresh").equals("true")) {
                        getGiftInfo();
                    }
                    break;

                case 153:
                    // A successful login rereads the login flag and reloads the detail; a failed
                    // or cancelled login closes this screen as well.
                    boolean siPager = data.getBooleanExtra("isSuccess", false);
                    if (siPager) {
                        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
                        if (inspectNet()) {
                            getGiftInfo();
                            contentParent.setVisibility(View.VISIBLE);
                            noWifiLayout.setVisibility(View.GONE);
                        } else {
                            contentParent.setVisibility(View.GONE);
                            noWifiLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isUpdate) {
                setResult(25, new Intent()
                        .putExtra("position", position)
                        .putExtra("status", status)
                        .putExtra("giftStatus", giftStatus)
                        .putExtra("collectNum", collcetNumStr));
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * The share sheet is a bottom popup whose two buttons send the gift's share link to a WeChat
     * chat or to the timeline.
     */
    class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            View view = View
                    .inflate(mContext, R.layout.popupwindows_share, null);
            // The whole view fades in while the inner panel runs the fade-out animation, so the
            // two play at once.
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable plus focusable and outside-touchable settings let touches
            // outside the sheet close it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            View friends = view
                    .findViewById(R.id.popupwindows_friend);
            View monents = view
                    .findViewById(R.id.popupwindows_moment);
            setAnimationStyle(R.style.mypopwindow_anim_style);//设置动画

            // Dims the current activity's window to half opacity while the sheet is open; the
            // dismiss listener resets the same attributes to full opacity.
            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity()
                    .getWindow().getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    Application.getInstance().getCurrentActivity().
                            getWindow().setAttributes(lp);
                }
            });

            // Each button sends with its scene constant and then closes the sheet, and closing
            // restores the dimmed window.
            monents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(SendMessageToWX.Req.WXSceneTimeline);//朋友圈
                    dismiss();
                }
            });

            friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(SendMessageToWX.Req.WXSceneSession);//好友
                    dismiss();
                }
            });
        }

        /**
         * Builds a WeChat webpage message from the stored share info and sends it to the given
         * scene. A thumbnail is always attached: the loaded share image, or the loading
         * placeholder when there is no URL or the load fails.
         */
        private void share(final int flag) {
            final ShareInfo shareInfo = giftDetailReponse.getShare();
            // Sets the static flag read by LoginActivity before sending, to mark this WeChat call
            // as a share.
            LoginActivity.wxLogin = 3;//分享
            // The app is registered here, right before the send, because onCreate creates the API
            // without registering.
            msgApi.registerApp("YOUR_WX_APP_ID"); // 注册app到微信

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareInfo.getUrl();
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();

            // With an image URL the send waits for Glide's asynchronous load; without one it
            // happens at once with the placeholder.
            if (shareInfo.getImageUrl() != null && !"".equals(shareInfo.getImageUrl())) {
                Glide.with(getBaseContext()).load(shareInfo.getImageUrl())
                        .asBitmap()
                        .placeholder(R.mipmap.image_loading)
                        .into(new SimpleTarget<Bitmap>(200, 200) {
                                  @Override
                                  public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                      //把图片画在白色底图上作为缩略图
                                      Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                                      Canvas canvas = new Canvas(newBitmap);
                                      canvas.drawColor(
                                              Application.getInstance().getCurrentActivity().getResources()
                                                      .getColor(android.R.color.white));
                                      Paint paint = new Paint();
                                      canvas.drawBitmap(resource, 0, 0, paint);
                                      msg.setThumbImage(newBitmap);

                                      SendMessageToWX.Req req = new SendMessageToWX.Req();
                                      // The current time in milliseconds serves as the transaction
                                      // id, so each send gets a fresh one.
                                      req.transaction = String.valueOf(System.currentTimeMillis());
                                      req.message = msg;
                                      req.scene = flag;
                                      msgApi.sendReq(req);
                                  }

                                  @Override
                                  public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                      // On a failed load the message still goes out, with the
                                      // loading placeholder as its thumbnail.
                                      msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                                      SendMessageToWX.Req req = new SendMessageToWX.Req();
                                      req.transaction = String.valueOf(System.currentTimeMillis());
                                      req.message = msg;
                                      req.scene = flag;
                                      msgApi.sendReq(req);
                                  }
                              }
                        );
            } else {
                // Same fallback as a failed load, used when the share info has no image URL.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag;
                msgApi.sendReq(req);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计 赠礼详情页
        MobclickAgent.onPageStart("MyGiftInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计 赠礼详情页
        MobclickAgent.onPageEnd("MyGiftInfoActivity");
        MobclickAgent.onPause(this);
    }


}
