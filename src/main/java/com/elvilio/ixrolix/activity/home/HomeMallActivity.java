/*
 * Shows the goods of one theme as a two-column grid under a banner, loading them page by page from
 * the "index/getByTheme" endpoint and letting the user open a gift or toggle it as a favourite.
 * onCreate builds the views, resolves the theme id and, if the network is up, calls initData with
 * an empty paging key for the first page. Each response stores the next paging key and a has-more
 * flag, which onLoadMoreRequested reads to fetch the next page. The favourite toggles, the detail
 * screen and the login screen all index into productInfoList, the list that collects every page
 * loaded so far.
 */
package com.elvilio.ixrolix.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MallGiftGridAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.helputils.StringUtils;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.ThemeRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.AutoRecyclerView;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.index.ThemeGoodsBean;
import com.ixrolix.dto.response.index.ThemeResponse;
import com.ixrolix.dto.shop.ProductOfFav;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, child-click and load-more listener, so the adapter and the views call
 * back into the methods below.
 */
public class HomeMallActivity extends AbstractActivity implements BaseAdapter.OnRecyclerViewItemChildClickListener , View.OnClickListener , BaseAdapter.RequestLoadMoreListener{

    private TextView title , shopCartNum , themeName;
    private ImageView back, shoppingCart , banner , bannerShadow;
    private LinearLayout parentView , noData;
    private AutoRecyclerView giftGridView;
    private MallGiftGridAdapter gridAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Login flag read from shared preferences, where "0" (also the default) means not logged in;
     * it is re-read before each click because it can change while this screen is open.
     */
    private String isLogin  ;
    private CustomDialog customDialog;
    private List<ThemeGoodsBean> goods;
    /**
     * Index of the last item whose child was clicked; setIsFavorite reads it, so it must be set
     * before that call.
     */
    private int position;
    /**
     * Every product loaded so far, across all pages, in the order the adapter receives them, so a
     * grid position maps to the same index here.
     */
    private List<ProductOfFav> productInfoList;
    /**
     * Items of the most recent page only; it is replaced on every response.
     */
    private List<ProductOfFav> productInfos;
    private boolean hasMore = false; // have more info
    /**
     * Empty means the first page is requested; otherwise it holds the key the server returned for
     * the next page.
     */
    private String pagable = ""; //paging key for the next page
    private String themeId = ""; //theme id
    private ThemeResponse themeResponse = null; //theme response from service
    private ScrollView scrollView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mall);
        AppManager.getInstance().initWidthHeight(this);
        // The preference defaults to "0", so a user who has never logged in counts as logged out.
        isLogin = SharePrefUtil.getString("ixrolix","flag","0",this);
        productInfoList = new ArrayList<>();

        initView();
        customDialog = new CustomDialog(this , "加载中...");
        // Content is only requested when the network is available; otherwise the no-network layout
        // is shown, and tapping it retries through onClick.
        if (inspectNet()){
            initData("");
            scrollView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        }else{
            scrollView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeMallActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * init view
     */
    private void initView(){
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText(getResources().getString(R.string.mall));

        noData = (LinearLayout)findViewById(R.id.__no_status);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        shoppingCart = (ImageView) findViewById(R.id.base_toolbar__right);
        shopCartNum = (TextView)findViewById(R.id.base_toolbar__right_num);
        shopCartNum.setVisibility(View.GONE);
        shoppingCart.setVisibility(View.GONE);
        shoppingCart.setImageResource(R.mipmap.shopcart);

        themeName = (TextView) findViewById(R.id.item_home__title);

        FrameLayout bannerParent = (FrameLayout) findViewById(R.id.item_home__parent);
        bannerParent.setBackgroundColor(getResources().getColor(R.color.bg_gray));

        banner = (ImageView) findViewById(R.id.item_home__background);
        bannerShadow = (ImageView) findViewById(R.id.item_home__shadow);
        // The shadow over the banner starts fully transparent.
        bannerShadow.setAlpha(0f);
        parentView = (LinearLayout)findViewById(R.id.item_home_mall__parent);

        noWifiLayout = (LinearLayout)findViewById(R.id.no_wifi__layout);
        scrollView  = (ScrollView)findViewById(R.id.item_home_mall__scrollview);
        // Starts the page at its top, so the banner is in view before any content arrives.
        scrollView.smoothScrollTo(0, 0);
        giftGridView = (AutoRecyclerView) findViewById(R.id.content_home_mall__gridview);

        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        // Inflated into the grid's parent without attaching, so the adapter can add it later as a
        // footer when paging cannot continue.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
        Intent intent = HomeMallActivity.this.getIntent();
        Uri uri = intent.getData();
        // A theme opened through a link carries its id in the URI path, and StringUtils.getId
        // pulls the id out of that path.
        if(uri != null) {
            String path = uri.getPath();
            String id = StringUtils.getId(path);
            themeId = id;
        }
        // Without a usable id from a link, the id falls back to the "theme" extra of a normal
        // in-app start.
        if (themeId == null || "".equals(themeId)){
            themeId = getIntent().getStringExtra("theme");
        }

        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
    }

    /**
     * Loads the goods of the theme, page by page
     */
    private void initData(String pagables) {
        ThemeRequest themeRequest = new ThemeRequest();
        themeRequest.setTheme(themeId);
        themeRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("index/getByTheme", new OkHttpClientManager.ResultCallback<ThemeResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx","onError , Error = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(),info.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ThemeResponse response) {
                themeResponse = response;
                // The toolbar title is replaced by the theme's name from the server, overwriting
                // the generic mall title set in initView.
                title.setText(response.getTheme().getName());
                if (response.getTheme().getImageUrl() != null){
                    Glide.with(HomeMallActivity.this.getBaseContext()).load(response.getTheme().getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The banner's container is resized to the screen width with the
                            // image's aspect ratio kept; for a 750x300 image on a 1080-pixel
                            // screen, the height is 300*1080/750 = 432.
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.width = AppManager.getInstance().getWidth();
                            // Casting to float before the multiply and divide keeps the fraction
                            // until the final cast to int truncates it.
                            layoutParams.height = (int)((float)height*AppManager.getInstance().getWidth()/width);
                            parentView.setLayoutParams(layoutParams);
                            banner.setImageBitmap(resource);
                        }
                    });
                }

                goods = response.getGoods();
                if (goods != null && goods.size()>0){
                    noData.setVisibility(View.GONE);

                    // Only the first goods group is shown; any further groups in the response are
                    // ignored.
                    productInfos = goods.get(0).getItems();
                    // Vertical scrolling is turned off in the grid so the outer ScrollView scrolls
                    // the banner and the grid as one.
                    gridLayoutManager = new GridLayoutManager(getBaseContext(),2){
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    giftGridView.setLayoutManager(gridLayoutManager);
                    // For the first page, the accumulated list is cleared before the new items go
                    // in, so a retry from the no-network layout does not duplicate products.
                    if ("".equals(pagables)){
                        productInfoList.clear();
                        productInfoList.addAll(productInfos);
                        gridAdapter = new MallGiftGridAdapter(productInfos);
                        gridAdapter.openLoadAnimation();
                        giftGridView.setAdapter(gridAdapter);

                        // The server sends 1 for more pages; any other value ends paging.
                        if (goods.get(0).getHasMore() == 1) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        pagable = goods.get(0).getPagable();
                    }else{
                        // A later page is appended both to the accumulated list and to the
                        // adapter, keeping grid positions and productInfoList indices in step.
                        productInfoList.addAll(productInfos);
                        if(goods.get(0).getHasMore() == 1) {
                            hasMore = true;
                            pagable = goods.get(0).getPagable();
                            gridAdapter.notifyDataChangedAfterLoadMore(productInfos, true);
                        } else {
                            gridAdapter.notifyDataChangedAfterLoadMore(productInfos,true);
                            hasMore = false;
                            // Clearing the key when there are no more pages means a later initData
                            // call with it would start again from the first page.
                            pagable = "";
                        }
                    }
                    //more
                    gridAdapter.openLoadMore(productInfos.size(),true);
                    gridAdapter.setOnLoadMoreListener(HomeMallActivity.this);
                    gridAdapter.setOnRecyclerViewItemChildClickListener(HomeMallActivity.this);
                }else{
                    // An empty first page shows the no-data view; an empty later page only ends
                    // paging.
                    if ("".equals(pagables)){
                        noData.setVisibility(View.VISIBLE);
                    }else{
                        hasMore = false;
                        gridAdapter.notifyDataChangedAfterLoadMore(false);
                    }
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx","onError , e = " + e.getMessage());
                // A transport failure on the first page swaps the content for the no-network
                // layout; a failure while paging only logs.
                if ("".equals(pagables)){
                    scrollView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
            }
        },themeRequest,ThemeResponse.class);
    }

    /**
     * Adds or removes the selected item from the favorites
     */
    private void setIsFavorite(String isFavorite){
        CollectRequest collectRequest = new CollectRequest();
        // The index is copied into a final local before the async call, because the field can
        // change with later clicks before the server replies.
        final int clickedPosition = position;
        collectRequest.setGoodId(productInfoList.get(clickedPosition).getId());
        // The op is "add" or "remove", chosen in onItemChildClick from the item's current
        // favourite flag.
        collectRequest.setOp(isFavorite);
        OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx","onError , Error = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(),info.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseData response) {
                // This callback uses the position captured when the request was sent, so it acts
                // on the item that was toggled.
                if ("remove".equals(isFavorite)){
                    showShortToast("已取消收藏");
                    // The local flag changes only after the server reports success, so a failed
                    // request leaves the heart as it was.
                    productInfoList.get(clickedPosition).setIsFavorite(0);
                }else{
                    showShortToast("已收藏");
                    productInfoList.get(clickedPosition).setIsFavorite(1);
                }
                gridAdapter.notifyItemChanged(clickedPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx","onError , e = " + e.getMessage());
            }
        },collectRequest,ResponseData.class);
    }

    /**
     * Loads the number of items in the shopping cart
     */
    private void getShopCartNum(){
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("cart/count", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx","onError , Error = " + info.getInfo());
                Toast.makeText(getBaseContext(),info.getInfo(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ShopCartNum response) {
                // A count of zero hides the badge; any other count is shown as its number.
                if (response.getCount() == 0) {
                    shopCartNum.setVisibility(View.GONE);
                } else {
                    shopCartNum.setVisibility(View.VISIBLE);
                    shopCartNum.setText(""+response.getCount());
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx","onError , e = " + e.getMessage());
            }
        },requestNull,ShopCartNum.class);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Stored for setIsFavorite, which reads the field instead of taking the position as an
        // argument.
        this.position = position;
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        switch (view.getId()){
            case R.id.item_mall_gift__parent:
                // The detail screen is started from whichever activity the Application reports as
                // current, with request code 35; it receives the item's id and its position, so
                // the result can update that row.
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), GiftDetailActivity.class);
                intent.putExtra("goodId",productInfoList.get(position).getId());
                intent.putExtra("position",position);
                Application.getInstance().getCurrentActivity().startActivityForResult(intent,35);
                break;
            case R.id.item_mall_gift__collection:
                // A logged-out user is sent to login with request code 153 instead of toggling the
                // favourite.
                if ("0".equals(isLogin)){
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPager" , "HomeMallActivity"), 153);
                }else{
                    if (inspectNet()){
                        // The current flag decides the op: an item already marked 1 is removed,
                        // anything else is added.
                        if (productInfoList.get(position).getIsFavorite() == 1){
                            setIsFavorite("remove");
                        }else{
                            setIsFavorite("add");
                        }
                    }else{
                        showTopToast();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        isLogin = SharePrefUtil.getString("ixrolix","flag","0",this);
        switch (v.getId()){
            // Back closes this screen.
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right:
                // The cart is only opened for a logged-in user; otherwise login is started with
                // the same request code 153 that onActivityResult handles.
                if ("0".equals(isLogin)){
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPager" , "HomeMallActivity"), 153);
                }else{
                    startActivity(ShoppingCartActivity.class);
                }
                break;
            case R.id.no_wifi__layout:
                // Retrying from the no-network layout reloads from the first page, not from the
                // stored paging key.
                if (inspectNet()){
                    initData("");
                    scrollView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                }else{
                    scrollView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the grid's message queue so the adapter is not changed while it is still
        // dispatching the load-more request.
        giftGridView.post(new Runnable() {
            @Override
            public void run() {
                // With no more pages, the adapter is told that loading has ended, and the footer
                // view is inflated if it is missing.
                if (!hasMore){
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                    if(notLoadingView == null){
                        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) giftGridView.getParent(), false);
                    }
                }else{
                    // The next page is requested after a 1000 ms delay, using the paging key
                    // stored by the previous response.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                initData(pagable);
                            }else{
                                showTopToast();
                                // Offline, paging stops and the footer is added, so the list ends
                                // there until a later reload.
                                gridAdapter.notifyDataChangedAfterLoadMore(false);
                                gridAdapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Results from GiftDetailActivity and LoginActivity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled; any other result, including a cancel, leaves the list
        // unchanged.
        if(resultCode == 25) {
            switch (requestCode) {
                case 35://returned from giftdetailActivity
                    // A status of 1 marks the item as collected; any other value, including the -1
                    // default for a missing extra, clears the mark.
                    int status = data.getIntExtra("collectStatus", -1);//1 = collected
                    // This is the position that onItemChildClick put into the detail intent, so it
                    // indexes the same productInfoList entry.
                    int position = data.getIntExtra("position",-1);
                    if(status == 1) {
                        productInfoList.get(position).setIsFavorite(1);
                    }else {
                        productInfoList.get(position).setIsFavorite(0);
                    }
                    gridAdapter.notifyItemChanged(position);
                    break;
                case 153://Login OK
                    // After a successful login only the flag is refreshed, and the user taps again
                    // to perform the action.
                    if (data.getBooleanExtra("isSuccess",false)){
                        isLogin = SharePrefUtil.getString("ixrolix","flag","0",this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page timing started in onResume; the two calls must stay paired for the
        // page duration to be recorded.
        MobclickAgent.onPageEnd("HomeMallActivity");
        MobclickAgent.onPause(this);
    }
}
