/*
 * Shows a pull-to-refresh, paged list of community posts and handles the clicks on them.
 * getCommunity posts a page cursor to "discover/community": an empty cursor builds a new adapter
 * from the first page, and any other cursor appends the page to the existing adapter. The response
 * also sets the next cursor and the hasMore flag, which onLoadMoreRequested reads to decide
 * whether to fetch again or to show the end-of-list footer. Row clicks open a profile, ask to
 * delete an own post, or toggle a praise; the praise and delete callbacks change the accumulated
 * list and the adapter at the row clicked when the request was sent. The list, adapter, cursor and
 * empty-state views are static, so they are shared by every instance and last across instances.
 */
package com.elvilio.ixrolix.content.findpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.CommunityAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.ixrolix.dto.discover.ExpoUserBean;
import com.ixrolix.dto.response.discover.CommunityResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CommunityContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private View view;
    /**
     * Holds the most recently constructed instance, so the static getCommunity callback can
     * register it as the adapter's load-more and child-click listener.
     */
    private static CommunityContent context;
    /**
     * Only the page from the latest response; a first page is also handed to the new adapter.
     */
    private static List<ExpoUserBean> expoUserBeanList;
    /**
     * Every post loaded since the last first-page load, kept in the same order as the adapter's
     * rows, so a click position indexes both.
     */
    private static List<ExpoUserBean> expoUserBeanLists;
    private static CommunityAdapter adapter;
    private static RecyclerView listView;
    protected View notLoadingView;
    /**
     * Set from each response's hasMore flag, where only the value 1 means more pages remain.
     */
    private static boolean hasMore = true;
    /**
     * Cursor sent with the next load-more request; an empty string makes getCommunity do a fresh
     * first-page load instead of appending.
     */
    private static String pagable = "";
    public static LinearLayout noStatusLayout;
    public static ImageView noStatusImage;
    public TextView login;
    /**
     * Row of the last child click; isPraise and deleteCommunity copy it when they send their
     * request.
     */
    private int position;
    private int s;
    private SwipeRefreshLayout refresh;


    public CommunityContent(Context context) {
        this(context, null);
    }

    public CommunityContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the findViewById calls in initView search
        // this layout.
        view = inflate(context, R.layout.find_pager, this);
        this.context = this;

        initView();

    }

    public void initView() {

        refresh = (SwipeRefreshLayout) findViewById(R.id.find__refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_light));
        refresh.setOnRefreshListener(this);

        listView = (RecyclerView) findViewById(R.id.find__listview);
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManagers);

        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        noWifiLayout =  (LinearLayout) findViewById(R.id.no_wifi__layout);
        noStatusImage = (ImageView) findViewById(R.id.__no_status_image);
        login = (TextView) findViewById(R.id.__no_status_login);
        login.setOnClickListener(this);


        // Footer shown once paging stops; inflated without attaching, so it only appears when
        // addFooterView is called.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        expoUserBeanLists = new ArrayList<>();

        noStatusLayout.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        noStatusImage.setVisibility(View.GONE);
        noWifiLayout.setOnClickListener(this);

        // Clears the inherited flag so the first online call to isNetWork loads page one.
        isOne = false;
    }

    /**
     * Loads the first page only on the first online call, so later calls only switch between the
     * list and the inherited no-network layout. When offline with posts already loaded, the list
     * stays visible and only a toast is shown.
     */
    public void isNetWork(){
        if (inspectNet()) {
            if (!isOne) {
                getCommunity("");
                isOne = true;
            }
            refresh.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            if (expoUserBeanLists.size() > 0){
                showTopToast();
            } else {
                refresh.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static so it can be called without an instance. All callbacks touch the static views and
     * lists, so initView must have run first.
     */
    public static void getCommunity(final String pagables){
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("discover/community", new OkHttpClientManager.ResultCallback<CommunityResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(Application.getInstance().getBaseContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                // Only a load-more request ends the adapter's loading state here; a failed
                // first-page load leaves the current list and adapter as they are.
                if (!"".equals(pagables) && adapter != null){
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onResponse(CommunityResponse response) {
                expoUserBeanList = response.getDatas();
                if ("".equals(pagables)){
                    expoUserBeanLists.clear();
                    expoUserBeanLists.addAll(expoUserBeanList);
                    // A new adapter replaces the old one on every first-page load, dropping any
                    // footer or loading state it had.
                    adapter = new CommunityAdapter(expoUserBeanList);
                    adapter.openLoadAnimation();
                    // Passes the first page's size to the adapter's load-more setup.
                    adapter.openLoadMore(expoUserBeanList.size(), true);
                    listView.setAdapter(adapter);
                    if (response.getHasMore() == 1){
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // Here the cursor is stored whether or not more pages remain; the append
                    // branch below clears it when hasMore is not 1.
                    pagable = response.getPagable();
                } else {
                    expoUserBeanLists.addAll(expoUserBeanList);
                    if (response.getHasMore() == 1){
                        hasMore = true;
                        pagable = response.getPagable();
                        // The appended page is added to the accumulated list and to the adapter,
                        // so both keep the same length and order.
                        adapter.notifyDataChangedAfterLoadMore(expoUserBeanList, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(expoUserBeanList, true);
                        hasMore = false;
                        pagable = "";
                    }
                }
                // Registered again after every response because a first-page load creates a new
                // adapter that has no listeners yet.
                adapter.setOnLoadMoreListener(context);
                adapter.setOnRecyclerViewItemChildClickListener(context);
                // The empty state is based on the accumulated list, not only on the page just received.
                if (expoUserBeanLists.size() == 0){
                    noStatusLayout.setVisibility(View.VISIBLE);
                    noStatusImage.setVisibility(View.VISIBLE);
                } else {
                    noStatusLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                if (!"".equals(pagables) && adapter != null){
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, pagerRequest, CommunityResponse.class);
    }

    private void isPraise(String id, int type, String attitude){
        PraiseRequest data = new PraiseRequest();
        data.setItemId(id);
        data.setItemType(type);
        data.setOp(attitude);
        // Copies the clicked row now; a later click changes this.position before the response
        // arrives.
        final int position = this.position;
        OkHttpClientManager.postAsyn("social/praise", new OkHttpClientManager.ResultCallback<ShopCartNum>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ShopCartNum response) {
                // Uses the row that was clicked when this request was sent.
                if (expoUserBeanLists.get(position).getExpo().getHasPraised() == 1){
                    expoUserBeanLists.get(position).getExpo().setHasPraised(0);
                } else {
                    expoUserBeanLists.get(position).getExpo().setHasPraised(1);
                }
                // The count is turned into a string and parsed back to a long. For example, after
                // an "add" the flag becomes 1 and the shown count becomes the server's count.
                expoUserBeanLists.get(position).getExpo().setPraises(Long.parseLong(""+response.getCount()));
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, data, ShopCartNum.class);
    }

    private void deleteCommunity(String id){
        RequestId requestId = new RequestId();
        requestId.setExpoId(id);
        // Copied for the same reason as in isPraise, so the callback removes the row that was
        // confirmed.
        final int position = this.position;
        OkHttpClientManager.postAsyn("discover/expo/remove", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // Removes the row that was clicked when the delete was requested.
                expoUserBeanLists.remove(position);
                // Removing from the accumulated list and from the adapter at the same index keeps
                // later click positions lined up.
                adapter.remove(position);
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs on the UI thread through the RecyclerView's queue, so the adapter is changed
        // outside the scroll callback that asked for more.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no more pages, loading ends and the footer is added, so the user sees the
                // end of the list.
                if (!hasMore){
                    adapter.notifyDataChangedAfterLoadMore(false);
                    adapter.addFooterView(notLoadingView);
                } else {
                    // Waits one second before fetching the next page; the Handler is created
                    // inside the posted Runnable, so it uses the UI thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()){
                                // Sends the cursor stored by the last response, so the server
                                // returns the page after it.
                                getCommunity(pagable);
                            } else {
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
    public void onItemChildClick(BaseAdapter adapter, View view, final int position) {
        // Read before the switch but used only by the praise case; a missing value defaults to
        // "0", which is treated as not logged in.
        String isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", getContext());
        // Stored so the praise and delete requests started from this click know which row to
        // update.
        this.position = position;
        switch (view.getId()){
            case R.id.item_community__head_img :
                // Own posts open the own home page and others open the other home page, both with
                // the author's id as a string extra; a row with no user does nothing.
                if (expoUserBeanLists.get(position).getIsMe() == 1){
                    if (expoUserBeanLists.get(position).getUser() != null) {
                        Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class).putExtra("userId", "" + expoUserBeanLists.get(position).getUser().getId()));
                    }
                } else {
                    if (expoUserBeanLists.get(position).getUser() != null) {
                        Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class).putExtra("userId", "" + expoUserBeanLists.get(position).getUser().getId()));
                    }
                }
                break;
            case R.id.item_community__share:
                // For own posts this button opens the delete confirmation; for other posts it does
                // nothing.
                if (expoUserBeanLists.get(position).getIsMe() == 1){
                    showDeleteDialog(""+expoUserBeanLists.get(position).getExpo().getId());
                }
                break;
            case R.id.item_community__collect :
                if ("0".equals(isLogin)){
                    // Starts login for a result with request code 153 and marks this screen as the
                    // source in the extra.
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "CommunityContent"), 153);
                } else {
                    if (inspectNet()) {
                        String type;
                        // The operation is chosen from the current state: a row with hasPraised 1
                        // sends "remove", and any other value sends "add". The response then flips
                        // the flag.
                        if (expoUserBeanLists.get(position).getExpo().getHasPraised() == 1) {
                            type = "remove";
                        } else {
                            type = "add";
                        }
                        isPraise("" + expoUserBeanLists.get(position).getExpo().getId(), 3, type);
                    } else {
                        showTopToast();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    refresh.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                    // Retries a fresh first-page load once the connection is back.
                    getCommunity("");
                } else {
                    refresh.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.__no_status_login:
                Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class).putExtra("isPager", "CommunityContent"), 153);
                break;
        }
    }

    @Override
    public void onRefresh() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (inspectNet()) {
                    if (adapter != null) {
                        // Removing the end-of-list footer before reloading stops it from staying
                        // under the new first page.
                        adapter.removeFooterView(notLoadingView);
                    }
                    getCommunity("");
                    // The spinner is stopped as soon as the request is sent, not when the response
                    // arrives.
                    refresh.setRefreshing(false);
                } else {
                    showTopToast();
                    refresh.setRefreshing(false);
                }
            }
        });
    }

    private void showDeleteDialog(final String id) {
        View dialog_view = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, null);
        // Built on the activity held in MainActivity.mainActivity rather than this view's context.
        // Because it is not cancelable, only the two buttons close it.
        final AlertDialog builder = new AlertDialog.Builder(MainActivity.mainActivity).create();
        builder.setView(dialog_view);
        builder.setCancelable(false);
        builder.show();
        TextView title = (TextView) dialog_view.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) dialog_view.findViewById(R.id.alert_dialog_message);
        // The title is the app name followed by a fixed suffix, and the message is a fixed prompt
        // asking to confirm the delete.
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("确定删除此动态?");
        dialog_view.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        dialog_view.findViewById(R.id.alert_dialog__submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                builder.dismiss();
                // The connection is checked again on confirm because it may have dropped while the
                // dialog was open.
                if (inspectNet()) {
                    deleteCommunity(id);
                } else {
                    showTopToast();
                }
            }
        });
    }
}
