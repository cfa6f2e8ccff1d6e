/*
 * Lists one user's wishes page by page in a RecyclerView and lets a logged-in viewer praise one.
 * getWish posts the stored user id and a cursor to user/wish. An empty cursor fetches the first
 * page, refills the accumulated list and installs a new MyWishAdapter. Non-empty cursors append a
 * page when the adapter's load-more callback runs while hasMore is true. The response callback and
 * onLoadMoreRequested share the cursor, hasMore and adapter fields. A praise click stores the row
 * position, and isPraise copies it so the reply updates that row. A network check switches between
 * the list and the no-network layout.
 */
package com.elvilio.ixrolix.content.homepager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyWishAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.model.WishResponse;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.wish.WishDetailResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * des：ta的心愿/收藏页面
 */
public class WishContent extends BaseLinearLayout
        implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {
    /**
     * Inflated root of the wish page layout.
     */
    private View view;
    protected static final int PAGE_SIZE = 10;
    protected int TOTAL_COUNTER = 20;
    protected int delayMillis = 1000;
    protected int mCurrentCounter = 0;
    protected View notLoadingView;
    private MyWishAdapter adapter;
    private RecyclerView listView;
    private LinearLayout noStatusLayout;
    private String isLogin;
    private int position;
    /**
     * User id given to the constructor, reused for load-more and for the no-network retry.
     */
    private String ids;
    /**
     * True while the last successful response had hasMore equal to 1.
     */
    private boolean hasMore=false;
    /**
     * Next-page cursor. "" selects the first page in getWish and is restored once no pages remain.
     */
    private String pagable="";
    /**
     * All items loaded across pages; clicks and praise replies index it by row position.
     */
    private List<WishDetailResponse> wishDetailResponseList;
    /**
     * Items of the latest page only.
     */
    private List<WishDetailResponse> wishDetailResponseLists;

    public WishContent(Context context, AttributeSet attrs,String idss) {
        super(context, attrs);
        view = inflate(context, R.layout.home_pager_wish, this);
        // The default "0" means not logged in to the click handler.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        ids = idss;
        initView();
        // Must exist before the first response clears and fills it.
        wishDetailResponseList=new ArrayList<>();
        if (inspectNet()) {
            getWish(idss, "");
            listView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    public WishContent(Context context, String idss) {
        this(context, null,idss);
    }

    private void initView() {
        // Assigns the inherited no-network layout; all three views here are looked up on this
        // view.
        noWifiLayout= (LinearLayout) findViewById(R.id.no_wifi__layout);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        listView = (RecyclerView) findViewById(R.id.home_pager_wish__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        noWifiLayout.setOnClickListener(this);
        // Kept detached and added as the adapter footer once no more pages load.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
    }

    //重新读取登录状态
    public void updateIsLogin() {
        // Refreshes the cached flag; otherwise the praise click keeps the value from construction.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
    }

    //获取收藏
    private void getWish(String id, final String pagables) {
        // id is the user whose wishes are fetched. pagables "" means the first page, and every
        // callback branches on that.
        RequestId requestId = new RequestId();
        requestId.setUserId(id);
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/wish", new OkHttpClientManager.ResultCallback<WishResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                // Failures are logged; the list, cursor and hasMore are left unchanged. A failed
                // next-page load ends the adapter's loading state.
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onResponse(WishResponse response) {
                wishDetailResponseLists = response.getItems();
                // First page: the accumulated list is rebuilt and any earlier adapter is replaced.
                if ("".equals(pagables)) {
                    wishDetailResponseList.clear();
                    wishDetailResponseList.addAll(wishDetailResponseLists);
                    // The adapter is given this page's list; later pages are appended to it below.
                    adapter = new MyWishAdapter(wishDetailResponseLists, true);
                    adapter.openLoadAnimation();
                    listView.setAdapter(adapter);
                    // Load-more is opened with the first page's count; a first page of 10 wishes
                    // passes 10.
                    adapter.openLoadMore(wishDetailResponseLists.size(), true);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // Stored even when no more pages exist, since onLoadMoreRequested tests
                    // hasMore first.
                    pagable = response.getPagable();
                } else {
                    wishDetailResponseList.addAll(wishDetailResponseLists);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        adapter.notifyDataChangedAfterLoadMore(wishDetailResponseLists, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(wishDetailResponseLists, true);
                        hasMore = false;
                        // Cleared so the cursor matches the first-page value after the last page.
                        pagable = "";
                    }
                }
                // Needed after every response, since a first-page reply builds an adapter without
                // listeners.
                adapter.setOnLoadMoreListener(WishContent.this);
                adapter.setOnRecyclerViewItemChildClickListener(WishContent.this);
                // Checks the accumulated list, so an empty follow-up page does not show the empty
                // state over earlier items.
                if (wishDetailResponseList.size()==0) {
                    noStatusLayout.setVisibility(View.VISIBLE);
                }else {
                    noStatusLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                // This path also shows the top toast; onError only logs.
                showTopToast();
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, requestId, WishResponse.class);
    }

    //点赞请求
    private void isPraise(String ids, int ispraise, String op) {
        // Type 1 marks a wish in the praise request.
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(ids);//商品id
        praiseRequest.setItemType(ispraise);//商品类型 1：wish 2：present
        praiseRequest.setOp(op);//类型 add ，remove
        // A final copy for the callback; later clicks overwrite the field.
        final int itemPosition = position;
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                Log.i("ee","----wishparise----"+response.getCount());
                // The position is captured when the request is sent, so the update goes to the
                // row that was clicked. The flag is flipped here; the count comes from the server.
                if (wishDetailResponseList.get(itemPosition).getHasPraised()==1){
                    wishDetailResponseList.get(itemPosition).setHasPraised(0);
                }else {
                    wishDetailResponseList.get(itemPosition).setHasPraised(1);
                }
                // The count passes through a string before parsing; for example, 12 becomes "12"
                // and then 12L.
                wishDetailResponseList.get(itemPosition).setPraises(Long.parseLong(response.getCount()+""));
                // Only that row is rebound.
                adapter.notifyItemChanged(itemPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, praiseRequest, ShopCartNum.class);
    }

    /**
     * Runs on the list's queue. When hasMore is false it ends loading and shows the footer.
     * Otherwise it waits delayMillis (1000 ms) and requests the next page if the network is up, or
     * else shows a toast and the footer.
     */
    @Override
    public void onLoadMoreRequested() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    adapter.addFooterView(notLoadingView);
                } else {
                    // Created on the main thread inside the posted runnable, so the delayed work
                    // also runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                // Reads ids and the cursor when the delay ends.
                                getWish(ids,pagable);
                            } else {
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
    //item点击事件
    @Override
    public void onItemChildClick(BaseAdapter adapter, View v, int position) {
        // Stored for the praise request, which captures it when sent.
        this.position = position;
        // Only the praise area is handled; other child ids fall through without effect.
        switch (v.getId()) {
            case R.id.item_wish__collect_layout://点赞
                if ("0".equals(isLogin)) {
                    // A viewer who is not logged in goes to LoginActivity for a result with
                    // request code 153, and "isPager" names this page.
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "WishContent"), 153);
                } else {
                    if (inspectNet()){
                        String op;
                        // hasPraised 1 sends "remove"; any other value sends "add".
                        if (wishDetailResponseList.get(position).getHasPraised() == 1) {
                            op = "remove";
                        } else {
                            op = "add";
                        }
                        isPraise(wishDetailResponseList.get(position).getId()+"", 1, op);
                    }else {
                        showTopToast();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the no-network layout reloads the first page once a connection exists; otherwise
        // the layout stays shown.
        switch (view.getId()){
            case R.id.no_wifi__layout://无网络
                if (inspectNet()){
                    getWish(ids,"");
                    listView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                }else {
                    listView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
