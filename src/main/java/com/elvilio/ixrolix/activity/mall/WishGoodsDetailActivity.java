/*
 * Shows one wish good's details and lets the user either fulfil the wish or ask to be told when
 * the good is back in stock. onCreate reads the intent extras and the saved login flag, builds the
 * views, and, when the network is up, posts the good id to "wish/good/detail". The response
 * callback fills in the price or discount block, name, description, image banner and the spec
 * grid, then picks one bottom action: already satisfied, arrival notice, or satisfy. It also
 * stores the response and the first spec's values in fields that the click handler reads later.
 * The satisfy and notice clicks go through a login check that can send the user to LoginActivity,
 * and onActivityResult then reloads the flag.
 */
package com.elvilio.ixrolix.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.WishGoodsSpecificationItemAdapter;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.GlideImageLoader;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.requestdata.ArrivalNoticeRequest;
import com.elvilio.ixrolix.requestdata.Goods;
import com.elvilio.ixrolix.requestdata.WishGoodsRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.MarqueeTextView;
import com.elvilio.ixrolix.viewutils.ScrollViewContainer;
import com.ixrolix.dto.response.wish.WishGoodDetailResponse;
import com.ixrolix.dto.shop.ProductSkuTip;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the back arrow, the no-network layout, the satisfy button and the
 * arrival-notice button, telling them apart by view id.
 */
public class WishGoodsDetailActivity extends AbstractActivity implements View.OnClickListener {

    private LinearLayout contentParent;
    private ScrollView scrollView;
    private ScrollViewContainer scrollViewContainer;
    private TextView title;
    private ImageView back;
    private LinearLayout myCartLayout;
    private Banner banner;
    private TextView price, name, detail;
    private View skuLine;
    private LinearLayout skuParentLayout;
    private LinearLayout satisfyLayout, haveSatisfyLayout, satisfy;
    private LinearLayout disLayout;
    private TextView disOrlPrice;
    private TextView disPrice;
    private LinearLayout disDesLayout;
    private MarqueeTextView disDes;
    private TextView satisfyNotify;

    private int flag = 0;
    /**
     * Never used here except to be passed unchanged to SatisfyHerActivity as the "wishId" extra.
     */
    private long wishId = 0;
    /**
     * Sent as the id in the detail request and also passed on to SatisfyHerActivity; it is -1 when
     * the "goodId" extra is absent.
     */
    private long wishGoodId = 0;
    /**
     * When true, the bottom bar shows the already-satisfied layout whatever the stock is.
     */
    private boolean isHaveUser = false;

    /**
     * onClick treats the value "0" as logged out; any other value lets the satisfy and notice
     * actions run.
     */
    private String isLogin;
    private CustomDialog customDialog;
    /**
     * Reused across responses: it is cleared before each fill and handed to the image browser as a
     * Serializable extra.
     */
    private List<String> imageUrl;

    /**
     * Null until the first successful detail response; the satisfy and notice handlers dereference
     * it, so they rely on a response having arrived.
     */
    private WishGoodDetailResponse wishGoodDetailResponse;
    private Banner banner2;
    private TextView price2;
    private TextView name2;
    private TextView detail2;
    private LinearLayout skuParentLayout2;
    private LinearLayout disLayout2;
    private TextView disOrlPrice2;
    private TextView dis;
    private TextView disPrice2;
    private LinearLayout disDesLayout2;
    private MarqueeTextView disDes2;
    private TextView dis2;
    private WebView webView;
    /**
     * Screen width in pixels, used to make both banners square.
     */
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        this.flag = getIntent().getIntExtra("flag", 0);
        this.wishId = getIntent().getLongExtra("wishId", 0);
        // The default here is -1, unlike the 0 defaults for the other ids, so a missing extra
        // requests good id -1.
        this.wishGoodId = getIntent().getLongExtra("goodId", -1);
        this.isHaveUser = getIntent().getBooleanExtra("isHaveUser", false);
        // Same preferences file and key that onActivityResult re-reads after a login, with "0" as
        // the logged-out default.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        this.customDialog = new CustomDialog(this, "加载中...");
        imageUrl = new ArrayList<>();
        // initView must run before the network branch below, because that branch uses
        // contentParent and noWifiLayout, which initView assigns.
        initView();
        // Without a network the content stays hidden and the no-network layout shows; tapping that
        // layout retries the same check in onClick.
        if (inspectNet()) {
            getGiftDetail();
            contentParent.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            contentParent.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title = findViewById(R.id.base_toolbar__text);
        title.setText("商品详情");
        back = findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.ysnowswebview);
        scrollViewContainer = findViewById(R.id.content_gift_detail__scrollViewcontainer);
        webView.setVisibility(View.GONE);
        scrollView = findViewById(R.id.content_gift_detail__scrollview);
        contentParent = findViewById(R.id.content_gift_detail__content);
        noWifiLayout = findViewById(R.id.no_wifi__layout);
        banner = findViewById(R.id.content_gift_detail__banner);
        price = findViewById(R.id.content_gift_detail__price);
        name = findViewById(R.id.content_gift_detail__name);
        detail = findViewById(R.id.content_gift_detail__detail);
        skuLine = findViewById(R.id.content_gift_detail__sku_line);
        skuParentLayout = findViewById(R.id.content_gift_detail__sku_parent);
        myCartLayout = findViewById(R.id.content_gift_detail__my_cart_bottom);
        satisfyLayout = findViewById(R.id.content_gift_detail__satisfy_bottom);
        haveSatisfyLayout = findViewById(R.id.content_gift_detail__have_satisfy);
        satisfy = findViewById(R.id.content_gift_detail__satisfy);
        satisfyNotify = findViewById(R.id.content_gift_detail__satisfy_notify);

        // Starting state of the bottom bar: the cart bar is hidden and the satisfy bar is shown,
        // and the response later chooses which button inside it is visible.
        myCartLayout.setVisibility(View.GONE);
        satisfyLayout.setVisibility(View.VISIBLE);
        haveSatisfyLayout.setVisibility(View.GONE);
        disLayout = findViewById(R.id.content_gift_detail__dis_layout);
        disOrlPrice = findViewById(R.id.content_gift_detail__dis_orl_price);
        disPrice = findViewById(R.id.content_gift_detail__dis_price);
        dis = findViewById(R.id.content_gift_detail__dis);
        disDesLayout = findViewById(R.id.content_gift_detail__dis_des_layout);
        disDes = findViewById(R.id.content_gift_detail__dis_des);

        // Strikes through the original price, which is shown next to the discounted price.
        disOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // banner2 is set up right away, while the first banner gets the same style, indicator and
        // loader only in initBanner, once there are images.
        banner2 = (Banner) findViewById(R.id.content_gift_detail__banner2);
        banner2.setBannerStyle(1);
        banner2.setIndicatorGravity(6);
        banner2.setImageLoader(new GlideImageLoader());
        price2 = findViewById(R.id.content_gift_detail__price2);
        name2 = findViewById(R.id.content_gift_detail__name2);
        detail2 = findViewById(R.id.content_gift_detail__detail2);
        skuParentLayout2 = findViewById(R.id.content_gift_detail__sku_parent2);

        // Sets height equal to width, so a 1080-pixel-wide screen gives a 1080×1080 banner. The
        // same LayoutParams object is applied to both banners, and the cast assumes the banner's
        // parent is a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        linearParams.width = width;
        linearParams.height = width;
        banner.setLayoutParams(linearParams);
        banner2.setLayoutParams(linearParams);

        satisfyNotify.setOnClickListener(this);

        satisfy.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Only called from the response callback, after at least one image URL has been collected.
     */
    private void initBanner() {
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new GlideImageLoader());
    }

    /**
     * The loading dialog is dismissed in all three callbacks. A server error shows its message and
     * closes the activity, while an exception only logs and dismisses, leaving the screen as it
     * was.
     */
    private void getGiftDetail() {
        customDialog.show();
        WishGoodsRequest wishGoodsRequest = new WishGoodsRequest();
        wishGoodsRequest.setWishGoodId(wishGoodId);
        OkHttpClientManager.postAsyn("wish/good/detail", new OkHttpClientManager.ResultCallback<WishGoodDetailResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
                customDialog.dismiss();
                finish();
            }

            @Override
            public void onResponse(final WishGoodDetailResponse response) {
                customDialog.dismiss();
                wishGoodDetailResponse = response;
                // Once data has arrived, the plain scroll view takes the place of the scroll
                // container.
                scrollViewContainer.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                // A discount counts only when disPrice is non-null and not zero. For example,
                // disPrice 0.0 falls to the else branch and shows the normal price. The original
                // price goes through save2Decimal, whereas the discount price is printed as its
                // own string form.
                if (wishGoodDetailResponse.getDisPrice() != null && wishGoodDetailResponse.getDisPrice().doubleValue() != 0.0) {
                    disLayout.setVisibility(View.VISIBLE);
                    price.setVisibility(View.GONE);
                    disOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(wishGoodDetailResponse.getPrice()));
                    disPrice.setText("¥ " + wishGoodDetailResponse.getDisPrice());
                } else {
                    disLayout.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                    price.setText("¥ " + ChangeUtils.save2Decimal(wishGoodDetailResponse.getPrice()));
                }
                // The remark layout is only ever switched on; with an empty or null remark its
                // visibility is left as the layout file sets it.
                if (wishGoodDetailResponse.getRemarker() != null && !"".equals(wishGoodDetailResponse.getRemarker())) {
                    disDesLayout.setVisibility(View.VISIBLE);
                    disDes.setText(wishGoodDetailResponse.getRemarker());
                }

                name.setText(response.getName());

                // The separator line goes with the description: it is hidden when there is no
                // description, and the detail text is then not set.
                if (response.getDescription() != null && !"".equals(response.getDescription())) {
                    skuLine.setVisibility(View.VISIBLE);
                    detail.setText(response.getDescription());
                } else {
                    skuLine.setVisibility(View.GONE);
                }
                // The image list wins over the single image URL. Three images give three banner
                // pages, while an empty list plus a non-empty imageUrl gives one page, and neither
                // gives an empty banner.
                imageUrl.clear();
                if (wishGoodDetailResponse.getImages() != null && wishGoodDetailResponse.getImages().size() > 0) {
                    for (int j = 0; j < wishGoodDetailResponse.getImages().size(); j++) {
                        imageUrl.add(wishGoodDetailResponse.getImages().get(j));
                    }
                } else if (wishGoodDetailResponse.getImageUrl() != null && !"".equals(wishGoodDetailResponse.getImageUrl())) {
                    imageUrl.add(wishGoodDetailResponse.getImageUrl());
                }
                if (imageUrl.size() > 0) {
                    initBanner();
                    banner.setImages(imageUrl);
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Opens the image browser from the application's current activity,
                            // passing the clicked position minus one and the full URL list.
                            Intent intent = new Intent(Application.getInstance().getBaseContext(), BrowseImageViewActivity.class);
                            intent.putExtra("position", position - 1);
                            intent.putExtra("imageUrl", (Serializable) imageUrl);
                            Application.getInstance().getCurrentActivity().startActivity(intent);
                        }
                    });
                }
                // Starts the banner even when no images were set, since this line is outside the
                // size check.
                banner.start();

                // Appends a fresh spec view on every successful response rather than replacing an
                // earlier one.
                skuParentLayout.addView(initSku(response.getSkuTip()));

                // These three fields feed the SendGiftModel built in onClick. They take the first
                // spec only, so the response must hold at least one spec tip.
                skuPrice = response.getPrice();
                skuSpeci = response.getSkuTip().get(0).getName();
                skuSize = response.getSkuTip().get(0).getItem();

                // Three exclusive outcomes: already satisfied, out of stock (stock 0 shows the
                // arrival-notice button), or in stock (shows the satisfy button).
                if (isHaveUser) {
                    satisfyNotify.setVisibility(View.GONE);
                    satisfy.setVisibility(View.GONE);
                    haveSatisfyLayout.setVisibility(View.VISIBLE);
                } else {
                    if (response.getStock() == 0) {
                        satisfyNotify.setVisibility(View.VISIBLE);
                        satisfy.setVisibility(View.GONE);
                        haveSatisfyLayout.setVisibility(View.GONE);
                    } else {
                        satisfy.setVisibility(View.VISIBLE);
                        satisfyNotify.setVisibility(View.GONE);
                        haveSatisfyLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, wishGoodsRequest, WishGoodDetailResponse.class);
    }

    /**
     * Inflates one spec block with no parent, titles it with the first tip's name, and shows every
     * tip in a two-column grid through the wish adapter.
     */
    private View initSku(List<ProductSkuTip> skuInfo) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_mall_specification, null, false);
        TextView name = (TextView) view.findViewById(R.id.item_mall_specification__title);
        RecyclerView skuGridView = view.findViewById(R.id.item_mall_specification__gridview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        skuGridView.setLayoutManager(gridLayoutManager);
        name.setText(skuInfo.get(0).getName());
        WishGoodsSpecificationItemAdapter wishGoodsSpecificationItemAdapter = new WishGoodsSpecificationItemAdapter(skuInfo);
        skuGridView.setAdapter(wishGoodsSpecificationItemAdapter);
        return view;
    }

    /**
     * Item ids sent both with the arrival notice and on the goods entry of the gift model.
     */
    private long[] sku;

    /**
     * Registers an arrival notice for the good. The id is sent as a decimal string. Both success
     * and failure show a toast.
     */
    private void arrivalNotice() {
        ArrivalNoticeRequest arrivalNoticeRequest = new ArrivalNoticeRequest();
        arrivalNoticeRequest.setGoodId(wishGoodDetailResponse.getId() + "");
        arrivalNoticeRequest.setSkuItemIds(sku);
        // Posted under the shop path rather than the wish path, with the good id taken from the
        // loaded detail response.
        OkHttpClientManager.postAsyn("shop/good/arrivalNotice", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // The status code is only logged, so any parsed response is reported as success.
                Log.e("ee", "arrivalNotice----" + response.getStatusCode());
                showShortToast("添加通知成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                // Exceptions get a fixed failure message, while server errors show the server's
                // own text.
                showShortToast("添加通知失败");
            }
        }, arrivalNoticeRequest, ResponseData.class);
    }

    /**
     * Placeholder values until the detail response sets them; satisfy copies whatever they hold at
     * click time.
     */
    private long skuPrice = -1;
    private String skuSpeci = "";
    private String skuSize = "";

    @Override
    public void onClick(View v) {
        // Back and retry are handled before the login check, so they work while logged out.
        if (v.getId() == R.id.base_toolbar__left) {
            WishGoodsDetailActivity.this.finish();
        } else if (v.getId() == R.id.no_wifi__layout) {
            if (inspectNet()) {
                getGiftDetail();
                contentParent.setVisibility(View.VISIBLE);
                noWifiLayout.setVisibility(View.GONE);
            } else {
                contentParent.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Every other registered click, satisfy or arrival notice, first requires a login.
            // While logged out, the tap only opens the login screen, and the user has to tap again
            // afterwards.
            if ("0".equals(isLogin)) {
                // 153: request code for the login screen
                startActivityForResult(new Intent(WishGoodsDetailActivity.this, LoginActivity.class).putExtra("isPager", "WishGoodsDetailActivity"), 153);
            } else {
                switch (v.getId()) {
                    case R.id.content_gift_detail__satisfy:
                        // Builds a single-item order (quantity 1) for this good and adds the price
                        // and spec text captured from the response for display downstream.
                        SendGiftModel sendGiftModel = new SendGiftModel();
                        String name = wishGoodDetailResponse.getName();
                        List<Goods> goodsList = new ArrayList<>();
                        Goods goods = new Goods();
                        goods.setNum(1);
                        goods.setSku(sku);
                        goods.setId(wishGoodDetailResponse.getId());
                        goodsList.add(goods);
                        sendGiftModel.setGoods(goodsList);
                        sendGiftModel.setGoodsName(name);
                        sendGiftModel.setGoodsPrice(skuPrice);
                        sendGiftModel.setGoodsSpeciName(skuSpeci);
                        sendGiftModel.setGoodsSpeci(skuSize);
                        sendGiftModel.setImagePath(wishGoodDetailResponse.getImageUrl());

                        // Passes the gift model along with both wish ids so the next screen knows
                        // which wish and which good it is fulfilling.
                        Intent intents = new Intent(WishGoodsDetailActivity.this, SatisfyHerActivity.class);
                        intents.putExtra("sendGiftModel", sendGiftModel);
                        intents.putExtra("wishId", wishId);
                        intents.putExtra("wishGoodId", wishGoodId);
                        startActivity(intents);

                        break;
                    case R.id.content_gift_detail__satisfy_notify:
                        // Registers the notice only when the network check passes; otherwise it
                        // shows the top toast.
                        if (inspectNet()) {
                            arrivalNotice();
                        } else {
                            showTopToast();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled, and then only for the login request code 153.
        if (resultCode == 25) {
            switch (requestCode) {
                case 153:
                    // Re-reads the flag from preferences instead of trusting the extra, so later
                    // clicks pass the login check.
                    if (data.getBooleanExtra("isSuccess", false)) {
                        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Page-level analytics: onPageStart here pairs with onPageEnd in onPause, for the same page
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟页面数据分析
        MobclickAgent.onPageStart("WishGoodsDetailActivity");
        //友盟数据统计
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the page session opened in onResume; both calls must use the same page name for the
     * duration to be recorded.
     */
    @Override
    public void onPause() {
        super.onPause();
        //友盟页面数据统计
        MobclickAgent.onPageEnd("WishGoodsDetailActivity");
        //友盟数据统计
        MobclickAgent.onPause(this);
    }
}
