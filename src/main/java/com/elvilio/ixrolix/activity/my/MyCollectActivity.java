/*
 * Shows the user's favorites from user/favorite/list in a two-column paged grid and opens a
 * product's detail when an item is tapped. getMyCollect fetches one page. An empty token resets
 * productInfoLists and builds a new adapter, and another token appends. Each response stores
 * hasMore and the next pagable token used by onLoadMoreRequested. productInfoLists holds every
 * loaded item in grid order and is indexed by tap position. The detail screen opens with request
 * code 35 and the position, and a result of 25 with collectStatus 0 drops that item from the grid.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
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

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyCollectGridAdapter;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.user.UserFavoriteResponse;
import com.ixrolix.dto.shop.ProductOfFav;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 我的收藏.
 *
 */
public class MyCollectActivity extends AbstractActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemClickListener, BaseAdapter.RequestLoadMoreListener{

    private RecyclerView collectGridView;

    private ImageView back;

    private TextView title;

    /**
     * Items of the most recent response only.
     */
    private List<ProductOfFav> productInfoList;

    /**
     * Every item loaded so far, in adapter order; created in initView before any request.
     */
    private List<ProductOfFav> productInfoLists;

    /**
     * Replaced on each first-page load; later pages and removals use the current instance.
     */
    private MyCollectGridAdapter adapter;

    private LinearLayout noStatusLayout;

    private GridLayoutManager gridLayoutManager;

    /**
     * True when the last response had hasMore == 1; checked before any further page is fetched.
     */
    private boolean hasMore = true;

    /**
     * Token for the next page; an empty string asks for the first page.
     */
    private String pagable = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();

        // Offline at start, the no-wifi panel is shown, and tapping it runs the retry in onClick.
        if (inspectNet()){
            getMyCollect("");
            collectGridView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        }else {
            noWifiLayout.setVisibility(View.VISIBLE);
            collectGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 数据初始化_加载控件
     */
    private void initView(){
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("我的收藏");
        back = (ImageView)findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        collectGridView = (RecyclerView) findViewById(R.id.content_my_collect_listview);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        productInfoLists = new ArrayList<>();
        // Retry footer for a failed later page, inflated against the grid's parent without being
        // attached.
        notLoadingView = LayoutInflater.from(getBaseContext()).inflate(R.layout.not_loading, (ViewGroup) collectGridView.getParent(), false);
    }

    /**
     * 获取我的收藏内容
     */
    private void getMyCollect(String pagables){
        // pagables is the page token: "" starts over and any other value fetches the following
        // page.
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/favorite/list", new OkHttpClientManager.ResultCallback<UserFavoriteResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(UserFavoriteResponse response) {
                productInfoList = response.getItems();
                // Two-column grid; the layout manager is built once, on the first response.
                if (gridLayoutManager == null) {
                    gridLayoutManager = new GridLayoutManager(getBaseContext(), 2);
                    collectGridView.setLayoutManager(gridLayoutManager);
                }
                // First page: the old adapter and its rows are replaced by one built from this
                // response.
                if ("".equals(pagables)) {
                    productInfoLists.clear();
                    productInfoLists.addAll(productInfoList);
                    adapter = new MyCollectGridAdapter(response.getItems());
                    adapter.openLoadAnimation();
                    adapter.openLoadMore(productInfoList.size(), true);
                    collectGridView.setAdapter(adapter);

                    if (response.getHasMore() == 1){
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    pagable = response.getPagable();
                } else {
                    // Later page: items go to productInfoLists and the adapter alike, so tap
                    // positions stay aligned.
                    productInfoLists.addAll(productInfoList);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        adapter.notifyDataChangedAfterLoadMore(productInfoList, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(productInfoList, true);
                        hasMore = false;
                        pagable = "";
                    }
                }
                // Set after every response because the first-page branch may have built a fresh
                // adapter.
                adapter.setOnLoadMoreListener(MyCollectActivity.this);
                adapter.setOnRecyclerViewItemClickListener(MyCollectActivity.this);

                // Empty state depends on every loaded item, so an empty later page keeps the grid.
                if (productInfoLists.size() == 0){
                    noStatusLayout.setVisibility(View.VISIBLE);
                    collectGridView.setVisibility(View.GONE);
                }else {
                    noStatusLayout.setVisibility(View.GONE);
                    collectGridView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
                // Only a failed later page closes load-more on the adapter; a failed first page
                // just shows the toast.
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, pagerRequest, UserFavoriteResponse.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getMyCollect("");
                    collectGridView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    noWifiLayout.setVisibility(View.VISIBLE);
                    collectGridView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 25:
                switch (requestCode) {
                    case 35:
                        // collectStatus 0 from the detail screen removes the item at the returned
                        // position from both the list and the adapter; any other value leaves the
                        // grid as is.
                        if (data.getIntExtra("collectStatus",-1) == 0){
                            int position = data.getIntExtra("position",-1);
                            productInfoLists.remove(position);
                            adapter.remove(position);
                            adapter.notifyDataSetChanged();
                            adapter.openLoadMore(productInfoList.size(), true);
                        }
                        break;
                    case 153:
                        // Request 153 reloads on isSuccess, and otherwise passes isSuccess false
                        // back with 25 and closes.
                        if (data.getBooleanExtra("isSuccess",false)){
                            if (inspectNet()){
                                getMyCollect("");
                                collectGridView.setVisibility(View.VISIBLE);
                                noWifiLayout.setVisibility(View.GONE);
                            }else {
                                noWifiLayout.setVisibility(View.VISIBLE);
                                collectGridView.setVisibility(View.GONE);
                            }
                        }else {
                            setResult(25,new Intent().putExtra("isSuccess",false));
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getBaseContext(), GiftDetailActivity.class);
        // The grid position travels with the id so the detail screen's result can name the item to
        // remove.
        intent.putExtra("goodId", productInfoLists.get(position).getId());
        intent.putExtra("position", position);
        startActivityForResult(intent, 35);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the grid so the adapter change runs after the current pass; a real fetch also
        // waits delayMillis.
        collectGridView.post(new Runnable() {
            @Override
            public void run() {
                // With no pages left, load-more is closed without a request.
                if (!hasMore){
                    adapter.notifyDataChangedAfterLoadMore(false);
                }else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()){
                                getMyCollect(pagable);
                            }else {
                                // Offline, the footer offers a retry instead of a request.
                                showTopToast();
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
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
        // Page tracking under this activity's name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MyCollectActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCollectActivity");
        MobclickAgent.onPause(this);
    }
}
