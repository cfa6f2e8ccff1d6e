/*
 * Shows one user's gifts as a paged RecyclerView list and lets the viewer praise a gift or open
 * its video. getGift posts the user id and a cursor to user/gift. An empty cursor loads the first
 * page, resets the accumulated list and installs a new MyGiftAdapter. Later pages are appended
 * when the adapter's load-more callback fires while hasMore is true. The cursor and hasMore are
 * shared by the response callback and onLoadMoreRequested. A child click stores the row position,
 * which isPraise copies so its reply updates that row. A network check decides whether the list or
 * the no-network layout is shown.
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
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyGiftAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.present.PresentDetailReponse;
import com.ixrolix.dto.response.user.UserGiftResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * des：ta的礼物页面
 */
public class GiftContent extends BaseLinearLayout
        implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {
    /**
     * Root returned by inflating the page layout into this view; the list and empty-state views
     * are looked up from it.
     */
    private View view;
    protected static final int PAGE_SIZE = 10;
    protected int TOTAL_COUNTER = 20;
    protected int delayMillis = 1000;
    protected int mCurrentCounter = 0;
    protected View notLoadingView;
    private MyGiftAdapter adapter;
    private RecyclerView listView;
    private LinearLayout noStatusLayout;
    private String isLogin;
    private int position;
    private String userId;
    /**
     * Set from the server's hasMore flag (1 means true) on each successful response;
     * onLoadMoreRequested reads it to choose between fetching a page and showing the end footer.
     */
    private boolean hasMore=false;
    /**
     * Cursor for the next page. An empty string makes getGift load the first page and reset the
     * list, and it is set back to empty once the server reports no more pages.
     */
    private String pagable="";
    /**
     * Every item loaded so far, in page order; the click and praise handlers index into it by row
     * position.
     */
    private List<PresentDetailReponse> presentDetailReponseList;
    /**
     * Items of the most recent response only, replaced on each success.
     */
    private List<PresentDetailReponse> presentDetailReponseLists;

    public GiftContent(Context context, AttributeSet attrs, String ids) {
        super(context, attrs);
        view = inflate(context, R.layout.home_pager_gift, this);
        // The stored flag defaults to "0", which onItemChildClick treats as not logged in.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        // Id of the user whose gifts are listed; it is sent with every user/gift request.
        userId = ids;
        Log.i("ee--","---"+userId);
        initView();
        // Created before any response can arrive, since the asynchronous callback clears and fills
        // it.
        presentDetailReponseList=new ArrayList<>();
        if (inspectNet()) {
            // An empty cursor asks for the first page.
            getGift("");
            listView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    public GiftContent(Context context, String ids) {
        this(context, null, ids);
    }

    private void initView() {
        // Assigns the inherited no-network layout, looked up on this view; the other views are
        // looked up on the inflated root.
        noWifiLayout= (LinearLayout) findViewById(R.id.no_wifi__layout);
        noStatusLayout = (LinearLayout) view.findViewById(R.id.__no_status);
        listView = (RecyclerView) view.findViewById(R.id.home_pager_gift__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        noWifiLayout.setOnClickListener(this);
        // Inflated with the list's parent only for layout parameters and left unattached; it
        // becomes the adapter footer when no further page will load.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
    }

    //重新读取登录状态
    public void updateIsLogin() {
        // Without this call the click handler keeps the flag read at construction, so a viewer who
        // logged in later would still be sent to LoginActivity.
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
    }

    //获取礼物
    private void getGift(final String pagables) {
        // pagables is the cursor: "" means the first page, and onResponse and both error callbacks
        // branch on it.
        RequestId requestId = new RequestId();
        requestId.setUserId(userId);
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/gift", new OkHttpClientManager.ResultCallback<UserGiftResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                // Failures are logged; the list, cursor and hasMore stay as they were. A failed
                // next-page load ends the adapter's loading state.
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                // Only a next-page load has an open load-more state to end; on a first-page
                // failure the adapter may not exist yet.
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onResponse(UserGiftResponse response) {
                presentDetailReponseLists = response.getItems();
                // First page, from the constructor or the no-network retry: the accumulated list
                // is rebuilt and a fresh adapter replaces any earlier one.
                if ("".equals(pagables)) {
                    presentDetailReponseList.clear();
                    presentDetailReponseList.addAll(presentDetailReponseLists);
                    adapter = new MyGiftAdapter(presentDetailReponseLists, true);
                    adapter.openLoadAnimation();
                    listView.setAdapter(adapter);
                    // Load-more is opened with the first page's item count; for example, a first
                    // page of 10 gifts passes 10.
                    adapter.openLoadMore(presentDetailReponseLists.size(), true);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // The cursor is stored even when hasMore is false, because onLoadMoreRequested
                    // checks hasMore before using it.
                    pagable = response.getPagable();
                } else {
                    // A next page is appended to the accumulated list and also handed to the
                    // adapter.
                    presentDetailReponseList.addAll(presentDetailReponseLists);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        adapter.notifyDataChangedAfterLoadMore(presentDetailReponseLists, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(presentDetailReponseLists, true);
                        hasMore = false;
                        // With no pages left, the cursor is cleared to the first-page value.
                        pagable = "";
                    }
                }
                // Set after every response because a first-page response creates a new adapter
                // that has no listeners yet.
                adapter.setOnLoadMoreListener(GiftContent.this);
                adapter.setOnRecyclerViewItemChildClickListener(GiftContent.this);
                // The empty-state layout follows the accumulated list, so an empty later page does
                // not show it when earlier pages had items.
                if (presentDetailReponseList.size()==0) {
                    noStatusLayout.setVisibility(View.VISIBLE);
                }else {
                    noStatusLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                // Unlike onError, this path also shows the top toast.
                showTopToast();
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, requestId, UserGiftResponse.class);
    }

    //点赞请求
    private void isPraise(String ids, int ispraise, String op) {
        // Item type 2 marks a gift. op is "add" or "remove", chosen by onItemChildClick from the
        // row's current state.
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(ids);//商品id
        praiseRequest.setItemType(ispraise);//商品类型 1：wish 2：present
        praiseRequest.setOp(op);//类型 add ，remove
        // A final local is needed for the anonymous callback; the field itself is overwritten by
        // every later click.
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
                // row that was clicked. The praised flag is flipped here; only the count comes
                // from the server.
                if (presentDetailReponseList.get(itemPosition).getHasPraised()==1){
                    presentDetailReponseList.get(itemPosition).setHasPraised(0);
                }else {
                    presentDetailReponseList.get(itemPosition).setHasPraised(1);
                }
                // The count is turned into a long through its string form; for example, a count of
                // 7 becomes "7" and then 7L.
                presentDetailReponseList.get(itemPosition).setPraises(Long.parseLong(response.getCount()+""));
                // Only the changed row is redrawn.
                adapter.notifyItemChanged(itemPosition);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, praiseRequest, ShopCartNum.class);
    }

    /**
     * Posts to the list's message queue. When hasMore is false it ends loading and adds the end
     * footer. Otherwise it waits delayMillis (1000 ms) and fetches the page at the current cursor.
     * Without network, a toast is shown and the same footer path runs.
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
                    // This Handler is created inside a runnable posted to the view, so it is bound
                    // to the main thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                // pagable is read when the delay ends, not when load-more was
                                // requested.
                                getGift(pagable);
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
        // Kept for the praise request, which captures it when the request is sent.
        this.position = position;
        // Two targets are handled: the praise area, which needs login and network, and the whole
        // item, which opens the video; other child ids are ignored.
        switch (v.getId()) {
            case R.id.item_gift__collect_layout://点赞
                if ("0".equals(isLogin)) {
                    // Opens login for a result with request code 153, and the "isPager" extra
                    // names this page.
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "GiftContent"), 153);
                } else {
                    if (inspectNet()){
                        String op;
                        // A row with hasPraised 1 sends "remove" and any other value sends "add";
                        // the flag itself changes only when the server replies.
                        if (presentDetailReponseList.get(position).getHasPraised() == 1) {
                            op = "remove";
                        } else {
                            op = "add";
                        }
                        isPraise(presentDetailReponseList.get(position).getId()+"", 2, op);
                    }else {
                        showTopToast();
                    }
                }
                break;
            case R.id.item_gift__layout://跳转播放视频页面
                // The video screen opens only when the URL is non-null and its string form is
                // non-empty; otherwise the click does nothing.
                if(presentDetailReponseList.get(position).getVideoUrl() != null &&
                        presentDetailReponseList.get(position).getVideoUrl().toString().length() > 0){
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), PlayVideoActivity.class).putExtra("url",presentDetailReponseList.get(position).getVideoUrl()));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the no-network layout retries the first page if a connection exists; otherwise
        // the layout stays shown.
        switch (view.getId()){
            case R.id.no_wifi__layout://无网络
                if (inspectNet()){
                    getGift("");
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
