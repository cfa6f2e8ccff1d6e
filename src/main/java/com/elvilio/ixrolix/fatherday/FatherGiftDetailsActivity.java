/*
 * Shows a gift product's detail page. onCreate checks the network and calls getGiftDetail. Its
 * response picks one of two layouts: a plain scroll view (noHaveWeb), or a container with a second
 * banner, text views and a WebView (haveWeb). The choice depends on whether the first item of the
 * first spec group carries an extendUrl. initSku inflates each spec group, and tapping an item
 * runs haveWeb1 or noHaveWeb1, which rewrite the shared selection state (sku, skuPrice, skuSpeci,
 * skuSize, imageUrl) and rebuild the group views. Cart and favourite actions need the stored login
 * flag; otherwise login opens for result 153.
 */
package com.elvilio.ixrolix.fatherday;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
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
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.DetailParamaterAdapter;
import com.elvilio.ixrolix.adapter.SpecificationItemAdapter;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.GlideImageLoader;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ProductDetailResponse;
import com.elvilio.ixrolix.model.ProductSkuInfo;
import com.elvilio.ixrolix.model.ProductSkuItem;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.ArrivalNoticeRequest;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.SkuRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.ScrollViewContainer;
import com.ixrolix.dto.shop.SkuAttributes;
import com.ixrolix.dto.shop.SkuImage;
import com.ixrolix.dto.shop.SkuPrice;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FatherGiftDetailsActivity extends AbstractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private ScrollViewContainer scrollViewContainer;
    private ScrollView scrollView;
    private ScrollView scrollView2;
    private ScrollView scrollView3;
    private LinearLayout contentParent;
    private Banner banner;
    private Banner banner2;
    private TextView price;
    private TextView name;
    private TextView detail;
    private LinearLayout skuParentLayout;
    private LinearLayout paramaterLayout;
    private View line, skuLine;
    private RelativeLayout myCartLayout;
    private LinearLayout collectLayout;
    private ImageView collect;
    private TextView addcart;
    private TextView shopCartNum; //购物车数量

    private TextView price2;
    private TextView name2;
    private TextView detail2;
    private LinearLayout skuParentLayout2;
    private LinearLayout paramaterLayout2;
    private View line2, skuLine2;
    private WebView webView;

    private ImageView myCart;       //购物车

    private CustomDialog customDialog;
    /**
     * 1 when the product is a favourite, 0 otherwise; onClick flips it before the request, and
     * setIsFavorite's failure callbacks put it back.
     */
    private int isCollect;              //是否收藏
    /**
     * One list reused for every banner fill: each render clears it and adds the URLs for the
     * current selection, so the banners and the tap handlers built in haveWeb1/noHaveWeb1 read
     * whatever it holds at that moment.
     */
    private List<String> imageUrl;
    /**
     * Null until getGiftDetail's response arrives; every render, cart and favourite method
     * dereferences it, so none of them may run before that response.
     */
    private ProductDetailResponse detailInfoResponse;
    private String goodsId = "";        //商品ID
    /**
     * One selected item id per spec group, indexed like getSku(); allocated by haveWeb/noHaveWeb,
     * one slot overwritten per tap in haveWeb1/noHaveWeb1, and sent whole by addShopCart and
     * arrivalNotice. It stays null when the response has no spec groups.
     */
    private long[] sku;                 //商品规格ID
    /**
     * -1 until the first render, then the price of the current selection, taken from the prices
     * list or the base price.
     */
    private long skuPrice = -1;         //选中sku价格
    /**
     * Name of the spec group last set; set together with skuSize by every render and tap handler.
     */
    private String skuSpeci = "";           //sku规格
    private String skuSize = "";            //sku尺寸
    /**
     * Reset in onCreate and set true only after a favourite change succeeds.
     */
    private boolean isUpdate = false;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and not cleared
     * anywhere in this class.
     */
    public static Activity activity = null;


    /**
     * Screen width in pixels; initView uses it for both the width and the height of the banners.
     */
    private int width;
    private int height;
    /**
     * Supplies the start point and the drawable for the flying cart icon built in startAnim.
     */
    private ImageView animImageView;
    private RelativeLayout mParent;
    /**
     * Rebuilt on every startAnim call and read on each frame of that call's animator.
     */
    private PathMeasure pathMeasure;
    /**
     * Two-slot buffer [x, y] that getPosTan overwrites on each animation frame; the slots are
     * copied into translations at once, so sharing it is fine within one animation.
     */
    private float[] mCurrentPosition = new float[2];
    /**
     * "0" means not logged in (also the default when the preference is missing); read in onCreate
     * and again after a successful login result.
     */
    private String isLogin;
    private TextView selectGift;
    private TextView noSelectGift;
    private TextView notify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound by initView before the network check below, because that check
        // toggles noWifiLayout and contentParent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_father_gift_detail);
        activity = this;
        isLogin = SharePrefUtil.getString("ixrolix","flag","0", FatherGiftDetailsActivity.this);
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();          //屏幕宽度
        customDialog = new CustomDialog(FatherGiftDetailsActivity.this, "加载中...");
        imageUrl = new ArrayList<>();
        isUpdate = false;
        // A missing "goodId" extra yields the string "-1", which is still sent as the skuId; an
        // extra of 42 gives "42".
        goodsId = getIntent().getLongExtra("goodId", -1) + "";
        initView();
        // With no network the retry layout is shown instead, and a tap on it repeats this same
        // check in onClick.
        if (inspectNet()) {
            noWifiLayout.setVisibility(View.GONE);
            contentParent.setVisibility(View.VISIBLE);
            getGiftDetail();                    //获取礼物详情页
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            contentParent.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds every view field and registers the click listeners; the render methods all write
        // into these fields, so this has to run first.
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("商品详情");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.ysnowswebview);
        scrollViewContainer = (ScrollViewContainer) findViewById(R.id.content_gift_detail__scrollViewcontainer);
        contentParent = (LinearLayout) findViewById(R.id.content_gift_detail__content);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        banner = (Banner) findViewById(R.id.content_gift_detail__banner);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);   //设置banner样式
        banner.setIndicatorGravity(BannerConfig.CENTER);  //指示器居中
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // Each scroll view is asked to scroll back to the top so the page opens at its beginning.
        scrollView = (ScrollView) findViewById(R.id.content_gift_detail__scrollview);
        scrollView.smoothScrollTo(0,0);
        scrollView2 = (ScrollView) findViewById(R.id.content_gift_detail__scrollview2);
        scrollView2.smoothScrollTo(0,0);
        scrollView3 = (ScrollView) findViewById(R.id.content_gift_detail__scrollview2);
        scrollView3.smoothScrollTo(0,0);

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
        selectGift = (TextView) findViewById(R.id.content_gift_detail__select);
        noSelectGift = (TextView) findViewById(R.id.content_gift_detail__cancel);
        notify = (TextView) findViewById(R.id.content_gift_detail__notify);

        banner2 = (Banner) findViewById(R.id.content_gift_detail__banner2);
        banner2.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);   //设置banner样式
        banner2.setIndicatorGravity(BannerConfig.CENTER);  //指示器居中
        //设置图片加载器
        banner2.setImageLoader(new GlideImageLoader());
        price2 = (TextView) findViewById(R.id.content_gift_detail__price2);
        name2 = (TextView) findViewById(R.id.content_gift_detail__name2);
        detail2 = (TextView) findViewById(R.id.content_gift_detail__detail2);
        skuParentLayout2 = (LinearLayout) findViewById(R.id.content_gift_detail__sku_parent2);
        paramaterLayout2 = (LinearLayout) findViewById(R.id.content_gift_detail__paramater_layout2);
        skuLine2 = findViewById(R.id.content_gift_detail__sku_line2);
        line2 = findViewById(R.id.content_gift_detail__line2);
        //设置布局参数
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) banner.getLayoutParams(); //取banner当前的布局参数
        linearParams.width = width;// 宽设为屏幕宽度
        linearParams.height = width;// 高设为屏幕宽度
        banner.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        banner2.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        // The parent layout hosts the temporary icon that startAnim adds and removes.
        mParent = (RelativeLayout) findViewById(R.id.content_gift_detail__parent);
        animImageView = (ImageView) findViewById(R.id.cart_anim_icon);
        // All these listeners route to onClick, which tells the views apart by id.
        myCartLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        selectGift.setOnClickListener(this);
        noSelectGift.setOnClickListener(this);
        addcart.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Hides the select, cancel and notify buttons together.
     */
    private void initVisibility() {
        selectGift.setVisibility(View.GONE);
        noSelectGift.setVisibility(View.GONE);
        notify.setVisibility(View.GONE);
    }

    /**
     * 开启动画
     */
    private void startAnim() {
        //获取动画开始的位置
        //获取父布局区域的坐标
        int[] parent = new int[2];
        // All three positions are window coordinates; subtracting the parent's top turns the y
        // values into coordinates inside mParent, while x is used as read.
        mParent.getLocationInWindow(parent);
        //获取動画开始的坐标
        int[] startLoc = new int[2];
        animImageView.getLocationInWindow(startLoc);

        //动画移动的终点结束坐标
        final int[] endLoc = new int[2];
        myCartLayout.getLocationInWindow(endLoc);

        // A fresh 50 × 50 pixel icon, a tinted copy of animImageView's drawable, is added to
        // mParent for each animation and removed when that animation ends, so repeated add-to-cart
        // taps can fly several icons at once.
        final ImageView goods = new ImageView(getApplicationContext());
        goods.setImageDrawable(animImageView.getDrawable());

        goods.setColorFilter(getResources().getColor(R.color.yellow_light));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (50, 50);
        mParent.addView(goods, params);


        // Worked example: an icon at window (100, 900) with width 40, a parent top of 200 and a
        // cart at (600, 1500) sized 90 × 100 give start (120, 700) and end (630, 1320). The width
        // and height divisions are integer divisions.
        float startX = startLoc[0] + animImageView.getWidth() / 2;
        float startY = startLoc[1] - parent[1];
        float toX = endLoc[0] + myCartLayout.getWidth() / 3;
        float toY = endLoc[1] - parent[1] + myCartLayout.getHeight() / 5;

        //贝塞尔曲线中间过渡点
        final Path path = new Path();
        path.moveTo(startX, startY);

        //移动到指定曲线（贝塞尔曲线）
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        //mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        pathMeasure = new PathMeasure(path, false);
        Log.i("ee", "----"+startX+"--"+startY+"\n"+toX+"---"+toY+"\n---"+(startX+toX)/2+"----"+(startY+toY)/2);
        //属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(1000);

        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当插值计算进行时，获取中间的每个值，
                // 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
                float value = (Float) animation.getAnimatedValue();
                // 获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                // mCurrentPosition此时就是中间距离点的坐标值
                pathMeasure.getPosTan(value, mCurrentPosition, null);
                // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                goods.setTranslationX( mCurrentPosition[0]);
                goods.setTranslationY( mCurrentPosition[1]);
            }
        });
        // The end listener is attached right after start; only its end callback does work,
        // removing the temporary icon from mParent.
        valueAnimator.start();

        // 当动画结束后：
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
     * 礼物详情页
     */
    private void getGiftDetail() {
        // The loading dialog is dismissed in all three callbacks. A server error also shows its
        // message and closes the screen, while any other failure only dismisses the dialog.
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setSkuId(goodsId);
        OkHttpClientManager.postAsyn("bless/skuDetail", new OkHttpClientManager.ResultCallback<ProductDetailResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
                customDialog.dismiss();
                finish();
            }

            @Override
            public void onResponse(ProductDetailResponse response) {
                customDialog.dismiss();
                detailInfoResponse = response;
                // Layout choice: the web layout is used when the first item of the first spec
                // group has an extendUrl other than "", which includes a null URL. An empty or
                // missing spec list always goes to noHaveWeb. Both start with position 0, and the
                // first group must hold at least one item.
                if(detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size()>0){
                    if(!"".equals(detailInfoResponse.getSku().get(0).getItems().get(0).getExtendUrl())){
                        haveWeb(0);
                    }else {
                        noHaveWeb(0);
                    }
                }else {
                    noHaveWeb(0);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, requestId, ProductDetailResponse.class);
    }

    /**
     * 有web
     * @param position
     */
    private void haveWeb(int position) {
        // Fills the web layout for the item index position, which is 0 on first load. Images come
        // from the image group at that index; when there are no image groups, the single default
        // image is used. The banner is started only when at least one URL was found.
        scrollViewContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        price2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
        name2.setText(detailInfoResponse.getName());
        imageUrl.clear();
        if (detailInfoResponse.getImages() != null && detailInfoResponse.getImages().size() > 0) {
            for (int j = 0; j < detailInfoResponse.getImages().get(position).getImages().size(); j++) {
                imageUrl.add(detailInfoResponse.getImages().get(position).getImages().get(j));
            }
        } else {//无选中商品规格时取默认图片
            if (detailInfoResponse.getImageUrl() != null && !"".equals(detailInfoResponse.getImageUrl())) {
                imageUrl.add(detailInfoResponse.getImageUrl());
            }
        }
        if (imageUrl.size() > 0) {
            banner2.setImages(imageUrl);
            //轮播图点击事件
            banner2.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A banner tap opens the image viewer at the reported position minus one. The
                    // viewer is given the whole first image group, whatever position was rendered.
                    Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                    intent.putExtra("position", position - 1);
                    intent.putExtra("imageUrl", (Serializable) detailInfoResponse.getImages().get(0).getImages());
                    Application.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            banner2.start();
        }
        //添加商品收藏颜色
        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        //是否收藏
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //遍历SKU规格
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            // Every group's slot takes the id of that group's item at index position, so each
            // group must hold more than position items. With position 0, every group starts on its
            // first item.
            skuParentLayout2.removeAllViews();
            sku = new long[detailInfoResponse.getSku().size()];
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                sku[i] = detailInfoResponse.getSku().get(i).getItems().get(position).getId();
                skuParentLayout2.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            //初始化第一个sku
            skuSpeci = detailInfoResponse.getSku().get(0).getName();
            skuSize = detailInfoResponse.getSku().get(0).getItems().get(position).getName();

            Log.i("ee----",String.valueOf(detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl()));
            // The WebView settings are applied on every call. LOAD_CACHE_ELSE_NETWORK serves any
            // cached copy of the page before going to the network, even an old one. The loaded URL
            // is the extendUrl of the first group's item at position.
            WebSettings webSettings = webView.getSettings();

            // 启用javascript
            webSettings.setJavaScriptEnabled(true);

            // 从javascript调用window.open
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // 启用AppCache
            webSettings.setAppCacheEnabled(true);

            //优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // 启用缩放功能
            webSettings.setSupportZoom(true);

            // 支持HTML的meta viewport
            webSettings.setUseWideViewPort(true);

            // 布局模式 LayoutAlgorithm.SINGLE_COLUMN（防止页面内容宽于webview，单列,可能会在屏幕外出现横向滚动条）
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // 显示缩放控件
            webSettings.setDisplayZoomControls(true);
            webView.loadUrl(detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl());

        } else {
            skuLine2.setVisibility(View.GONE);
        }

        //sku价格列表
        if (detailInfoResponse.getPrices() != null && detailInfoResponse.getPrices().size() > 0) {
            skuPrice = detailInfoResponse.getPrices().get(position).getPrice();
        } else {
            skuPrice = detailInfoResponse.getPrice();
        }
        // 产品参数
        paramaterLayout2.removeAllViews();
        if (detailInfoResponse.getAttributes() != null && detailInfoResponse.getAttributes().size() > 0) {
            line2.setVisibility(View.VISIBLE);
            paramaterLayout2.addView(initParamater(detailInfoResponse.getAttributes().get(0)));
        } else {
            paramaterLayout2.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        //商品详情
        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail2.setVisibility(View.VISIBLE);
            detail2.setText(detailInfoResponse.getDescription());
        } else {
            line2.setVisibility(View.GONE);
            detail2.setVisibility(View.GONE);
        }
    }

    /**
     * 无详情页
     * @param position
     */
    private void noHaveWeb(int position) {
        // Same filling as haveWeb, but into the plain scroll-view widgets and without a web page.
        // One difference: every sku slot here takes item 0 of its group, while skuSize and
        // skuPrice still use position.
        scrollViewContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        price.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
        name.setText(detailInfoResponse.getName());
        imageUrl.clear();
        if (detailInfoResponse.getImages() != null && detailInfoResponse.getImages().size() > 0) {
            for (int j = 0; j < detailInfoResponse.getImages().get(position).getImages().size(); j++) {
                imageUrl.add(detailInfoResponse.getImages().get(position).getImages().get(j));
            }
        } else {//无选中商品规格时取默认图片
            if (detailInfoResponse.getImageUrl() != null && !"".equals(detailInfoResponse.getImageUrl())) {
                imageUrl.add(detailInfoResponse.getImageUrl());
            }
        }
        if (imageUrl.size() > 0) {
            banner.setImages(imageUrl);
            //轮播图点击事件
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
        //添加商品收藏颜色
        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        //是否收藏
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //遍历SKU规格
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            skuParentLayout.removeAllViews();
            sku = new long[detailInfoResponse.getSku().size()];
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                // Unlike haveWeb, the preselected id is always the group's first item, whatever
                // position is.
                sku[i] = detailInfoResponse.getSku().get(i).getItems().get(0).getId();
                skuParentLayout.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            //初始化第一个sku
            skuSpeci = detailInfoResponse.getSku().get(0).getName();
            skuSize = detailInfoResponse.getSku().get(0).getItems().get(position).getName();
        } else {
            skuLine.setVisibility(View.GONE);
        }

        //sku价格列表
        if (detailInfoResponse.getPrices() != null && detailInfoResponse.getPrices().size() > 0) {
            skuPrice = detailInfoResponse.getPrices().get(position).getPrice();
        } else {
            skuPrice = detailInfoResponse.getPrice();
        }
        // 产品参数
        paramaterLayout.removeAllViews();
        if (detailInfoResponse.getAttributes() != null && detailInfoResponse.getAttributes().size() > 0) {
            line.setVisibility(View.VISIBLE);
            paramaterLayout.addView(initParamater(detailInfoResponse.getAttributes().get(0)));
        } else {
            paramaterLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        //商品详情
        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailInfoResponse.getDescription());
        } else {
            line.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
        }
    }

    /**
     * 动态生成sku大类
     * @param skuInfo
     * @param skuPosition
     * @return
     */
    private View initSku(ProductSkuInfo skuInfo, int skuPosition) {
        // Builds one spec group: a title plus a two-column grid of its items. Vertical scrolling
        // is switched off in the grid, so the surrounding scroll view does the scrolling.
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
        final SpecificationItemAdapter specificationItemAdapter = new SpecificationItemAdapter(skuInfo.getItems());
        skuGridView.setAdapter(specificationItemAdapter);
        // On a tap, the layout is chosen from the extendUrl of the item at the tapped index in the
        // first group, not in the tapped group. For example, tapping item 2 of group 1 checks
        // group 0's item 2, so group 0 needs at least as many items as any tapped group.
        specificationItemAdapter.setOnRecyclerViewItemChildClickListener(new BaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                final int index = position;//点击的位置
                if(!"".equals(detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl())){
                    haveWeb1(index,skuPosition,skuInfo,specificationItemAdapter);
                }else {
                    noHaveWeb1(index,skuPosition,skuInfo,specificationItemAdapter);
                }
            }
        });
        return view;
    }

    /**
     * 无web
     * @param position
     * @param skuPosition
     * @param skuInfo
     * @param specificationItemAdapter
     */
    private void noHaveWeb1(int position,int skuPosition,ProductSkuInfo skuInfo,SpecificationItemAdapter specificationItemAdapter){
        // Handles a tap in the plain layout. The loop clears every item's selected flag; it also
        // leaves skuSize holding the last item's name, which is replaced further down when groups
        // exist. The tapped item is then flagged, and its id is stored in this group's slot, so
        // sku must already have been allocated by a full render.
        scrollViewContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        for (int i = 0; i < skuInfo.getItems().size(); i++) {
            skuInfo.getItems().get(i).setSelected(0);
            skuSize = skuInfo.getItems().get(i).getName();
        }
        skuSpeci = skuInfo.getName();
        sku[skuPosition] = skuInfo.getItems().get(position).getId();
        skuInfo.getItems().get(position).setSelected(1);
        specificationItemAdapter.notifyDataSetChanged();
        // The tapped item's id, as a string, is the key matched against the price, image and
        // attribute entries. For example, id 305 matches entries keyed "305". When several price
        // entries match, the last one wins; when none match, the price text and skuPrice keep
        // their earlier values.
        String skus = skuInfo.getItems().get(position).getId() + "";
        //更新sku对应的价格
        for (int i = 0; detailInfoResponse.getPrices() != null && i < detailInfoResponse.getPrices().size(); i++) {
            if (skus.equals(detailInfoResponse.getPrices().get(i).getKey())) {
                price.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(i).getPrice()));
                skuPrice = detailInfoResponse.getPrices().get(i).getPrice();
            }
        }

        //更新sku对应的图片
        imageUrl.clear();
        for (int i = 0; detailInfoResponse.getImages() != null && i < detailInfoResponse.getImages().size(); i++) {
            if (skus.equals(detailInfoResponse.getImages().get(i).getKey())) {
                for (int j = 0; j < detailInfoResponse.getImages().get(i).getImages().size(); j++) {
                    imageUrl.add(detailInfoResponse.getImages().get(i).getImages().get(j));
                }
            }
        }
        banner.setImages(imageUrl);
        //轮播图点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int pos) {
                Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                intent.putExtra("position", pos - 1);
                // Here the viewer gets the key-matched images of the chosen item.
                intent.putExtra("imageUrl", (Serializable) new ArrayList<String>(imageUrl));
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        banner.start();

        //添加商品收藏颜色
        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        //是否收藏
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //遍历SKU规格
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            skuParentLayout.removeAllViews();
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                skuParentLayout.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            //初始化第一个sku
            skuSpeci = detailInfoResponse.getSku().get(0).getName();
            // skuSpeci and skuSize end up as the first group's name and that group's item at the
            // tapped index, whichever group was tapped.
            skuSize = detailInfoResponse.getSku().get(0).getItems().get(position).getName();
        } else {
            skuLine.setVisibility(View.GONE);
        }

        //sku价格列表
        if (detailInfoResponse.getPrices() != null && detailInfoResponse.getPrices().size() > 0) {
            // the key-matched price set above is kept
        } else {
            skuPrice = detailInfoResponse.getPrice();
        }

        // 产品参数
        for (int i = 0; detailInfoResponse.getAttributes() != null && i < detailInfoResponse.getAttributes().size(); i++) {
            if (skus.equals(detailInfoResponse.getAttributes().get(i).getKey())) {
                paramaterLayout.removeAllViews();
                paramaterLayout.addView(initParamater(detailInfoResponse.getAttributes().get(i)));
            }
        }
        //商品详情
        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailInfoResponse.getDescription());
        } else {
            line.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
        }
    }

    /**
     * 有web
     * @param position
     * @param skuPosition
     * @param skuInfo
     * @param specificationItemAdapter
     */
    private void haveWeb1(int position,int skuPosition,ProductSkuInfo skuInfo,SpecificationItemAdapter specificationItemAdapter){
        // Handles a tap in the web layout, using the same steps as noHaveWeb1 but writing to the
        // second set of widgets. The price text is first reset to the base price, so it stays at
        // the base price when no price entry matches the tapped id.
        scrollViewContainer.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        price2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrice()));
        name2.setText(detailInfoResponse.getName());
        for (int i = 0; i < skuInfo.getItems().size(); i++) {
            skuInfo.getItems().get(i).setSelected(0);
            skuSize = skuInfo.getItems().get(i).getName();
        }
        skuSpeci = skuInfo.getName();
        sku[skuPosition] = skuInfo.getItems().get(position).getId();
        skuInfo.getItems().get(position).setSelected(1);
        specificationItemAdapter.notifyDataSetChanged();
        String skus = skuInfo.getItems().get(position).getId() + "";
        //更新sku对应的价格
        for (int i = 0; detailInfoResponse.getPrices() != null && i < detailInfoResponse.getPrices().size(); i++) {
            if (skus.equals(detailInfoResponse.getPrices().get(i).getKey())) {
                price2.setText("¥ " + ChangeUtils.save2Decimal(detailInfoResponse.getPrices().get(i).getPrice()));
                skuPrice = detailInfoResponse.getPrices().get(i).getPrice();
            }
        }

        //更新sku对应的图片
        imageUrl.clear();
        for (int i = 0; detailInfoResponse.getImages() != null && i < detailInfoResponse.getImages().size(); i++) {
            if (skus.equals(detailInfoResponse.getImages().get(i).getKey())) {
                for (int j = 0; j < detailInfoResponse.getImages().get(i).getImages().size(); j++) {
                    imageUrl.add(detailInfoResponse.getImages().get(i).getImages().get(j));
                }
            }
        }
        banner2.setImages(imageUrl);
        //轮播图点击事件
        banner2.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int pos) {
                Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                intent.putExtra("position", pos - 1);
                intent.putExtra("imageUrl", (Serializable) new ArrayList<String>(imageUrl));
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        banner2.start();

        //添加商品收藏颜色
        isCollect = 0;
        collect.setImageResource(R.mipmap.collect_default);
        //是否收藏
        if (detailInfoResponse.getIsFavorite() == 1) {
            isCollect = 1;
            collect.setImageResource(R.mipmap.collect_select);
        }
        //遍历SKU规格
        if (detailInfoResponse.getSku() != null && detailInfoResponse.getSku().size() > 0) {
            skuParentLayout2.removeAllViews();
            for (int i = 0; i < detailInfoResponse.getSku().size(); i++) {
                skuParentLayout2.addView(initSku(detailInfoResponse.getSku().get(i), i));
            }
            //初始化第一个sku
            skuSpeci = detailInfoResponse.getSku().get(0).getName();
            skuSize = detailInfoResponse.getSku().get(0).getItems().get(position).getName();

            Log.i("ee----",String.valueOf(detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl()));
            // The page reloads with the extendUrl of the first group's item at the tapped index,
            // so a tap in any group can change the page.
            WebSettings webSettings = webView.getSettings();

            // 启用javascript
            webSettings.setJavaScriptEnabled(true);

            // 从javascript调用window.open
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // 启用AppCache
            webSettings.setAppCacheEnabled(true);

            //优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // 启用缩放功能
            webSettings.setSupportZoom(true);

            // 支持HTML的meta viewport
            webSettings.setUseWideViewPort(true);

            // 布局模式 LayoutAlgorithm.SINGLE_COLUMN（防止页面内容宽于webview，单列,可能会在屏幕外出现横向滚动条）
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // 显示缩放控件
            webSettings.setDisplayZoomControls(true);
            webView.loadUrl(detailInfoResponse.getSku().get(0).getItems().get(position).getExtendUrl());

        } else {
            skuLine2.setVisibility(View.GONE);
        }

        //sku价格列表
        if (detailInfoResponse.getPrices() != null && detailInfoResponse.getPrices().size() > 0) {
            // the key-matched price set above is kept
        } else {
            skuPrice = detailInfoResponse.getPrice();
        }

        // 产品参数
        for (int i = 0; detailInfoResponse.getAttributes() != null && i < detailInfoResponse.getAttributes().size(); i++) {
            if (skus.equals(detailInfoResponse.getAttributes().get(i).getKey())) {
                paramaterLayout2.removeAllViews();
                paramaterLayout2.addView(initParamater(detailInfoResponse.getAttributes().get(i)));
            }
        }
        //商品详情
        if (!"".equals(detailInfoResponse.getDescription()) && detailInfoResponse.getDescription() != null) {
            detail2.setVisibility(View.VISIBLE);
            detail2.setText(detailInfoResponse.getDescription());
        } else {
            line2.setVisibility(View.GONE);
            detail2.setVisibility(View.GONE);
        }
    }


    /**
     * 动态生成商品参数
     * @param skuInfo
     * @return
     */
    private View initParamater(SkuAttributes skuInfo) {
        // Builds the parameter block: the fixed title "产品参数" over a non-scrolling two-column grid
        // of the given attribute group's items.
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
     * 加入购物车
     */
    private void addShopCart() {
        // Posts the current sku array with the product id. On success, the flying icon plays, the
        // badge shows the count from the response, and the main screen's mall page is asked to
        // refresh its own count. A server error shows a toast; any other failure is only logged.
        SkuRequest skuRequest = new SkuRequest();
        skuRequest.setSku(sku);
        skuRequest.setGoodId(detailInfoResponse.getId());
        OkHttpClientManager.postAsyn("cart/add", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                startAnim();
                shopCartNum.setVisibility(View.VISIBLE);
                shopCartNum.setText(response.getCount()+"");
                MainActivity.mallPagerContent.getShopCartNum();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, skuRequest, ShopCartNum.class);
    }

    /**
     * 收藏商品
     *
     * @param isFavorite add--收藏 remove--取消收藏
     */
    private void setIsFavorite(final String isFavorite) {
        // isFavorite must be "add" or "remove". onClick has already flipped isCollect before this
        // call. Success only changes the icon and shows a toast. Either failure sets isCollect
        // back: a failed "remove" restores 1 and a failed "add" restores 0. The icon is left
        // untouched, since it had not changed yet.
        CollectRequest collectRequest = new CollectRequest();
        collectRequest.setGoodId(detailInfoResponse.getId());
        collectRequest.setOp(isFavorite);
        OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , Error = " + e.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), e.getInfo(), Toast.LENGTH_SHORT).show();
                isCollect = "remove".equals(isFavorite) ? 1 : 0;
            }

            @Override
            public void onResponse(ResponseData response) {
                isUpdate = true;
                if ("remove".equals(isFavorite)) {
                    showShortToast("已取消收藏");
                    collect.setImageResource(R.mipmap.collect_default);
                } else {
                    showShortToast("已收藏");
                    collect.setImageResource(R.mipmap.collect_select);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                isCollect = "remove".equals(isFavorite) ? 1 : 0;
            }
        }, collectRequest, ResponseData.class);
    }

    /**
     * 到货通知
     */
    private void arrivalNotice() {
        // Posts the product id as a string together with the current sku array. Success shows a
        // toast; both error callbacks only log.
        ArrivalNoticeRequest arrivalNoticeRequest = new ArrivalNoticeRequest();
        arrivalNoticeRequest.setGoodId(detailInfoResponse.getId() + "");
        arrivalNoticeRequest.setSkuItemIds(sku);
        OkHttpClientManager.postAsyn("shop/good/arrivalNotice", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                Log.e("ee", "arrivalNotice----" + response.getStatusCode());
                showShortToast("添加通知成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, arrivalNoticeRequest, ResponseData.class);
    }

    /**
     * 获取购物车数量
     */
    private void getShopCartNum() {
        // Refreshes the cart badge: a count of 0 hides it, and any other count is shown as text.
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("cart/count", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , Error = " + e.getInfo());
                showShortToast(e.getInfo());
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
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestNull, ShopCartNum.class);
    }

    @Override
    public void onClick(View v) {
        // Back and network retry work without login. Every other click first checks the login
        // flag: when it is "0", the login screen opens for request 153 and the click is dropped,
        // so the user has to tap again after logging in.
        if (v.getId() == R.id.base_toolbar__left) {
            finish();
        } else if (v.getId() == R.id.no_wifi__layout) {
            if (inspectNet()) {
                noWifiLayout.setVisibility(View.GONE);
                contentParent.setVisibility(View.VISIBLE);
                getGiftDetail();
            } else {
                noWifiLayout.setVisibility(View.VISIBLE);
                contentParent.setVisibility(View.GONE);
            }
        } else {
            if("0".equals(isLogin)){
                startActivityForResult(new Intent(this,LoginActivity.class).putExtra("isPager","GiftDetailActivity"),153);
                return;
            }
            switch (v.getId()) {
                case R.id.content_gift_detail__my_cart_layout:
                    //跳转到购物车页面
                    Intent intent = new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                    break;
                case R.id.content_gift_detail__collect_layout:
                    if (inspectNet()) {
                        // isCollect is flipped before the request so a second tap sends the
                        // opposite operation; setIsFavorite's failure callbacks undo the flip.
                        if (isCollect == 0) {//未收藏
                            isCollect = 1;
                            setIsFavorite("add");
                        } else {//已收藏
                            isCollect = 0;
                            setIsFavorite("remove");
                        }
                    } else {
                        showTopToast();
                    }
                    break;
                case R.id.content_gift_detail__add_cart:
                    if (inspectNet()) {
                        addShopCart();
                    } else {
                        showTopToast();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 on request 153 is handled, and that result is expected to carry
        // data. On success, the flag is re-read and the cart badge refreshed; the dropped click is
        // not repeated.
        if(resultCode == 25){
            switch (requestCode) {
                case 153:
                    if(data.getBooleanExtra("isSuccess",false)){
                        isLogin = SharePrefUtil.getString("ixrolix","flag","0", FatherGiftDetailsActivity.this);
                        getShopCartNum();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeated key events and other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
