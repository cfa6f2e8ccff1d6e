/*
 * Builds the mall page as a custom LinearLayout: a toolbar with search, category and cart entries,
 * a banner carousel and a two-column gift grid inside a pull-to-refresh scroll view. isNetWork
 * loads the first page once, guarded by the inherited isOne flag, and fetches the cart count when
 * the stored "flag" preference is "1"; when inspectNet() is false it shows either the no-network
 * layout or a toast. initData posts to shop/index with a pagable token: an empty token rebuilds
 * the grid and banner, and a non-empty one appends a page. The adapter's load-more callback feeds
 * the stored pagable back into initData, while hasMore decides whether another page is requested.
 * Favorite toggles go through shop/favorite using the position remembered from the last grid child
 * click.
 */
package com.elvilio.ixrolix.content;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.WebviewActivity;
import com.elvilio.ixrolix.activity.home.HomeMallActivity;
import com.elvilio.ixrolix.activity.mall.CategoryActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.SearchMallActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.activity.my.MyOrderInfoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MallGiftGridAdapter;
import com.elvilio.ixrolix.helputils.GlideImageLoader;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.helputils.StringUtils;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.AutoRecyclerView;
import com.ixrolix.dto.common.BannerBean;
import com.ixrolix.dto.response.shop.ShopIndexResponse;
import com.ixrolix.dto.shop.ProductOfFav;
import com.ixrolix.dto.shop.ShopTypeGoodsBean;
import com.squareup.okhttp.Request;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the load-more, click, grid child click and refresh listener, so every
 * callback reads and writes the same fields below.
 */
public class MallPagerContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout serachLayout;
    private Banner banner;
    private List<String> imageUrl;
    /**
     * Kept after each response so initClickBanner can map a banner click back to its action URL.
     */
    private List<BannerBean> banners;
    private List<ShopTypeGoodsBean> goods;
    /**
     * Holds only the items of the most recent page and is replaced on every response.
     */
    private List<ProductOfFav> productInfos;
    private MallGiftGridAdapter gridAdapter;
    private AutoRecyclerView giftGridView;
    /**
     * Accumulates every loaded page; all click positions and favorite updates index into this
     * list.
     */
    private List<ProductOfFav> productInfoList;
    private SwipeRefreshLayout refresh;
    private ScrollView scrollView;
    private TextView shopCartNum;
    private GridLayoutManager gridLayoutManager;
    /**
     * True only when the last response reported hasMore == 1; onLoadMoreRequested stops paging
     * when it is false.
     */
    private boolean hasMore = false;
    private EditText searchEt;
    /**
     * Token for the next page; an empty string makes initData request the first page again.
     */
    private String pagable = "";
    private View view;
    /**
     * "1" when logged in, read from the "flag" preference with "0" as the default.
     */
    private String isLogin;
    /**
     * Stays null until the first successful shop/index response; isNetWork uses it to pick between
     * the full no-network layout and a toast.
     */
    private ShopIndexResponse shopIndexResponse = null;
    private TextView title,category;
    private ImageView shoppingCart;
    /**
     * Footer added to the grid when a load-more attempt finds no network.
     */
    protected View notLoadingView;
    /**
     * Index of the last clicked grid child; setIsFavorite reads it when the request is built.
     */
    private int position;

    public MallPagerContent(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated and attached to this view before initView runs, so every findViewById
     * call there finds its child.
     */
    public MallPagerContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = inflate(context, R.layout.fragment_mall_pager, this);
        initView();
    }

    private void initView() {
        productInfoList = new ArrayList<>();
        title = (TextView) findViewById(R.id.base_toolbar__text);
        // The title is hidden because the search box takes its place, although its text is still
        // set below.
        title.setVisibility(GONE);
        serachLayout = (LinearLayout) findViewById(R.id.base_toolbar__search_layout);
        serachLayout.setVisibility(VISIBLE);
        searchEt = (EditText) findViewById(R.id.base_toolbar__search);
        category = (TextView) findViewById(R.id.base_toolbar__left_text);
        shoppingCart = (ImageView)findViewById(R.id.base_toolbar__right);
        shopCartNum = (TextView)findViewById(R.id.base_toolbar__right_num);
        category.setVisibility(VISIBLE);
        shoppingCart.setVisibility(VISIBLE);
        title.setText(getResources().getString(R.string.mall));
        category.setText(getResources().getString(R.string.category));
        shoppingCart.setImageResource(R.mipmap.shopcart);
        scrollView = (ScrollView)findViewById(R.id.fragment_mall_pager__scrollview);
        scrollView.smoothScrollTo(0,0);
        refresh = (SwipeRefreshLayout) findViewById(R.id.fragment_mall_pager__refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_light));
        refresh.setOnRefreshListener(this);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        banner = (Banner) findViewById(R.id.fragment_mall_pager__banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setIndicatorGravity(6);
        giftGridView = (AutoRecyclerView) findViewById(R.id.fragment_mall_pager__gridview);
        serachLayout.setOnClickListener(this);
        category.setOnClickListener(this);
        shoppingCart.setOnClickListener(this);
        searchEt.setOnClickListener(this);
        imageUrl = new ArrayList<>();
        noWifiLayout.setOnClickListener(this);
        // Reset here so the first isNetWork call with a network triggers the initial page load.
        isOne = false;
        // Inflated against the grid's parent for layout params but not attached; it is only added
        // later as an adapter footer.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
    }

    /**
     * With a network, the first call loads page one and sets isOne, while later calls skip the
     * reload but still refresh the cart badge. For example, showing the page twice online sends
     * one shop/index request and two cart/count requests when logged in.
     */
    public void isNetWork() {
        if (inspectNet()) {
            if (!isOne) {
                initData("");
                isOne = true;
            }
            isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
            if (isLogin.equals("1")) {
                getShopCartNum();
            } else {
                shopCartNum.setVisibility(GONE);
            }
            refresh.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
        } else {
            // Offline with nothing loaded yet, the refresh area is swapped for the no-network
            // layout; if a page already loaded, the content stays and only a toast appears.
            if (shopIndexResponse == null) {
                refresh.setVisibility(GONE);
                noWifiLayout.setVisibility(VISIBLE);
            } else {
                showTopToast();
            }
        }
    }

    /**
     * Status 1 marks the row as favorite and any other value clears it. The adapter must already
     * exist and position must lie within productInfoList, or the call throws.
     */
    public void initCollect(int position, int status) {
        if (status == 1) {
            productInfoList.get(position).setIsFavorite(1);
        } else {
            productInfoList.get(position).setIsFavorite(0);
        }
        gridAdapter.notifyItemChanged(position);
    }

    /**
     * An empty pagables string means a first-page load or refresh; any other value appends the
     * page that token points to.
     */
    private void initData(final String pagables) {
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("shop/index", new OkHttpClientManager.ResultCallback<ShopIndexResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                // Only a failed load-more request ends the adapter's loading state; a failed
                // first-page load just shows the toast.
                if (!"".equals(pagables) && gridAdapter != null) {
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                }
            }
            @Override
            public void onResponse(final ShopIndexResponse response) {
                shopIndexResponse = response;
                banners = response.getBanner();
                goods = response.getGoods();
                // Only the first goods group is used, so a response with no groups throws here.
                productInfos = goods.get(0).getItems();
                // A new two-column manager is built on each response, with vertical scrolling
                // turned off so the outer ScrollView scrolls the grid.
                gridLayoutManager = new GridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                giftGridView.setLayoutManager(gridLayoutManager);
                if ("".equals(pagables)) {
                    // Rebuilding productInfoList from this page keeps row positions in step with
                    // the newly created adapter.
                    productInfoList.clear();
                    productInfoList.addAll(productInfos);
                    gridAdapter = new MallGiftGridAdapter(productInfos);
                    gridAdapter.openLoadAnimation();
                    giftGridView.setAdapter(gridAdapter);
                    imageUrl.clear();
                    // URLs are added in banner order, so index i in imageUrl matches
                    // banners.get(i).
                    for (int i = 0; i < banners.size(); i++) {
                        imageUrl.add(banners.get(i).getImageUrl());
                    }
                    banner.setImages(imageUrl);
                    banner.setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            initClickBanner(position);
                        }
                    });
                    banner.start();
                    // Only a value of 1 means more pages; any other value ends paging.
                    if (goods.get(0).getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    pagable = goods.get(0).getPagable();
                } else {
                    // Appending keeps earlier pages, so positions from before stay valid. When the
                    // server reports no more, pagable resets to "" and hasMore to false, which
                    // stops onLoadMoreRequested before it could call initData with an empty token
                    // and reload page one.
                    productInfoList.addAll(productInfos);
                    if (goods.get(0).getHasMore() == 1) {
                        hasMore = true;
                        pagable = goods.get(0).getPagable();
                        gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
                    } else {
                        gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
                        hasMore = false;
                        pagable = "";
                    }
                }
                // Paging and child click listeners are registered again after each response, which
                // covers the adapter freshly created on a first-page load.
                gridAdapter.openLoadMore(productInfos.size(), true);
                gridAdapter.setOnLoadMoreListener(MallPagerContent.this);
                gridAdapter.setOnRecyclerViewItemChildClickListener(MallPagerContent.this);
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                showTopToast();
                if (!"".equals(pagables) && gridAdapter != null) {
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                }
            }

        }, pagerRequest, ShopIndexResponse.class);
    }

    /**
     * The click position is shifted down by one before indexing banners, so position 1 maps to
     * banners.get(0). Prefixes are tested in order, and the bare scheme prefix comes last because
     * each earlier prefix contains it; moved up, it would catch them all. Several branches only
     * log.
     */
    private void initClickBanner(int position) {
        String actionUrl = banners.get(position - 1).getActionUrl();
        if (actionUrl.contains("MarkorhomeIxrolixApp://tme/")) {
            Log.i("ee", "主题界面" + StringUtils.getId(actionUrl));
            Intent intent = new Intent(getContext(), HomeMallActivity.class);
            intent.putExtra("theme", StringUtils.getId(actionUrl));
            Application.getInstance().getCurrentActivity().startActivity(intent);
        } else if (actionUrl.contains("MarkorhomeIxrolixApp://mwlc/")) {
            Log.i("ee", "我的心愿被完成" + StringUtils.getId(actionUrl));
        } else if (actionUrl.contains("MarkorhomeIxrolixApp://osptm/")) {
            Log.i("ee", "别人送我一个礼物" + StringUtils.getId(actionUrl));
        } else if (actionUrl.contains("MarkorhomeIxrolixApp://sgd/")) {
            Log.i("ee", "商品详细" + StringUtils.getId(actionUrl));
            Intent intent = new Intent(getContext(), GiftDetailActivity.class);
            // Long.parseLong throws NumberFormatException if the id part of the URL is not
            // numeric.
            intent.putExtra("goodId", Long.parseLong(StringUtils.getId(actionUrl)));
            Application.getInstance().getCurrentActivity().startActivity(intent);
        } else if (actionUrl.contains("MarkorhomeIxrolixApp://sod/")) {
            Log.i("ee", "订单详细" + StringUtils.getId(actionUrl));
            Intent intent = new Intent(getContext(), MyOrderInfoActivity.class);
            intent.putExtra("orderId", Long.parseLong(StringUtils.getId(actionUrl)));
            intent.putExtra("flag", 1);
            Application.getInstance().getCurrentActivity().startActivity(intent);
        } else if (actionUrl.contains("MarkorhomeIxrolixApp://w?u=")) {
            // The substring counts from the start of actionUrl, so the web prefix is expected at
            // the very beginning; everything after it becomes the page URL.
            int start = "MarkorhomeIxrolixApp://w?u=".length();
            String id = actionUrl.toString().substring(start, actionUrl.length());
            Log.i("ee", "进入网页" + id);
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra("url", id);
            Application.getInstance().getCurrentActivity().startActivity(intent);
        } else if (actionUrl.contains("MarkorhomeIxrolixApp://")) {
            Log.i("ee", "唤醒APP" + actionUrl);
        }
    }

    private void setIsFavorite(final String isFavorite) {
        CollectRequest collectRequest = new CollectRequest();
        // Copied at call time so the response updates the row that was clicked, even if position
        // changes before the reply arrives.
        final int itemPosition = position;
        collectRequest.setGoodId(productInfoList.get(itemPosition).getId());
        collectRequest.setOp(isFavorite);
        OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseData response) {
                // Local favorite state changes only after the server accepts the request; on
                // onOtherError the row stays as it was.
                if ("remove".equals(isFavorite)) {
                    Toast.makeText(getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    productInfoList.get(itemPosition).setIsFavorite(0);
                } else {
                    Toast.makeText(getContext(), "已收藏", Toast.LENGTH_SHORT).show();
                    productInfoList.get(itemPosition).setIsFavorite(1);
                }
                gridAdapter.notifyItemChanged(itemPosition);
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, collectRequest, ResponseData.class);
    }

    //获取购物车数量
    public void getShopCartNum() {
        // Sends an empty request body; the badge is hidden for a count of zero rather than showing
        // 0.
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("cart/count", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShopCartNum response) {
                if (response.getCount() == 0) {
                    shopCartNum.setVisibility(GONE);
                } else {
                    shopCartNum.setVisibility(VISIBLE);
                    shopCartNum.setText(response.getCount() + "");
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, requestNull, ShopCartNum.class);
    }

    /**
     * Only refreshes the cached login value; it neither reloads the cart badge nor the page.
     */
    public void updateIsLogin() {
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click so a login completed elsewhere takes effect immediately.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        switch (v.getId()){
            case R.id.base_toolbar__left_text:  //分类
                Intent intents = new Intent(Application.getInstance().getBaseContext(), CategoryActivity.class);
                intents.putExtra("flag",0);
                Application.getInstance().getCurrentActivity().startActivity(intents);
                break;
            case R.id.base_toolbar__right :
                // Logged out opens login with request code 153 and marks the caller through the
                // "isPager" extra; logged in opens the cart with request code 36.
                if("0".equals(isLogin)){
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(Application.getInstance().getCurrentActivity(), LoginActivity.class).putExtra("isPager", "MallPagerContent"), 153);
                }else{
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(Application.getInstance().getCurrentActivity(), ShoppingCartActivity.class), 36);
                }
                break;
            case R.id.base_toolbar__search_layout:  //搜索
                Intent intent = new Intent(Application.getInstance().getBaseContext(), SearchMallActivity.class);
                Application.getInstance().getCurrentActivity().startActivity(intent);
                break;
            case R.id.base_toolbar__search:  //搜索
                Intent intent2 = new Intent(Application.getInstance().getBaseContext(), SearchMallActivity.class);
                Application.getInstance().getCurrentActivity().startActivity(intent2);
                break;
            // Retry from the no-network layout always reloads page one, without the isOne check
            // used in isNetWork.
            case R.id.no_wifi__layout:         //无网络
                if (inspectNet()) {
                    refresh.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                    if(isLogin.equals("1")){
                        getShopCartNum();
                    }
                    initData("");
                } else {
                    refresh.setVisibility(GONE);
                    noWifiLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Stored before the switch so setIsFavorite can find the row.
        this.position = position;
        switch (view.getId()) {
            case R.id.item_mall_gift__parent:      //mallFragment里商品的点击事件
                Intent intent1 = new Intent(Application.getInstance().getCurrentActivity(), GiftDetailActivity.class);
                intent1.putExtra("goodId", productInfoList.get(position).getId());
                intent1.putExtra("position",position);
                Application.getInstance().getCurrentActivity().startActivityForResult(intent1,35);
                break;
            case R.id.item_mall_gift__collection:  //mallFragment里的收藏
                // Uses the login value last read by isNetWork, updateIsLogin or onClick rather
                // than reading the preference again.
                if("0".equals(isLogin)){
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(Application.getInstance().getCurrentActivity(), LoginActivity.class).putExtra("isPager", "MallPagerContent"), 153);
                }else{
                    if (inspectNet()) {
                        // A favorite value of 1 sends "remove"; any other value sends "add".
                        if (productInfoList.get(position).getIsFavorite() == 1) {
                            setIsFavorite("remove");
                        } else {
                            setIsFavorite("add");
                        }
                    } else {
                        showTopToast();
                    }
                }
                break;
        }
    }
    @Override
    public void onLoadMoreRequested() {
        giftGridView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // This Handler binds to the thread running the posted Runnable, which is the
                    // UI thread because the Runnable came through giftGridView.post.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                initData(pagable);
                            } else {
                                showTopToast();
                                // Offline paging ends the loading state and shows the
                                // notLoadingView footer instead of requesting.
                                gridAdapter.notifyDataChangedAfterLoadMore(false);
                                gridAdapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000);

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped right after the request is sent, not when its response arrives.
        giftGridView.post(new Runnable() {
            @Override
            public void run() {
                if (inspectNet()) {
                    initData("");
                    refresh.setRefreshing(false);
                } else {
                    refresh.setRefreshing(false);
                    showTopToast();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, opens the category screen and consumes
        // the event; repeats and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(Application.getInstance().getBaseContext(), CategoryActivity.class);
            intent.putExtra("flag",0);
            Application.getInstance().getCurrentActivity().startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
