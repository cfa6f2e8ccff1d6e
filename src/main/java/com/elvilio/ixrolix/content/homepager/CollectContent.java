/*
 * Shows a two-column grid of favorite items loaded page by page from the user/favorite/list
 * endpoint. The constructor and a click on no_wifi__layout both start a first load with an empty
 * token. Each response either rebuilds the adapter (first page) or appends to it (later page), and
 * stores hasMore and the next pagable token. The adapter's load-more callback reads those two
 * fields to choose between fetching the next page after a one-second delay and ending paging with
 * a footer. productInfoLists gathers every loaded item so that an item click can turn a grid
 * position into a product id.
 */
package com.elvilio.ixrolix.content.homepager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyCollectGridAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.user.UserFavoriteResponse;
import com.ixrolix.dto.shop.ProductOfFav;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CollectContent extends BaseLinearLayout implements BaseAdapter.OnRecyclerViewItemClickListener, BaseAdapter.RequestLoadMoreListener,View.OnClickListener{
    private View view;
    private RecyclerView collectGridView;
    private LinearLayout noStatusLayout;
    protected View notLoadingView;

    private MyCollectGridAdapter adapter;
    /**
     * Holds only the most recent page from the server.
     */
    private List<ProductOfFav> productInfoList;
    private boolean hasMore = false;
    /**
     * An empty token means "first page". A non-empty token is the server's marker for the next
     * page and is sent back on the next load-more.
     */
    private String pagable = "";
    /**
     * Gathers every page in the order it was loaded. onItemClick indexes into this list.
     */
    private List<ProductOfFav> productInfoLists;
    private GridLayoutManager gridLayoutManager;

    public CollectContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = inflate(context, R.layout.home_pager_collect, this);
        collectGridView = (RecyclerView) view.findViewById(R.id.home_pager_collect__listview);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noStatusLayout = (LinearLayout) view.findViewById(R.id.__no_status);

        noWifiLayout.setOnClickListener(this);
        // The footer is inflated against the grid's parent but not attached (false), so it can be
        // added to the adapter later, once paging has ended.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) collectGridView.getParent(), false);

        productInfoLists = new ArrayList<>();
        // The first load runs only when inspectNet() returns true. Otherwise the grid is hidden
        // and no_wifi__layout is shown, and a click on that layout repeats this same check.
        if (inspectNet()){
            getMyCollect("");
            collectGridView.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
        }else {
            collectGridView.setVisibility(GONE);
            noWifiLayout.setVisibility(VISIBLE);
        }
    }

    public CollectContent(Context context) {
        this(context, null);
    }

    /**
     * 获取我的收藏的数据
     */
    private void getMyCollect(String pagables){
        // The value of pagables sets both what is asked for and how the reply is handled. ""
        // fetches page one and replaces everything. Any other value extends the current adapter.
        PagerRequest pagerRequest  = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/favorite/list",
                new OkHttpClientManager.ResultCallback<UserFavoriteResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        // Failures are logged. The list, token and hasMore stay as they were,
                        // and a pending load-more is ended.
                        Log.e("xxxxxx----", "onError , e = " + info.getInfo());
                        if (!"".equals(pagables)){
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(UserFavoriteResponse response) {
                        // Two-column grid. The manager is created once and reused for later
                        // responses.
                        if (gridLayoutManager == null){
                            gridLayoutManager = new GridLayoutManager(getContext(), 2);
                        }
                        collectGridView.setLayoutManager(gridLayoutManager);
                        productInfoList = response.getItems();
                        // First page: the gathered list is reset, and a new adapter is built whose
                        // load-more page size equals this page's item count. For example, hasMore
                        // 1 with a token "t1" makes the next load-more send "t1".
                        if ("".equals(pagables)){
                            productInfoLists.clear();
                            productInfoLists.addAll(productInfoList);
                            adapter = new MyCollectGridAdapter(response.getItems());
                            adapter.openLoadAnimation();
                            adapter.openLoadMore(productInfoList.size(), true);
                            collectGridView.setAdapter(adapter);
                            if (response.getHasMore() == 1){
                                hasMore = true;
                            }else {
                                hasMore = false;
                            }
                            pagable = response.getPagable();
                        }else {
                            // Later page: items are appended. When hasMore is not 1, the token is
                            // reset to "" and hasMore becomes false, so the next load-more shows
                            // the footer instead of fetching.
                            productInfoLists.addAll(productInfoList);
                            if (response.getHasMore() == 1){
                                hasMore = true;
                                pagable = response.getPagable();
                                adapter.notifyDataChangedAfterLoadMore(productInfoList, true);
                            }else {
                                adapter.notifyDataChangedAfterLoadMore(productInfoList, true);
                                hasMore = false;
                                pagable = "";
                            }
                        }
                        // The listeners are set again after every response because a first-page
                        // reply replaces the adapter.
                        adapter.setOnLoadMoreListener(CollectContent.this);
                        adapter.setOnRecyclerViewItemClickListener(CollectContent.this);

                        // The accumulated list is checked, so an empty later page keeps the
                        // loaded favorites visible.
                        if (productInfoLists.size() == 0){
                            noStatusLayout.setVisibility(View.VISIBLE);
                        }else {
                            noStatusLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        showTopToast();
                        if (!"".equals(pagables)){
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }
                }, pagerRequest, UserFavoriteResponse.class);
    }
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), GiftDetailActivity.class);
        // The position is looked up in the gathered list, which grows page by page in the same
        // order the pages were appended to the adapter.
        intent.putExtra("goodId", productInfoLists.get(position).getId());
        Application.getInstance().getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting queues the check on the view's message queue instead of changing the adapter
        // inside the load-more callback itself.
        collectGridView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore){
                    adapter.notifyDataChangedAfterLoadMore(false);
                    adapter.addFooterView(notLoadingView);
                }else {
                    // The Handler binds to the looper of the thread running this posted Runnable,
                    // which is the UI thread. The fetch then starts one second later and sends the
                    // stored token.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()){
                                getMyCollect(pagable);
                            }else {
                                showTopToast();
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the no_wifi__layout click is handled. It repeats the constructor's first-load
        // logic, so a retry starts again from an empty token.
        switch (v.getId()){
            case R.id.no_wifi__layout:
                if (inspectNet()){
                    getMyCollect("");
                    collectGridView.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                }else {
                    collectGridView.setVisibility(GONE);
                    noWifiLayout.setVisibility(VISIBLE);
                }
                break;
            default:break;
        }
    }
}
