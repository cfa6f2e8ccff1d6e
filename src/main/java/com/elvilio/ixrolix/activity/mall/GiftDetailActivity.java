/*
 * Shows one product's detail page loaded from "shop/good/detail" and drives its cart, favorite,
 * arrival-notice, send-gift and wish actions. initView binds two parallel view sets. haveWeb draws
 * the response into the web-backed layout when the first spec row's first item has a non-empty
 * extendUrl; otherwise noHaveWeb draws it into the plain scroll layout. Spec rows built by initSku
 * send clicks to haveWeb1 or noHaveWeb1, which update the shared selection state (sku, skuPrice,
 * skuDisPrice, skuSpeci, skuSize) and redraw. onClick reads that state, requires the stored login
 * flag for most actions, and answers the caller with result code 25.
 */
package com.elvilio.ixrolix.activity.mall;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.DetailParamaterAdapter;
import com.elvilio.ixrolix.adapter.SpecificationItemAdapter;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.GlideImageLoader;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.helputils.StringUtils;
import com.elvilio.ixrolix.model.ProductDetailResponse;
import com.elvilio.ixrolix.model.ProductSkuInfo;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.requestdata.ArrivalNoticeRequest;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.Goods;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.SkuRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.MarqueeTextView;
import com.elvilio.ixrolix.viewutils.ScrollViewContainer;
import com.ixrolix.dto.shop.SkuAttributes;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物详情
 *
 */
public class GiftDetailActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Views for the plain layout and for the shared chrome. The collect icon, the cart badge and
     * the action buttons exist once and serve both layouts.
     */
    private ImageView back, collect;
    private TextView title, price, name, detail, addcart, senfriend, notify, addWish, notifying, disOrlPrice, disPrice, dis;
    /**
     * Fields ending in 2 mirror the unsuffixed ones inside the web-backed layout. haveWeb and
     * haveWeb1 fill only that set, and noHaveWeb and noHaveWeb1 fill only the unsuffixed set.
     */
    private TextView price2, name2, detail2, disOrlPrice2, disPrice2, dis2;
    private MarqueeTextView disDes, disDes2;
    private Banner banner, banner2;
    /**
     * Holds the web-backed layout. Each render method shows it and hides scrollView, or the
     * reverse, so only one layout is visible at a time.
     */
    private ScrollViewContainer scrollViewContainer;
    private LinearLayout contentParent, skuParentLayout, paramaterLayout, collectLayout;
    private RelativeLayout myCartLayout;
    private LinearLayout disDesLayout, disLayout;
    private LinearLayout disDesLayout2, disLayout2, paramaterLayout2, skuParentLayout2;
    private ScrollView scrollView, scrollView2, scrollView3;
    private View line, skuLine, line2, skuLine2;
    /**
     * Shows the page at the extendUrl of the first spec row's chosen item. Only haveWeb and
     * haveWeb1 load it.
     */
    private WebView webView;
    /**
     * Loading dialog shown while getGiftDetail waits for the detail response; each of that
     * request's three callbacks dismisses it.
     */
    private CustomDialog customDialog;

    /**
     * Set only in getGiftDetail's onResponse. Every render method and every action in onClick
     * reads it, so they depend on a successful load having happened first.
     */
    private ProductDetailResponse detailInfoResponse;

    /**
     * Intent extra "flag", default 0. With 1, the screen shows the rotated wish image and the
     * add-wish button instead of send-to-friend. With 2, send-to-friend returns its model to the
     * caller instead of opening SendGiftActivity.
     */
    private int flag = 0;
    /**
     * Intent extra "status", default -1. It is read only when flag is 1, to pick one of the
     * sixteen wish images in initTopRight.
     */
    private int status;
    private ImageView right;
    /**
     * One list reused by every render: it is cleared and refilled with the current banner URLs.
     * The click listeners set by haveWeb1 and noHaveWeb1 hand this same list object to
     * BrowseImageViewActivity.
     */
    private List<String> imageUrl;
    /**
     * Screen width in pixels from the default display, used to make both banners square.
     */
    private int width;
    /**
     * Selected item id for each spec row, indexed by row. A render sizes it when it builds the
     * rows, and each click overwrites one slot. The cart, arrival-notice, send-gift and wish
     * actions send it as it stands.
     */
    private long[] sku;
    /**
     * 1 when the product is favorited. Each render sets it from the response, onClick flips it
     * before the favorite request, and that request's error callbacks put it back.
     */
    private int isCollect;

    private TextView shopCartNum;
    private ImageView myCart;
    /**
     * Read from shared prefs "ixrolix" under key "flag".
     */
    private String isLogin;   //判断是否登录 1 是 ;0 否

    // 抛物线参数
    private RelativeLayout mParent;//盛放得到父布局
    private ImageView animImageView;
    private int height;
    private float[] mCurrentPosition = new float[2];
    private PathMeasure pathMeasure;
    /**
     * The live instance, so other screens can finish it. onDestroy clears it only if it still
     * points here, so a newer instance's reference is not lost.
     */
    public static Activity activity = null;
    /**
     * Set by a successful favorite change. When true, leaving through the toolbar or the back key
     * returns result 25 with position and collectStatus.
     */
    private boolean isUpdate = false;   //判断收藏数据有无更新
    /**
     * Last favorite state confirmed by the server: 1 after an add, 0 after a remove. It reaches
     * the caller only when isUpdate is true.
     */
    private int collectStatus = 0;
    /**
     * Intent extra "position", default -1. It is never changed here and is echoed back so the
     * caller can find the row that opened this screen.
     */
    private int position = 0;

    /**
     * Product id as text, sent by getGiftDetail. initView fills it from a data URI or from the
     * "goodId" extra.
     */
    private String goodsId = "";
    /**
     * Undiscounted price of the current selection, -1 until a render runs. It is passed into the
     * send-gift model.
     */
    private long skuPrice = -1L;
    /**
     * Discount price of the current selection: -1 until a render runs, and 0 when the selection
     * has no discount.
     */
    private double skuDisPrice = -1.0;
    /**
     * skuSpeci holds the name of the spec row last chosen, and skuSize the name of its chosen
     * item. Both go into the send-gift model.
     */
    private String skuSpeci = "";
    private String skuSize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        // Publishes this instance as soon as the screen is created, before any request is made.
        activity = this;
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", GiftDetailActivity.this);

        // These extras are read before initView, which uses flag and status to choose the
        // top-right icon and the action buttons.
        flag = getIntent().getIntExtra("flag", 0);
        status = getIntent().getIntExtra("status", -1);
        // Display width in pixels. initView sizes both banners from it, so it must be read before
        // initView runs.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();

        // Created once and reused by every detail request, including retries from the offline
        // layout.
        customDialog = new CustomDialog(this, "加载中...");
        imageUrl = new ArrayList<>();
        isUpdate = false;

        position = getIntent().getIntExtra("position", -1);

        // initView must come before the network check because it assigns noWifiLayout and
        // contentParent, which the check below uses.
        initView();

        // With a connection, the content shows and the detail request starts. Without one, the
        // retry layout shows and nothing loads until the user taps it.
        if (inspectNet()) {
            noWifiLayout.setVisibility(View.GONE);
            contentParent.setVisibility(View.VISIBLE);
            getGiftDetail();
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            contentParent.setVisibility(View.GONE);
        }
    }

    /**
     * 页面统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page and session statistics go to the analytics agent. They are paired with the
        // onPageEnd and onPause calls in onPause.
        MobclickAgent.onPageStart("GiftDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Re-read on every resume so a login made on another screen takes effect here. The cart
        // badge is fetched only when the flag is "1".
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", GiftDetailActivity.this);
        if (isLogin.equals("1")) {
            getShopCartNum();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GiftDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Binds both view sets, resolves goodsId, sizes the banners and wires every click to onClick.
     * It must run before any render method, since those write to the views bound here.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("商品详情");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right = (ImageView) findViewById(R.id.base_toolbar__right);

        webView = (WebView) findViewById(R.id.ysnowswebview);

        scrollViewContainer = (ScrollViewContainer) findViewById(R.id.content_gift_detail__scrollViewcontainer);
        contentParent = (LinearLayout) findViewById(R.id.content_gift_detail__content);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);

        // A data URI takes precedence: its path goes to StringUtils.getId. Only when that gives
        // null or empty is the long extra "goodId" used, and a missing extra yields the text "-1".
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String path = uri.getPath();
            goodsId = StringUtils.getId(path);
        }
        if (goodsId == null || "".equals(goodsId)) {
            goodsId = "" + getIntent().getLongExtra("goodId", -1l);
        }

//不含web
        banner = (Banner) findViewById(R.id.content_gift_detail__banner);
        banner.setBannerStyle(1);
        // 设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());

        scrollView = (ScrollView) findViewById(R.id.content_gift_detail__scrollview);
        // Each scroll view starts at the top of its content.
        scrollView.smoothScrollTo(0, 0);

//含web
        scrollView2 = (ScrollView) findViewById(R.id.content_gift_detail__scrollview2);
        scrollView2.smoothScrollTo(0, 0);

        scrollView3 = (ScrollView) findViewById(R.id.content_gift_detail__scrollview2);
        scrollView3.smoothScrollTo(0, 0);


        price = (TextView) findViewById(R.id.content_gift_detail__price);
        name = (TextView) findViewById(R.id.content_gift_detail__name);
        detail = (TextView) findViewById(R.id.content_gift_detail__detail);
        skuParentLayout = (LinearLayout) findViewById(R.id.content_gift_detail__sku_parent);
        paramaterLayout = (LinearLayout) findViewById(R.id.content_gift_detail__paramater_layout);
        line = findViewById(R.id.content_gift_detail__line);
        skuLine = findViewById(R.id.content_gift_detail__sku_line);

        myCartLayout = (RelativeLayout) findViewById(R.id.content_gift_detail__my_cart_layout);
        shopCartNum = (TextView) findViewById(R.id.content_gift_detail__my_cart_num);
        myCart = (ImageView) findViewById(R.id.content_gift_detail__my_cart);
        collectLayout = (LinearLayout) findViewById(R.id.content_gift_detail__collect_layout);
        collect = (ImageView) findViewById(R.id.content_gift_detail__collect);
        addcart = (TextView) findViewById(R.id.content_gift_detail__add_cart);
        senfriend = (TextView) findViewById(R.id.content_gift_detail__send_friends);
        notify = (TextView) findViewById(R.id.content_gift_detail__notify);
        addWish = (TextView) findViewById(R.id.content_gift_detail__add_wish);
        notifying = (TextView) findViewById(R.id.content_gift_detail__notify_ing);
        disLayout = (LinearLayout) findViewById(R.id.content_gift_detail__dis_layout);
        disOrlPrice = (TextView) findViewById(R.id.content_gift_detail__dis_orl_price);
        disPrice = (TextView) findViewById(R.id.content_gift_detail__dis_price);
        dis = (TextView) findViewById(R.id.content_gift_detail__dis);
        disDesLayout = (LinearLayout) findViewById(R.id.content_gift_detail__dis_des_layout);
        disDes = (MarqueeTextView) findViewById(R.id.content_gift_detail__dis_des);
        // Strike-through marks the undiscounted price shown next to a discount price. The web
        // layout's copy of this view gets the same flag below.
        disOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

//含web
        disLayout2 = (LinearLayout) findViewById(R.id.content_gift_detail__dis_layout2);
        disOrlPrice2 = (TextView) findViewById(R.id.content_gift_detail__dis_orl_price2);
        disPrice2 = (TextView) findViewById(R.id.content_gift_detail__dis_price2);
        dis2 = (TextView) findViewById(R.id.content_gift_detail__dis2);
        disDesLayout2 = (LinearLayout) findViewById(R.id.content_gift_detail__dis_des_layout2);
        disDes2 = (MarqueeTextView) findViewById(R.id.content_gift_detail__dis_des2);
        disOrlPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        banner2 = (Banner) findViewById(R.id.content_gift_detail__banner2);
        banner2.setBannerStyle(1);
        // 设置指示器的位置，小点点，左中右。
        banner2.setIndicatorGravity(6);
        banner2.setImageLoader(new GlideImageLoader());
        price2 = (TextView) findViewById(R.id.content_gift_detail__price2);
        name2 = (TextView) findViewById(R.id.content_gift_detail__name2);
        detail2 = (TextView) findViewById(R.id.content_gift_detail__detail2);
        skuParentLayout2 = (LinearLayout) findViewById(R.id.content_gift_detail__sku_parent2);
        paramaterLayout2 = (LinearLayout) findViewById(R.id.content_gift_detail__paramater_layout2);
        skuLine2 = findViewById(R.id.content_gift_detail__sku_line2);
        line2 = findViewById(R.id.content_gift_detail__line2);

        // The banner's own LayoutParams object is edited to width × width and assigned to both
        // banners, so the two banners share one params instance. On a 1080 px wide screen each
        // becomes 1080 × 1080.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) banner.getLayoutParams(); //取控件banner当前的布局参数
        linearParams.width = width;// 宽度设为屏幕宽度
        linearParams.height = width;// 高度与宽度相同
        banner.setLayoutParams(linearParams);
        banner2.setLayoutParams(linearParams);
        // mParent hosts the flying icon in startAnim, and animImageView supplies that icon's
        // drawable and start point.
        mParent = (RelativeLayout) findViewById(R.id.content_gift_detail__parent);
        animImageView = (ImageView) findViewById(R.id.cart_anim_icon);

        // All four action buttons start hidden. Flag 1 then shows the wish icon and add-wish, and
        // any other flag shows send-to-friend. Each render repeats this choice with stock taken
        // into account.
        initVisibility();
        if (flag == 1) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
            right.setImageBitmap(initTopRight(status));
            addWish.setVisibility(View.VISIBLE);
        } else {
            //        不同的身份显示不同的按钮

            senfriend.setVisibility(View.VISIBLE);
        }
        // Every listener is this activity. onClick dispatches by view id and requires login for
        // everything except back, the top-right icon and the retry layout.
        myCartLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        addcart.setOnClickListener(this);
        senfriend.setOnClickListener(this);
        notify.setOnClickListener(this);
        addWish.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * 开始加入购物车动画
     */
    @SuppressWarnings("deprecation")
    private void startAnim() {
        // Flies a tinted copy of the product icon along a quadratic curve to the cart; it is
        // called only after cart/add succeeds. Positions come from getLocationInWindow and are
        // made relative to mParent's top edge only, not its left edge.
        int[] parent = new int[2];
        //得到父布局的起始点坐标
        mParent.getLocationInWindow(parent);
        int[] startLoc = new int[2];
        //得到商品图片的坐标（用于计算动画开始的坐标）
        animImageView.getLocationInWindow(startLoc);

        //购物车的坐标(用于计算动画结束的坐标)
        int[] endLoc = new int[2];
        myCartLayout.getLocationInWindow(endLoc);

        // The copy is a 50 × 50 pixel ImageView added to mParent with no layout rules, so
        // RelativeLayout puts it at the top-left corner. The translations below therefore act as
        // offsets from that corner.
        ImageView goods = new ImageView(getApplicationContext());
        goods.setImageDrawable(animImageView.getDrawable());
        goods.setColorFilter(getResources().getColor(R.color.yellow_light));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        //把商品图片加入到父布局中
        mParent.addView(goods, params);

        //开始掉落的商品的起始点：商品起始点+该商品图片的一半，纵向减去父布局起始点
        float startX = startLoc[0] + animImageView.getWidth() / 2;
        float startY = startLoc[1] - parent[1];

        //商品掉落后的终点坐标：购物车起始点-父布局起始点+购物车图片的1/3
        float toX = endLoc[0] + myCartLayout.getWidth() / 3;
        float toY = endLoc[1] - parent[1] + myCartLayout.getHeight() / 5;

        //开始绘制贝塞尔曲线
        Path path = new Path();
        //移动到起始点（贝塞尔曲线的起点）
        path.moveTo(startX, startY);
        //使用二次萨贝尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大，一般按照下面的式子取即可
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        //mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        pathMeasure = new PathMeasure(path, false);

        // Logs the start, the end and the midpoint. The quadTo control point is ((startX + toX) /
        // 2, startY), e.g. (530, 200), so the curve leaves level and then bends down to the cart.
        Log.i("ee", "----" + startX + "--" + startY + "\n" + toX + "---" + toY + "\n---" + (startX + toX) / 2 + "----" + (startY + toY) / 2);

        //★★★属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        // Over 1000 ms the value runs linearly from 0 to the curve length. Each update asks
        // pathMeasure for the point at that distance, stores it in mCurrentPosition and moves the
        // copy there, so the copy travels at constant speed along the arc.
        valueAnimator.setDuration(1000);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前已走过的曲线长度
                float value = (Float) animation.getAnimatedValue();
                // ★★★★★获取当前点坐标封装到mCurrentPosition
                //根据长度获取该时刻坐标对应的点坐标值,mCurrentPosition是带有两个元素的坐标，pathMeasure.getPosTan中的tan是用来计算正切值的，这里用不到，所以给null 就好
                pathMeasure.getPosTan(value, mCurrentPosition, null);
                //移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        //开始执行动画
        valueAnimator.start();
        //动画结束后的处理
        valueAnimator.addListener(new Animator.AnimatorListener() {
            // The listener is attached after start(), which still works because the frames run
            // later on this thread. onAnimationEnd removes the copy from mParent when the 1000 ms
            // run finishes.
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //当点到达购物车位置后，将商品图片从父布局中移除
                mParent.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * Hides send-to-friend, notify, notifying and add-wish; callers then show the ones that apply.
     * The add-to-cart button is left as it is.
     */
    private void initVisibility() {
        senfriend.setVisibility(View.GONE);
        notify.setVisibility(View.GONE);
        notifying.setVisibility(View.GONE);
        addWish.setVisibility(View.GONE);
    }

    /**
     * Statuses 1 to 16 each pick one creat_wish image. The image is decoded and rotated 270
     * degrees with a Matrix into a new filtered bitmap. The width and height locals hold the
     * decoded bitmap's size and hide the fields of the same name.
     */
    private Bitmap initTopRight(int status) {
        int imageId = 0;
        switch (status) {
            case 1:
                imageId = R.mipmap.creat_wish_1;
                break;
            case 2:
                imageId = R.mipmap.creat_wish_2;
                break;
            case 3:
                imageId = R.mipmap.creat_wish_3;
                break;
            case 4:
                imageId = R.mipmap.creat_wish_4;
                break;
            case 5:
                imageId = R.mipmap.creat_wish_5;
                break;
            case 6:
                imageId = R.mipmap.creat_wish_6;
                break;
            case 7:
                imageId = R.mipmap.creat_wish_7;
                break;
            case 8:
                imageId = R.mipmap.creat_wish_8;
                break;
            case 9:
                imageId = R.mipmap.creat_wish_9;
                break;
            case 10:
                imageId = R.mipmap.creat_wish_10;
                break;
            case 11:
                imageId = R.mipmap.creat_wish_11;
                break;
            case 12:
                imageId = R.mipmap.creat_wish_12;
                break;
            case 13:
                imageId = R.mipmap.creat_wish_13;
                break;
            case 14:
                imageId = R.mipmap.creat_wish_14;
                break;
            case 15:
                imageId = R.mipmap.creat_wish_15;
                break;
            case 16:
                imageId = R.mipmap.creat_wish_16;
                break;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        // 矩阵对象
        Matrix m = new Matrix();
        m.setRotate(270f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 生成旋转后的bitmap对象
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        return b;
    }

    /**
     * 商品详情
     */
    private void getGiftDetail() {
        // The dialog is dismissed in all three callbacks. A server error closes the screen, while
        // other failures show the retry layout.
        customDialog.show();
        // The request body carries goodsId as text, and the reply is parsed into
        // ProductDetailResponse.
        RequestId requestId = new RequestId();
        requestId.setGoodId(goodsId);
        OkHttpClientManager.postAsyn("shop/good/detail", new OkHttpClientManager.ResultCallback<ProductDetailResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
                customDialog.dismiss();
                finish();
            }

            @Override
            public void onResponse(ProductDetailResponse response) {
                customDialog.dismiss();
                // The response is stored before rendering because every later click handler reads
                // it.
                detailInfoResponse = response;
                // The first render always uses index 0. A null extendUrl passes the empty-string
                // test and takes the web layout. A product with no spec rows takes the plain
                // layout.
                if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
                    if (!"".equals(detailInfoResponse.getSku().get(0).getItems().get(0).getExtendUrl())) {
                        haveWeb(0);
                    } else {
                        noHaveWeb(0);
                    }
                } else {
                    noHaveWeb(0);
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                customDialog.dismiss();
                noWifiLayout.setVisibility(View.VISIBLE);
                contentParent.setVisibility(View.GONE);
            }
        }, requestId, ProductDetailResponse.class);
    }


    /**
     * 设置商品详情 含web
     */
    private void haveWeb(final int position) {
        // Fills the web-backed layout for item index position, which is 0 on every call from
        // getGiftDetail. That index picks the image set, each row's item, the price entry and the
        // stock entry. disDesLayout2 starts hidden and shows again only when a discount text
        // exists.
        scrollViewContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        disDesLayout2.setVisibility(View.GONE);
        name2.setText(detailInfoResponse.getName());
        imageUrl.clear();
        // The image set at index position wins. Without an image list the single imageUrl is used,
        // and with neither the banner is not started.
        if (detailInfoResponse.getImages() != null && detailInfoResponse.getImages().size() > 0) {
            for (int j = 0; j < detailInfoResponse.getImages().get(position).getImages().size(); j++) {
                imageUrl.add(detailInfoResponse.getImages().get(position).getImages().get(j));
            }
        } else if (detailInfoResponse.getImageUrl() != null && !"".equals(detailInfoResponse.getImageUrl())) {
            imageUrl.add(detailInfoResponse.getImageUrl());
        }
        if (imageUrl.size() > 0) {
            banner2.setImages(imageUrl);
            // A click opens the image browser at the banner's reported index minus one, always
            // with image set 0's list.
            banner2.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putExtra("imageUrl", (Serializable) detailInfoResponse.getImages().get(0).getImages());
                    Application.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            banner2.start();
        }

        // The favorite icon and isCollect are reset, then set to the favorited state when
        // getIsFavorite is 1.
        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //sku
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            skuParentLayout2.removeAllViews();
            // One slot per row holds that row's item at index position. With two rows and position
            // 0, sku becomes {row 0 item 0 id, row 1 item 0 id}.
            sku = new long[detailInfoResponse.getSku().size()];
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                sku[i] = detailInfoResponse.getSku().get(i).getItems().get(position).getId();
                skuParentLayout2.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            // The first row's name and its chosen item's name seed skuSpeci and skuSize for the
            // send-gift model.
            skuSpeci = detailInfoResponse.getSku().get(0).getName();
            skuSize = detailInfoResponse.getSku().get(0).getItems().get(position).getName();
            Log.i("ee----", "" + detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl());
            // Before the first row's item URL loads, the settings enable JavaScript, a wide
            // viewport and zoom, and prefer cached pages over the network.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);//支持JS
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JS打开新窗口
            webSettings.setAppCacheEnabled(true);//启用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setUseWideViewPort(true);//支持viewport
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
            webSettings.setDisplayZoomControls(true);

            webView.loadUrl(detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl());
        } else {
            // Without spec rows, the spec divider hides and no web page is loaded.
            skuLine2.setVisibility(View.GONE);
        }

        // A prices list takes precedence over the product-level price. A non-null, non-zero
        // disPrice shows both the struck price, formatted by ChangeUtils.save2Decimal, and the
        // discount as plain text. Otherwise only the price shows and skuDisPrice becomes 0.
        if (detailInfoResponse.getPrices() != null && detailInfoResponse.getPrices().size() > 0) {
            if (detailInfoResponse.getPrices().get(position).getDisPrice() != null && detailInfoResponse.getPrices().get(position).getDisPrice() != 0) {
                disLayout2.setVisibility(View.VISIBLE);
                price2.setVisibility(View.GONE);
                disOrlPrice2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(position).getPrice()));
                disPrice2.setText("¥ " + detailInfoResponse.getPrices().get(position).getDisPrice());
                skuDisPrice = detailInfoResponse.getPrices().get(position).getDisPrice();
            } else {
                disLayout2.setVisibility(View.GONE);
                price2.setVisibility(View.VISIBLE);
                price2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(position).getPrice()));
                skuDisPrice = 0;
            }

            // The discount text appears only when it is non-empty.
            if (detailInfoResponse.getPrices().get(position).getDisDesc() != null && !"".equals(detailInfoResponse.getPrices().get(position).getDisDesc())) {
                disDesLayout2.setVisibility(View.VISIBLE);
                disDes2.setText(detailInfoResponse.getPrices().get(position).getDisDesc());
            }
            // skuPrice records the undiscounted price whichever branch above ran.
            skuPrice = detailInfoResponse.getPrices().get(position).getPrice();
        } else {
            if (detailInfoResponse.getDisPrice() != null && detailInfoResponse.getDisPrice() != 0) {
                disLayout2.setVisibility(View.VISIBLE);
                price2.setVisibility(View.GONE);
                disOrlPrice2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
                disPrice2.setText("¥ " + detailInfoResponse.getDisPrice());
                skuDisPrice = detailInfoResponse.getDisPrice();
            } else {
                disLayout2.setVisibility(View.GONE);
                price2.setVisibility(View.VISIBLE);
                price2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
                skuDisPrice = 0;
            }
            // Without a prices list, the product-level price and discount follow the same display
            // rules.
            skuPrice = detailInfoResponse.getPrice();
        }

        // Only the first attributes entry is shown here. The click handlers later swap in the
        // entry keyed by the clicked item.
        paramaterLayout2.removeAllViews();
        if (detailInfoResponse.getAttributes() != null && detailInfoResponse.getAttributes().size() > 0) {
            line2.setVisibility(View.VISIBLE);
            paramaterLayout2.addView(initParamater(detailInfoResponse.getAttributes().get(0)));
        } else {
            paramaterLayout2.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        // An empty or null description hides both the text and the divider above it.
        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail2.setVisibility(View.VISIBLE);
            detail2.setText(detailInfoResponse.getDescription());
        } else {
            line2.setVisibility(View.GONE);
            detail2.setVisibility(View.GONE);
        }
        // Button choice: flag 1 shows add-wish. Otherwise, stock entry position with num 0, or no
        // stock list at all, shows notifying, and any other count shows send-to-friend. The notify
        // button stays hidden in every case here.
        initVisibility();
        if (flag == 1) {
            addWish.setVisibility(View.VISIBLE);
        } else {
            if (detailInfoResponse.getStock() != null && detailInfoResponse.getStock().size() > 0) {
                if (detailInfoResponse.getStock().get(position).getNum() == 0) {
                    notifying.setVisibility(View.VISIBLE);
                    senfriend.setVisibility(View.GONE);
                } else {
                    notifying.setVisibility(View.GONE);
                    senfriend.setVisibility(View.VISIBLE);
                }
            } else {
                notifying.setVisibility(View.VISIBLE);
                senfriend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置商品详情 不含web
     */
    private void noHaveWeb(final int position) {
        // Plain-layout counterpart of haveWeb with the same inputs and rules. It fills the
        // unsuffixed views and loads no web page.
        scrollViewContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        disDesLayout.setVisibility(View.GONE);
        name.setText(detailInfoResponse.getName());
        imageUrl.clear();

        if (detailInfoResponse.getImages() != null && detailInfoResponse.getImages().size() > 0) {
            for (int j = 0; j < detailInfoResponse.getImages().get(position).getImages().size(); j++) {
                imageUrl.add(detailInfoResponse.getImages().get(position).getImages().get(j));
            }
        } else if (detailInfoResponse.getImageUrl() != null && !"".equals(detailInfoResponse.getImageUrl())) {
            imageUrl.add(detailInfoResponse.getImageUrl());
        }
        if (imageUrl.size() > 0) {
            banner.setImages(imageUrl);
            banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putExtra("imageUrl", (Serializable) detailInfoResponse.getImages().get(0).getImages());
                    Application.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            banner.start();
        }

        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }

        //sku
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            // Unlike haveWeb, each row's slot takes that row's first item whatever position is;
            // only skuSize reads the item at position.
            skuParentLayout.removeAllViews();
            sku = new long[detailInfoResponse.getSku().size()];
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                sku[i] = detailInfoResponse.getSku().get(i).getItems().get(0).getId();
                skuParentLayout.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            skuSpeci = detailInfoResponse.getSku().get(0).getName();
            skuSize = detailInfoResponse.getSku().get(0).getItems().get(position).getName();
        } else {
            skuLine.setVisibility(View.GONE);
        }

        if (detailInfoResponse.getPrices() != null && detailInfoResponse.getPrices().size() > 0) {
            if (detailInfoResponse.getPrices().get(position).getDisPrice() != null && detailInfoResponse.getPrices().get(position).getDisPrice() != 0) {
                disLayout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                disOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(position).getPrice()));
                disPrice.setText("¥ " + detailInfoResponse.getPrices().get(position).getDisPrice());
                skuDisPrice = detailInfoResponse.getPrices().get(position).getDisPrice();
            } else {
                disLayout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(position).getPrice()));
                skuDisPrice = 0;
            }

            if (detailInfoResponse.getPrices().get(position).getDisDesc() != null && !"".equals(detailInfoResponse.getPrices().get(position).getDisDesc())) {
                disDesLayout.setVisibility(View.VISIBLE);
                disDes.setText(detailInfoResponse.getPrices().get(position).getDisDesc());
            }
            skuPrice = detailInfoResponse.getPrices().get(position).getPrice();
        } else {
            if (detailInfoResponse.getDisPrice() != null && detailInfoResponse.getDisPrice() != 0) {
                disLayout.setVisibility(View.VISIBLE);
                price.setVisibility(View.GONE);
                disOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
                disPrice.setText("¥ " + detailInfoResponse.getDisPrice());
                skuDisPrice = detailInfoResponse.getDisPrice();
            } else {
                disLayout.setVisibility(View.GONE);
                price.setVisibility(View.VISIBLE);
                price.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
                skuDisPrice = 0;
            }
            skuPrice = detailInfoResponse.getPrice();
        }

        paramaterLayout.removeAllViews();
        if (detailInfoResponse.getAttributes() != null && detailInfoResponse.getAttributes().size() > 0) {
            line.setVisibility(View.VISIBLE);
            paramaterLayout.addView(initParamater(detailInfoResponse.getAttributes().get(0)));
        } else {
            paramaterLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailInfoResponse.getDescription());
        } else {
            line.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
        }
        initVisibility();
        if (flag == 1) {
            addWish.setVisibility(View.VISIBLE);
        } else {
            if (detailInfoResponse.getStock() != null && detailInfoResponse.getStock().size() > 0) {
                if (detailInfoResponse.getStock().get(position).getNum() == 0) {
                    notifying.setVisibility(View.VISIBLE);
                    senfriend.setVisibility(View.GONE);
                } else {
                    notifying.setVisibility(View.GONE);
                    senfriend.setVisibility(View.VISIBLE);
                }
            } else {
                notifying.setVisibility(View.VISIBLE);
                senfriend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 规格 view，点击某项时切换sku
     */
    private View initSku(ProductSkuInfo skuInfo, final int skuPosition) {
        // Builds one spec row: the row name over a two-column grid of its items. The grid's
        // vertical scrolling is turned off so the outer scroll view does all the scrolling.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_mall_specification, null, false);
        TextView name = (TextView) view.findViewById(R.id.item_mall_specification__title);
        RecyclerView skuGridView = (RecyclerView) view.findViewById(R.id.item_mall_specification__gridview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        skuGridView.setLayoutManager(gridLayoutManager);

        name.setText(skuInfo.getName());
        // The adapter gets skuInfo's own item list, so the selected flags set by the click
        // handlers are what it draws after notifyDataSetChanged.
        final SpecificationItemAdapter specificationItemAdapter = new SpecificationItemAdapter(skuInfo.getItems());
        skuGridView.setAdapter(specificationItemAdapter);

        // skuPosition is the row index and is used as the slot in sku; position is the item index
        // within the row. For a click in another row, row 0's choice comes from firstRowIndex.
        specificationItemAdapter.setOnRecyclerViewItemChildClickListener(new BaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, final View view, final int position) {
                // The choice between web and plain layout is made from the first spec row's
                // selected item, which is the clicked one when that row was clicked. A null extendUrl also takes the
                // web path, since only the empty string is tested.
                if (!"".equals(detailInfoResponse.getSku().get(0).getItems().get(skuPosition == 0 ? position : firstRowIndex()).getExtendUrl())) {
                    haveWeb1(position, skuPosition, skuInfo, specificationItemAdapter);
                } else {
                    noHaveWeb1(position, skuPosition, skuInfo, specificationItemAdapter);
                }
            }
        });
        return view;
    }

    /**
     * Finds the index of the first row's item whose id equals sku[0], returning 0 when none
     * matches. With ids {11, 12, 13} and sku[0] = 12 it returns 1.
     */
    private int firstRowIndex() {
        for (int i = 0; i < detailInfoResponse.getSku().get(0).getItems().size(); i++) {
            if (detailInfoResponse.getSku().get(0).getItems().get(i).getId() == sku[0]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 点击sku的事件  无web适配
     */
    private void noHaveWeb1(int position, int skuPosition, ProductSkuInfo skuInfo, SpecificationItemAdapter specificationItemAdapter) {

        // Handles a click on item position of row skuPosition for the plain layout. It records the
        // choice, then redraws the prices, images, rows, parameters and buttons from the entries
        // whose key is the clicked item's id.
        scrollViewContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        // Clears every item's selected flag; the spec name and item become the clicked ones.
        for (int i = 0; i < skuInfo.getItems().size(); i++) {
            skuInfo.getItems().get(i).setSelected(0);
            skuSize = skuInfo.getItems().get(position).getName();
        }
        skuSpeci = skuInfo.getName();

        // Only this row's slot changes; the other rows keep their earlier choices.
        sku[skuPosition] = skuInfo.getItems().get(position).getId();
        skuInfo.getItems().get(position).setSelected(1);
        specificationItemAdapter.notifyDataSetChanged();
        // The clicked item's id as text is the lookup key for prices, images and attributes: id 42
        // matches entries whose getKey() is "42". Only this single id is matched, not the
        // combination of all rows.
        String skus = skuInfo.getItems().get(position).getId() + "";
        // A matching price entry first hides all three price views. It then shows either the
        // discount pair, plus its text when non-empty, or the plain price. If no entry matches,
        // the views, skuPrice and skuDisPrice keep their earlier values.
        for (int i = 0; detailInfoResponse.getPrices() != null && i < detailInfoResponse.getPrices().size(); i++) {
            if (skus.equals(detailInfoResponse.getPrices().get(i).getKey())) {
                disLayout.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                disDesLayout.setVisibility(View.GONE);
                if (detailInfoResponse.getPrices().get(i).getDisPrice() != null && detailInfoResponse.getPrices().get(i).getDisPrice() != 0) {
                    skuDisPrice = detailInfoResponse.getPrices().get(i).getDisPrice();
                    disLayout.setVisibility(View.VISIBLE);
                    disOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(i).getPrice()));
                    disPrice.setText("¥ " + detailInfoResponse.getPrices().get(i).getDisPrice());
                    if (detailInfoResponse.getPrices().get(i).getDisDesc() != null && !"".equals(detailInfoResponse.getPrices().get(i).getDisDesc())) {
                        disDesLayout.setVisibility(View.VISIBLE);
                        disDes.setText(detailInfoResponse.getPrices().get(i).getDisDesc());
                    }
                } else {
                    skuDisPrice = 0;
                    price.setVisibility(View.VISIBLE);
                    price.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(i).getPrice()));
                }
                skuPrice = detailInfoResponse.getPrices().get(i).getPrice();
            }
        }
        // Images are rebuilt only from entries keyed by the clicked id. With no match, the banner
        // restarts with an empty list.
        imageUrl.clear();
        for (int i = 0; detailInfoResponse.getImages() != null && i < detailInfoResponse.getImages().size(); i++) {
            if (skus.equals(detailInfoResponse.getImages().get(i).getKey())) {
                for (int j = 0; j < detailInfoResponse.getImages().get(i).getImages().size(); j++) {
                    imageUrl.add(detailInfoResponse.getImages().get(i).getImages().get(j));
                }
            }
        }
        banner.setImages(imageUrl);
        // This listener passes the live imageUrl list, so the browser gets whatever the list holds
        // at the moment of the click.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int pos) {
                Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                intent.putExtra("position", pos - 1);
                intent.putExtra("imageUrl", (Serializable) imageUrl);
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        banner.start();

        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //sku
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            // initSku builds new adapters, which show the selection flags now stored in the item
            // lists.
            skuParentLayout.removeAllViews();
            // The rows are rebuilt; sku keeps each row's choice, with the clicked one set above.
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                skuParentLayout.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
        } else {
            skuLine.setVisibility(View.GONE);
        }

        // The parameter block is replaced only when an attributes entry has the clicked id as its
        // key; otherwise the previous block stays.
        for (int i = 0; detailInfoResponse.getAttributes() != null && i < detailInfoResponse.getAttributes().size(); i++) {
            if (skus.equals(detailInfoResponse.getAttributes().get(i).getKey())) {
                paramaterLayout.removeAllViews();
                paramaterLayout.addView(initParamater(detailInfoResponse.getAttributes().get(i)));
            }
        }

        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailInfoResponse.getDescription());
        } else {
            line.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
        }
        // Stock is looked up by the clicked item's index inside its row, not by row: clicking the
        // third item of any row reads stock entry 2.
        initVisibility();
        if (flag == 1) {
            addWish.setVisibility(View.VISIBLE);
        } else {
            if (detailInfoResponse.getStock() != null && detailInfoResponse.getStock().size() > 0) {
                if (detailInfoResponse.getStock().get(position).getNum() == 0) {
                    notifying.setVisibility(View.VISIBLE);
                    senfriend.setVisibility(View.GONE);
                } else {
                    notifying.setVisibility(View.GONE);
                    senfriend.setVisibility(View.VISIBLE);
                }
            } else {
                notifying.setVisibility(View.VISIBLE);
                senfriend.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 点击sku的事件  有web适配
     */
    private void haveWeb1(int position, int skuPosition, ProductSkuInfo skuInfo, SpecificationItemAdapter specificationItemAdapter) {
        // Web-layout counterpart of noHaveWeb1, with the same selection, price, image, parameter
        // and button rules, writing the suffixed views.
        scrollViewContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        for (int i = 0; i < skuInfo.getItems().size(); i++) {
            skuInfo.getItems().get(i).setSelected(0);
            skuSize = skuInfo.getItems().get(position).getName();
        }
        skuSpeci = skuInfo.getName();

        sku[skuPosition] = skuInfo.getItems().get(position).getId();
        skuInfo.getItems().get(position).setSelected(1);
        specificationItemAdapter.notifyDataSetChanged();

        String skus = skuInfo.getItems().get(position).getId() + "";
        for (int i = 0; detailInfoResponse.getPrices() != null && i < detailInfoResponse.getPrices().size(); i++) {
            if (skus.equals(detailInfoResponse.getPrices().get(i).getKey())) {
                disLayout2.setVisibility(View.GONE);
                price2.setVisibility(View.GONE);
                disDesLayout2.setVisibility(View.GONE);
                if (detailInfoResponse.getPrices().get(i).getDisPrice() != null && detailInfoResponse.getPrices().get(i).getDisPrice() != 0) {
                    skuDisPrice = detailInfoResponse.getPrices().get(i).getDisPrice();
                    disLayout2.setVisibility(View.VISIBLE);
                    disOrlPrice2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(i).getPrice()));
                    disPrice2.setText("¥ " + detailInfoResponse.getPrices().get(i).getDisPrice());
                    if (detailInfoResponse.getPrices().get(i).getDisDesc() != null && !"".equals(detailInfoResponse.getPrices().get(i).getDisDesc())) {
                        disDesLayout2.setVisibility(View.VISIBLE);
                        disDes2.setText(detailInfoResponse.getPrices().get(i).getDisDesc());
                    }
                } else {
                    skuDisPrice = 0;
                    price2.setVisibility(View.VISIBLE);
                    price2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(i).getPrice()));
                }
                skuPrice = detailInfoResponse.getPrices().get(i).getPrice();
            }
        }
        imageUrl.clear();
        for (int i = 0; detailInfoResponse.getImages() != null && i < detailInfoResponse.getImages().size(); i++) {
            if (skus.equals(detailInfoResponse.getImages().get(i).getKey())) {
                for (int j = 0; j < detailInfoResponse.getImages().get(i).getImages().size(); j++) {
                    imageUrl.add(detailInfoResponse.getImages().get(i).getImages().get(j));
                }
            }
        }
        banner2.setImages(imageUrl);
        banner2.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int pos) {
                Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                intent.putExtra("position", pos - 1);
                intent.putExtra("imageUrl", (Serializable) imageUrl);
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        banner2.start();

        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //sku
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            skuParentLayout2.removeAllViews();
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                skuParentLayout2.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            // The reloaded page is the extendUrl of the first row's current choice, found through
            // firstRowIndex. A click in another row therefore reloads the same page.
            Log.i("ee----", "" + detailInfoResponse.getSku().get(0).getItems().get(firstRowIndex()).getExtendUrl());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);//支持JS
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JS打开新窗口
            webSettings.setAppCacheEnabled(true);//启用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setUseWideViewPort(true);//支持viewport
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
            webSettings.setDisplayZoomControls(true);

            webView.loadUrl(detailInfoResponse.getSku().get(0).getItems().get(firstRowIndex()).getExtendUrl());
        } else {
            skuLine2.setVisibility(View.GONE);
        }


        for (int i = 0; detailInfoResponse.getAttributes() != null && i < detailInfoResponse.getAttributes().size(); i++) {
            if (skus.equals(detailInfoResponse.getAttributes().get(i).getKey())) {
                paramaterLayout2.removeAllViews();
                paramaterLayout2.addView(initParamater(detailInfoResponse.getAttributes().get(i)));
            }
        }

        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail2.setVisibility(View.VISIBLE);
            detail2.setText(detailInfoResponse.getDescription());
        } else {
            line2.setVisibility(View.GONE);
            detail2.setVisibility(View.GONE);
        }
        initVisibility();
        if (flag == 1) {
            addWish.setVisibility(View.VISIBLE);
        } else {
            if (detailInfoResponse.getStock() != null && detailInfoResponse.getStock().size() > 0) {
                if (detailInfoResponse.getStock().get(position).getNum() == 0) {
                    notifying.setVisibility(View.VISIBLE);
                    senfriend.setVisibility(View.GONE);
                } else {
                    notifying.setVisibility(View.GONE);
                    senfriend.setVisibility(View.VISIBLE);
                }
            } else {
                notifying.setVisibility(View.VISIBLE);
                senfriend.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 参数 view
     */
    private View initParamater(SkuAttributes skuInfo) {
        // Builds the parameter block: a fixed title over a two-column, non-scrolling grid of the
        // given attributes entry's items, shown by DetailParamaterAdapter.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_detail_paramater_parent, null, false);
        TextView name = (TextView) view.findViewById(R.id.item_gift_detail__paramater_title);
        RecyclerView skuGridView = (RecyclerView) view.findViewById(R.id.item_gift_detail__paramater_listview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        skuGridView.setLayoutManager(gridLayoutManager);
        name.setText("产品参数");
        DetailParamaterAdapter detailParamaterAdapter = new DetailParamaterAdapter(skuInfo.getItems());
        skuGridView.setAdapter(detailParamaterAdapter);
        return view;
    }

    /**
     * 添加的购物车
     */
    private void addShopCart() {
        // Posts the current sku selection and the product id to cart/add. On success the
        // fly-to-cart animation runs and the main screen's mall page refreshes its own count. A
        // server error only shows its message, and other failures are only logged.
        SkuRequest skuRequest = new SkuRequest();
        skuRequest.setSku(sku);
        skuRequest.setGoodId(detailInfoResponse.getId());
        OkHttpClientManager.postAsyn("cart/add", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                startAnim();
                shopCartNum.setVisibility(View.VISIBLE);
                // The badge takes its count from the cart/add reply rather than from a separate
                // cart/count request.
                shopCartNum.setText(response.getCount() + "");
                MainActivity.mallPagerContent.getShopCartNum();
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, skuRequest, ShopCartNum.class);
    }

    /**
     * 收藏商品
     */
    private void setIsFavorite(final String isFavorite) {
        // Sends op "add" or "remove" for the product to shop/favorite. onClick has already flipped
        // isCollect, and both failure callbacks put it back: a failed "remove" sets it to 1 again.
        // Success sets isUpdate, records collectStatus and swaps the icon.
        CollectRequest collectRequest = new CollectRequest();
        collectRequest.setGoodId(detailInfoResponse.getId());
        collectRequest.setOp(isFavorite);
        OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                isCollect = "remove".equals(isFavorite) ? 1 : 0;
            }

            @Override
            public void onResponse(ResponseData response) {
                isUpdate = true;
                if ("remove".equals(isFavorite)) {
                    collectStatus = 0;
                    showShortToast("已取消收藏");
                    collect.setImageResource(R.mipmap.collect_default);
                } else {
                    collectStatus = 1;
                    showShortToast("已收藏");
                    collect.setImageResource(R.mipmap.collect_select);
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                isCollect = "remove".equals(isFavorite) ? 1 : 0;
            }
        }, collectRequest, ResponseData.class);
    }

    /**
     * 通知
     */
    private void arrivalNotice() {
        // Sends the product id as text and the current sku selection to shop/good/arrivalNotice.
        // Only success gives feedback, as a toast; failures are logged.
        ArrivalNoticeRequest arrivalNoticeRequest = new ArrivalNoticeRequest();
        arrivalNoticeRequest.setGoodId(detailInfoResponse.getId() + "");
        arrivalNoticeRequest.setSkuItemIds(sku);
        OkHttpClientManager.postAsyn("shop/good/arrivalNotice", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                Log.e("ee", "arrivalNotice----" + response.getStatusCode());
                showShortToast("添加通知成功");
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, arrivalNoticeRequest, ResponseData.class);
    }

    /**购物车数目数据
     * 需要登录状态
     */
    private void getShopCartNum() {
        // Posts an empty request to cart/count. A count of 0 hides the badge, and any other count
        // is shown as text.
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("cart/count", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                if (response.getCount() == 0) {
                    shopCartNum.setVisibility(View.GONE);
                } else {
                    shopCartNum.setVisibility(View.VISIBLE);
                    shopCartNum.setText(response.getCount() + "");
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, requestNull, ShopCartNum.class);
    }

    @Override
    public void onClick(View view) {
        // Toolbar back returns result 25 with position and collectStatus only when a favorite
        // change succeeded, then closes the screen.
        if (view.getId() == R.id.base_toolbar__left) {
            if (isUpdate) {
                setResult(25, new Intent().putExtra("position", position).putExtra("collectStatus", collectStatus));
            }
            finish();
        } else if (view.getId() == R.id.base_toolbar__right) {
            // The top-right wish icon closes this screen and every listing screen whose static
            // instance is still set.
            finish();
            if (GiftsRecommendListActivity.activity != null) {
                GiftsRecommendListActivity.activity.finish();
            }
            if (GiftsListActivity.activity != null) {
                GiftsListActivity.activity.finish();
            }
            if (CategoryActivity.activity != null) {
                CategoryActivity.activity.finish();
            }
        } else if (view.getId() == R.id.no_wifi__layout) {       //点击网络恢复

            // Retry after an offline start, using the same check and request as onCreate.
            if (inspectNet()) {
                noWifiLayout.setVisibility(View.GONE);
                contentParent.setVisibility(View.VISIBLE);
                getGiftDetail();
            } else {
                noWifiLayout.setVisibility(View.VISIBLE);
                contentParent.setVisibility(View.GONE);
            }
        } else {
            // Every other button needs login. With the flag "0", the login screen opens with
            // request code 153 and the click is dropped; onActivityResult handles the return.
            if ("0".equals(isLogin)) {
                startActivityForResult(new Intent(GiftDetailActivity.this, LoginActivity.class).putExtra("isPager", "GiftDetailActivity"), 153);
            } else {

                switch (view.getId()) {

                    case R.id.content_gift_detail__my_cart_layout:
                        //    我的购物车
                        Intent intent = new Intent(GiftDetailActivity.this, ShoppingCartActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.content_gift_detail__collect_layout:
                        if (inspectNet()) {
                            // isCollect flips before the request, so a second tap made before the
                            // reply sends the opposite op. setIsFavorite restores the value on
                            // failure.
                            if (isCollect == 0) {
                                isCollect = 1;
                                setIsFavorite("add");
                            } else {
                                isCollect = 0;
                                setIsFavorite("remove");
                            }
                        } else {
                            showTopToast();
                        }
                        break;
                    case R.id.content_gift_detail__add_cart:
                        // Cart add and arrival notice run only when inspectNet reports a
                        // connection; otherwise showTopToast is called.
                        if (inspectNet()) {
                            addShopCart();
                        } else {
                            showTopToast();
                        }
                        break;
                    case R.id.content_gift_detail__notify:
                        if (inspectNet()) {
                            arrivalNotice();
                        } else {
                            showTopToast();
                        }
                        break;
                    case R.id.content_gift_detail__send_friends:
                        // The gift model takes one unit of the current sku selection, together
                        // with the price, discount and spec names recorded by the last render or
                        // click, and the product-level image URL.
                        SendGiftModel sendGiftModel = new SendGiftModel();
                        String name = detailInfoResponse.getName();
                        List<Goods> goodsList = new ArrayList<>();
                        Goods goods = new Goods();
                        goods.setNum(1);
                        goods.setSku(sku);
                        goods.setId(detailInfoResponse.getId());
                        goodsList.add(goods);
                        sendGiftModel.setGoods(goodsList);
                        sendGiftModel.setGoodsName(name);
                        sendGiftModel.setGoodsPrice(skuPrice);
                        sendGiftModel.setGoodsDisPrice(skuDisPrice);
                        sendGiftModel.setGoodsSpeciName(skuSpeci);
                        sendGiftModel.setGoodsSpeci(skuSize);
                        sendGiftModel.setImagePath(detailInfoResponse.getImageUrl());
                        // With flag 2, the model goes back to the caller with result 25 and the
                        // screen closes. With any other flag, SendGiftActivity opens with the
                        // model.
                        if (flag == 2) {
                            setResult(25, new Intent().putExtra("sendGiftModel", sendGiftModel));
                            finish();
                        } else {
                            Intent intents = new Intent(GiftDetailActivity.this, SendGiftActivity.class);
                            intents.putExtra("sendGiftModel", sendGiftModel);
                            startActivity(intents);
                        }
                        break;
                    case R.id.content_gift_detail__add_wish:
                        // The wish result carries the product id, the product image and the sku
                        // selection; it is returned with result 25 before the screen closes.
                        String imagePath = detailInfoResponse.getImageUrl();
                        long goodId = detailInfoResponse.getId();

                        SkuModel skuModel = new SkuModel();
                        skuModel.setId(goodId);
                        skuModel.setImageUrl(imagePath);
                        skuModel.setSku(sku);
                        setResult(25, new Intent().putExtra("skuModel", skuModel));
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 from the login screen (request 153) is handled. A true "isSuccess"
        // re-reads the login flag and fetches the cart count; otherwise the badge hides.
        if (resultCode == 25) {
            switch (requestCode) {
                case 153:    //登录返回
                    if (data.getBooleanExtra("isSuccess", false)) {
                        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", GiftDetailActivity.this);
                        getShopCartNum();
                    } else {
                        shopCartNum.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key event behaves like the toolbar back and returns the favorite result
        // when isUpdate is true. Repeated events and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isUpdate) {
                setResult(25, new Intent().putExtra("position", position).putExtra("collectStatus", collectStatus));
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
