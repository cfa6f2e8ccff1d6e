/*
 * Shows a two-column grid of recommended shop products that are loaded page by page from the
 * "shop/recommend" endpoint, and lets the user open a product or toggle its favorite state.
 * onCreate reads the login flag and launch extras, builds the toolbar and grid, and then calls
 * initData with an empty cursor if the network check passes. Later pages are requested through
 * onLoadMoreRequested using the pagable cursor the server returned. productInfoList accumulates
 * the loaded items, and clicks and favorite toggles index into it by adapter position. A result
 * code of 25 from a child screen opened with request code 23 is passed on to this screen's caller,
 * which then finishes.
 */
package com.elvilio.ixrolix.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MallGiftGridAdapter;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.requestdata.CollectRequest;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.shop.ProductOfFav;
import com.ixrolix.dto.shop.ShopTypeGoodsBean;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GiftsRecommendListActivity extends AbstractActivity implements View.OnClickListener,BaseAdapter.OnRecyclerViewItemChildClickListener,
        BaseAdapter.RequestLoadMoreListener {
    private RecyclerView giftRecycleView;
    private GridLayoutManager gridLayoutManager;
    private TextView title;
    /**
     * Holds only the items of the most recent response, not the whole list.
     */
    private List<ProductOfFav> productInfos;
    /**
     * Launch extra: 0 opens product detail as a plain activity; any other value opens it for a
     * result and forwards flag and status.
     */
    private int flag = 0;
    private MallGiftGridAdapter gridAdapter;
    private CustomDialog customDialog;
    /**
     * Every item loaded so far, in grid order; adapter positions from child clicks are used as
     * indexes into it.
     */
    private List<ProductOfFav> productInfoList;
    /**
     * "0" means not logged in; it is read again from shared preferences on each item child click.
     */
    private String isLogin;
    /**
     * Adapter position of the last child click, read later by setIsFavorite.
     */
    private int position = 0;
    private ImageView leftCategory;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity activity;
    private TextView right;
    private View background;
    /**
     * Launch extra with default -1; it picks the toolbar icon and is forwarded to the category and
     * detail screens.
     */
    private int status;
    private boolean hasMore = true;
    /**
     * Cursor sent with the next page request; an empty string makes initData treat the request as
     * a first-page reload.
     */
    private String pagable = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        AppManager.getInstance().initWidthHeight(getBaseContext());
        // Defaults to "0" when the key was never stored, so a fresh install counts as logged out.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", GiftsRecommendListActivity.this);
        activity = GiftsRecommendListActivity.this;
        flag = getIntent().getIntExtra("flag", 0);
        status = getIntent().getIntExtra("status", -1);
        customDialog = new CustomDialog(GiftsRecommendListActivity.this, "\u52a0\u8f7d\u4e2d...");
        productInfoList = new ArrayList<>();
        initView();
        // The same reachability branch is repeated in onClick, where the no-network layout acts as
        // a retry button.
        if (inspectNet()) {
            initData("");
            giftRecycleView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            giftRecycleView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        leftCategory = (ImageView) findViewById(R.id.base_toolbar__left);
        leftCategory.setVisibility(View.VISIBLE);
        // The toolbar's left icon is chosen and rotated from the status extra read in onCreate, so
        // status must be set before initView runs.
        leftCategory.setImageBitmap(initTopRight(status));
        right = (TextView) findViewById(R.id.base_toolbar__right_text);
        right.setText("\u5206\u7c7b");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(GiftsRecommendListActivity.this);
        title.setText("\u63a8\u8350\u5546\u54c1");
        leftCategory.setVisibility(View.VISIBLE);
        leftCategory.setOnClickListener(GiftsRecommendListActivity.this);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        giftRecycleView = (RecyclerView) findViewById(R.id.content_gift_list__listView);
        gridLayoutManager = new GridLayoutManager(GiftsRecommendListActivity.this, 2);
        giftRecycleView.setLayoutManager(gridLayoutManager);
        background = findViewById(R.id.content_gift_list__bg);
        noWifiLayout.setOnClickListener(GiftsRecommendListActivity.this);
        // Inflated with the grid's parent only for layout params (attach is false); it is added as
        // a footer when paging ends or fails offline.
        notLoadingView = LayoutInflater.from(getBaseContext()).inflate(
                    R.layout.not_loading, (ViewGroup) giftRecycleView.getParent(), false);
    }

    /**
     * An empty pagables value reloads from the first page and rebuilds the adapter; any other
     * value appends the returned page to the existing adapter.
     */
    private void initData(final String pagables) {
        // The loading dialog is dismissed in each of the three callbacks, so every outcome closes
        // it.
        customDialog.show();
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("shop/recommend", new OkHttpClientManager.ResultCallback<ShopTypeGoodsBean>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(ShopTypeGoodsBean response) {
                customDialog.dismiss();
                productInfos = response.getItems();
                if ("".equals(pagables)){
                    productInfoList.clear();
                    productInfoList.addAll(productInfos);
                    // A fresh adapter is built on each first-page load, replacing any earlier one
                    // along with its load-more state.
                    gridAdapter = new MallGiftGridAdapter(productInfos);
                    gridAdapter.openLoadAnimation();
                    // The page size passed here is the size of this first response.
                    gridAdapter.openLoadMore(productInfos.size(), true);
                    giftRecycleView.setAdapter(gridAdapter);
                    if (response.getHasMore() == 1)
                        hasMore = true;
                    else
                        hasMore = false;
                    // On a first page the cursor is stored even when hasMore is false.
                    pagable = response.getPagable();
                }else{
                    // Later pages append to productInfoList and are also handed to the adapter, so
                    // both lists grow together.
                    productInfoList.addAll(productInfos);
                    if (response.getHasMore() == 1){
                        hasMore = true;
                        pagable = response.getPagable();
                        gridAdapter.notifyDataChangedAfterLoadMore(productInfos,true);
                    } else{
                        gridAdapter.notifyDataChangedAfterLoadMore(productInfos,true);
                        hasMore = false;
                        // Clearing the cursor after the last page means a stray initData(pagable)
                        // would reload from the start instead of requesting past the end.
                        pagable = "";
                    }
                }
                // Listeners are attached after each successful response, so load-more and item
                // clicks only work once a page has loaded.
                gridAdapter.setOnLoadMoreListener(GiftsRecommendListActivity.this);
                gridAdapter.setOnRecyclerViewItemChildClickListener(GiftsRecommendListActivity.this);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
                // Only a failed later page tells the adapter to stop its load-more spinner; a
                // failed first load leaves the grid unchanged.
                if (!"".equals(pagables) && gridAdapter != null) {
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, pagerRequest, ShopTypeGoodsBean.class);
    }

    /**
     * Maps status values 1 through 16 to a wish icon and returns it rotated 270 degrees. The
     * rotation is applied through createBitmap with filtering on, which produces a new bitmap.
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
            default:
                break;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        Matrix m = new Matrix();
        m.setRotate(270);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        return b;
    }

    private void setIsFavorite(final String isFavorite) {
        CollectRequest collectRequest = new CollectRequest();
        // The position is copied now, so a click on another item before the response arrives
        // cannot redirect which item gets updated.
        final int itemPosition = position;
        collectRequest.setGoodId(productInfoList.get(itemPosition).getId());
        // The op is "add" or "remove", as chosen by onItemChildClick from the item's current
        // favorite flag.
        collectRequest.setOp(isFavorite);
        OkHttpClientManager.postAsyn("shop/favorite", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseData response) {
                // The local favorite flag is changed only after the server accepts the request,
                // and only that cell is redrawn.
                if ("remove".equals(isFavorite)) {
                    showShortToast("\u5df2\u53d6\u6d88\u6536\u85cf");
                    productInfoList.get(itemPosition).setIsFavorite(0);
                } else {
                    showShortToast("\u5df2\u6536\u85cf");
                    productInfoList.get(itemPosition).setIsFavorite(1);
                }
                gridAdapter.notifyItemChanged(itemPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                // Network or parse failures are only logged; the local favorite state stays as it
                // was.
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, collectRequest, ResponseData.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right_text://分类
                Intent intent = new Intent(Application.getInstance().getBaseContext(), CategoryActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("status", status);
                // Request code 23 sends a chosen SKU back through onActivityResult, which forwards
                // it and closes this screen.
                startActivityForResult(intent, 23);
                break;
            case R.id.no_wifi__layout://没联网时
                if (inspectNet()) {
                    initData("");
                    giftRecycleView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    giftRecycleView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        this.position = position;
        // Re-read on every click because the user may have logged in on another screen since
        // onCreate.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", GiftsRecommendListActivity.this);
        switch (view.getId()){
            case R.id.item_mall_gift__parent:
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), GiftDetailActivity.class);
                intent.putExtra("goodId", productInfoList.get(position).getId());
                // Example: a launch with flag 0 opens detail normally; a launch with flag 2 opens
                // it for result 23 so a selection can flow back.
                if (flag == 0) {
                    startActivity(intent);
                } else {
                    intent.putExtra("flag", flag);
                    intent.putExtra("status", status);
                    startActivityForResult(intent, 23);
                }
                break;
            case R.id.item_mall_gift__collection:
                if ("0".equals(isLogin)) {
                    // Request code 153 marks the login round trip; onActivityResult refreshes
                    // isLogin when the login succeeds.
                    startActivityForResult(new Intent(GiftsRecommendListActivity.this, LoginActivity.class).putExtra("isPager", "GiftsRecommendActivity"), 153);
                    return;
                }
                if (inspectNet()) {
                    // An item with isFavorite 1 sends "remove"; any other value sends "add".
                    if (productInfoList.get(position).getIsFavorite() == 1)
                        setIsFavorite("remove");
                    else
                        setIsFavorite("add");
                } else {
                    showTopToast();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only result code 25 is handled; other results, including a cancel, are ignored.
        if (resultCode == 25) {
            switch (requestCode) {
                case 23:
                    SkuModel skuModel = (SkuModel) result.getSerializableExtra("skuModel");
                    // The SKU from the category or detail screen is passed unchanged to whoever
                    // started this screen.
                    setResult(25, new Intent().putExtra("skuModel", skuModel));
                    finish();
                    break;
                case 153:
                    if (result.getBooleanExtra("isSuccess", false)){
                        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", GiftsRecommendListActivity.this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the RecyclerView runs the adapter changes on its message queue rather than
        // inside the adapter's load-more callback.
        giftRecycleView.post(new Runnable() {
            @Override
            public void run() {
                // When the server reported no further pages, load-more is turned off and the
                // end-of-list footer is shown, so no request is sent.
                if (!hasMore) {
                    gridAdapter.notifyDataChangedAfterLoadMore(false);
                    // A new footer view is inflated here each time, separate from the one created
                    // in initView.
                    notLoadingView = LayoutInflater.from(getBaseContext()).inflate(
                            R.layout.not_loading, (ViewGroup) giftRecycleView.getParent(), false);
                    gridAdapter.addFooterView(notLoadingView);
                    return;
                } else {
                    // The next page is requested after the inherited delayMillis and uses the
                    // cursor saved by the last response.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                initData(pagable);
                            } else {
                                // When offline, load-more is stopped and the footer is shown; it
                                // is not retried automatically.
                                showTopToast();
                                gridAdapter.notifyDataChangedAfterLoadMore(false);
                                gridAdapter.addFooterView(notLoadingView);
                                return;
                            }
                        }
                    }, delayMillis);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are recorded in onResume and onPause under the same name, so each
        // visit is reported as one analytics page view.
        MobclickAgent.onPageStart("GiftsRecommendListActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GiftsRecommendListActivity");
        MobclickAgent.onPause(this);
    }
}
