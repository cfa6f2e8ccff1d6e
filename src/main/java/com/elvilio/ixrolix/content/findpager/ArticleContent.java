/*
 * Article tab of the discover page: a pull-to-refresh list of articles loaded page by page from
 * selection/list. getArticle is driven by a pagable cursor: an empty cursor loads the first page
 * and replaces the adapter, while a non-empty one appends the next page through the adapter's
 * load-more. selectionInfoLists collects every loaded item and is indexed by adapter positions for
 * clicks, praise and initCollect, so it must keep the adapter's order. isNetWork loads the first
 * page once and toggles the no-network layout. onRefresh and the no-network tap reset the cursor,
 * onLoadMoreRequested fetches the next page after a short delay, and a praise tap sends
 * social/praise and then redraws that row.
 */
package com.elvilio.ixrolix.content.findpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.find.ArticleCommentActivity;
import com.elvilio.ixrolix.activity.find.ArticleDetailsActivity;
import com.elvilio.ixrolix.adapter.ArticleAdapter;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.discover.SelectionInfo;
import com.ixrolix.dto.response.discover.SelectionListResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面->文章
 */
public class ArticleContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener,
        BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView listView;//文章列表
    private SwipeRefreshLayout refresh;
    private LinearLayout noStatusLayout;//没有内容图片
    private ImageView noStatusImage;//没有内容图片
    private TextView login;//请登录
    private ArticleAdapter adapter;//列表适配器
    /**
     * Only the most recent page from the server; selectionInfoLists below holds every loaded page.
     */
    private List<SelectionInfo> selectionInfoList;
    private List<SelectionInfo> selectionInfoLists;
    /**
     * Row of the last item child click.
     */
    private int position;
    /**
     * 是否有下一页
     */
    private boolean hasMore = true;
    /**
     * Empty means the next getArticle loads the first page and replaces the list. Otherwise it is
     * the server's cursor for the following page.
     */
    private String pagable="";
    private View view;
    /**
     * This view itself, kept so the anonymous callbacks below can register it as the adapter's
     * listeners.
     */
    private ArticleContent context;


    public ArticleContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout before initView looks up its
        // children.
        view = inflate(context, R.layout.find_pager,this);
        this.context = this;
        initView();
    }

    public ArticleContent(Context context) {
        this(context,null);
    }

    /**
     * Sets up the refresh spinner colour, a vertical list and the empty and no-network views,
     * starts with the empty state hidden, and clears isOne so the first online isNetWork loads
     * data.
     */
    private void initView() {
        refresh = (SwipeRefreshLayout) findViewById(R.id.find__refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_light));
        refresh.setOnRefreshListener(this);
        listView = (RecyclerView) findViewById(R.id.find__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        noStatusLayout= (LinearLayout) findViewById(R.id.__no_status);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noStatusImage = (ImageView) findViewById(R.id.__no_status_image);
        login= (TextView) findViewById(R.id.__no_status_login);
        login.setOnClickListener(this);
        selectionInfoLists = new ArrayList<>();
        noStatusLayout.setVisibility(GONE);
        login.setVisibility(GONE);
        noStatusImage.setVisibility(GONE);
        noWifiLayout.setOnClickListener(this);
        isOne = false;
    }

    /**
     * When online, it loads the first page only on the first call and always shows the list. When
     * offline with items already loaded, it shows the list's toast and keeps the list. When
     * offline with nothing loaded, it swaps the list for the no-network layout.
     */
    public void isNetWork() {
        if (inspectNet()){
            if (!isOne){
                // On a fresh view pagable is still "", so this takes the first-page path.
                getArticle(pagable);
                isOne = true;
            }
            refresh.setVisibility(view.VISIBLE);
            noWifiLayout.setVisibility(view.GONE);
        }else {
            if (selectionInfoLists.size()>0){
                showTopToast();
            }else {
                refresh.setVisibility(view.GONE);
                noWifiLayout.setVisibility(view.VISIBLE);
            }
        }
    }

    /**
     * 更新指定位置文章的点赞状态、点赞数和阅读数
     */
    public void initCollect(int position,int status,String collectNum,String readNum) {
        // Status 1 marks the article as praised; any other value clears it. The position must be a
        // valid index in selectionInfoLists, or get throws.
        if (status == 1) {
            selectionInfoLists.get(position).setHasPraised(1);
        } else {
            selectionInfoLists.get(position).setHasPraised(0);
        }
        // Both counts are parsed with Integer.parseInt, so "12" becomes 12, and a non-numeric or
        // empty string throws NumberFormatException before the row is redrawn.
        selectionInfoLists.get(position).setLoveCount(Integer.parseInt(collectNum));
        selectionInfoLists.get(position).setReadCount(Integer.parseInt(readNum));

        //刷新adapter，做涮新ui显示处理。
        adapter.notifyItemChanged(position);
    }

    /**
     * The empty-string check on pagables separates a refresh from a load-more in every callback. A
     * refresh clears the collected list and builds a new adapter; a load-more appends and tells
     * the existing adapter. Errors on a load-more close its footer, while errors on a refresh only
     * show or log the message.
     */
    public void getArticle(final String pagables) {
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("selection/list", new OkHttpClientManager.ResultCallback<SelectionListResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(Application.getInstance().getBaseContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                if (!"".equals(pagables)) {
                    // Ends the pending load-more; the cursor is kept and a refresh starts again.
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onResponse(SelectionListResponse response) {
                // A null list skips the whole update: hasMore, pagable and the adapter stay as
                // they were, and only the empty state is shown.
                selectionInfoList = response.getList();
                if (selectionInfoList != null) {
                    if ("".equals(pagables)) {
                        // The accumulated list is cleared before the first page is added, so
                        // positions start again at 0 and match the new adapter.
                        selectionInfoLists.clear();
                        selectionInfoLists.addAll(selectionInfoList);
                        adapter = new ArticleAdapter(selectionInfoList);
                        adapter.openLoadAnimation();//开启上滑动画
                        adapter.openLoadMore(selectionInfoList.size(),true);
                        listView.setAdapter(adapter);

                        // Only 1 means another page exists; any other value ends paging.
                        if (response.getHasMore() == 1) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // Kept even when hasMore is false; onLoadMoreRequested checks hasMore
                        // first, so this cursor is then not used.
                        pagable = response.getPagable();
                    } else {
                        selectionInfoLists.addAll(selectionInfoList);
                        if (response.getHasMore() == 1) {//有下一页
                            hasMore = true;
                            pagable = response.getPagable();
                            adapter.notifyDataChangedAfterLoadMore(selectionInfoList,true);
                        }else {
                            adapter.notifyDataChangedAfterLoadMore(selectionInfoList,true);
                            hasMore = false;
                            // Cleared on the last page, so a later getArticle(pagable) would count
                            // as a refresh. hasMore being false stops onLoadMoreRequested from
                            // making that call.
                            pagable = "";
                        }
                    }
                    // Set again after each successful response because the first-page path creates
                    // a new adapter without listeners.
                    adapter.setOnLoadMoreListener(context);

                    adapter.setOnRecyclerViewItemChildClickListener(context);
                    // Judges every page loaded so far.
                    if (selectionInfoLists.size() == 0) {//没有内容
                        noStatusLayout.setVisibility(VISIBLE);
                        noStatusImage.setVisibility(VISIBLE);
                    } else {
                        noStatusLayout.setVisibility(GONE);
                    }
                } else {
                    if (selectionInfoList == null || selectionInfoList.size() == 0) {//没有内容
                        noStatusLayout.setVisibility(VISIBLE);
                        noStatusImage.setVisibility(VISIBLE);
                    } else {
                        noStatusLayout.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                if (!"".equals(pagables)) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, pagerRequest, SelectionListResponse.class);
    }

    /**
     * 点赞
     */
    private void isPraise(String itemId, int itemType, final String op) {
        // Captures the item object rather than its index, so the response updates the article that
        // was tapped even if the list changed in between.
        final SelectionInfo praisedInfo = selectionInfoLists.get(position);
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(itemId);
        praiseRequest.setItemType(itemType);
        praiseRequest.setOp(op);
        // The response is read only for its count, which becomes the new praise total.
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                // On either error the item keeps its old praise state and count.
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                // Sets the state from the op that was sent; only the count comes from the server.
                if ("remove".equals(op)) {//取消点赞-->未点赞
                    praisedInfo.setHasPraised(0);
                } else {//点赞
                    praisedInfo.setHasPraised(1);
                }
                praisedInfo.setLoveCount(response.getCount());
                // The row is looked up again at response time. If a refresh replaced the list
                // meanwhile, the old object is gone, indexOf returns -1 and no row is redrawn.
                int praisedPosition = selectionInfoLists.indexOf(praisedInfo);
                if (praisedPosition >= 0) {
                    adapter.notifyItemChanged(praisedPosition);
                }
            }

            @Override
            public void onOtherError(Request request, Exception exception) {
                Log.e("xxxxxx", "onError , e = " + exception.getMessage());
            }
        }, praiseRequest, ShopCartNum.class);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the list's queue so the check and any adapter change run after the adapter's
        // own load-more callback returns.
        listView.post(new Runnable() {
            @Override
            public void run() {

                // Closes the load-more footer at once when the last response said there is nothing
                // more.
                if (!hasMore) {//没有下一页时
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // The handler is made on the main thread inside the posted runnable, so the
                    // next page is requested about 1000 ms later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()){
                                getArticle(pagable);
                            }else {
                                showTopToast();
                                // Closes the load-more footer without fetching, so the user can
                                // trigger load-more again later.
                                adapter.notifyDataChangedAfterLoadMore(false);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Read on every tap; only "0" is treated as logged out, and only the praise button checks
        // it.
        String isLogin =  SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        // Read by isPraise to pick the row being praised.
        this.position=position;
        switch (view.getId()){
            case R.id.item_find_article__layout:
                // Opens the article details for a result with code 39, passing the item and its
                // row.
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), ArticleDetailsActivity.class)
                        .putExtra("selectionInfo", selectionInfoLists.get(position)).putExtra("position", position)
                , 39);
                break;

            case R.id.item_find_article__comment_layout:
                // Sends the article id as a string with its row, for a result with code 40.
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), ArticleCommentActivity.class)
                        .putExtra("id", "" + selectionInfoLists.get(position).getId()).putExtra("position", position)
                        , 40);
                break;
            case R.id.item_find_article__collect_layout:
                if ("0".equals(isLogin)){
                    //调出登录界面
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager","CommunityContent"),153);
                }else {
                    if (inspectNet()){
                        String op;
                        // The op follows the current state: an article already praised (1) sends
                        // "remove", and any other state sends "add".
                        if (selectionInfoLists.get(position).getHasPraised() == 1) {
                            op = "remove";
                        } else {
                            op = "add";
                        }
                        isPraise("" + selectionInfoLists.get(position).getId(), 5, op);
                    }else {
                        showTopToast();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.__no_status_login:
                //调出登录界面
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager","CommunityContent"),153);
                break;

            case R.id.no_wifi__layout:
                // A tap while online resets the cursor and reloads the first page; while offline
                // it leaves the no-network layout showing.
                if (inspectNet()){
                    refresh.setVisibility(view.VISIBLE);
                    noWifiLayout.setVisibility(view.GONE);
                    pagable = "";
                    getArticle(pagable);
                }else {
                    refresh.setVisibility(view.GONE);
                    noWifiLayout.setVisibility(view.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Posted to the list's queue. The spinner is stopped as soon as the request is sent, not
        // when the response arrives.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (inspectNet()){
                    // Resetting the cursor makes getArticle take the first-page path, which
                    // replaces the collected list and the adapter.
                    pagable = "";
                    getArticle(pagable);
                    refresh.setRefreshing(false);
                }else {
                    showTopToast();
                    refresh.setRefreshing(false);
                }
            }
        });
    }
}
