/*
 * Shows a vertical feed of community posts for one source id, loaded page by page from
 * discover/community. Each row supports avatar, like and delete actions. The constructor and a
 * click on no_wifi__layout load the first page with an empty token. Load-more sends the stored
 * pagable token after a one-second delay until hasMore turns false, and then a footer is added.
 * Like and delete send requests using the row index from the last child click, then update
 * expoUserBeanLists and the adapter in place when the server replies. isLogin, read from shared
 * preferences at construction and in updateIsLogin, decides whether a like click sends a request
 * or opens LoginActivity.
 */
package com.elvilio.ixrolix.content.homepager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.CommunityAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.ShopCartNum;
import com.elvilio.ixrolix.requestdata.PraiseRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.ixrolix.dto.discover.ExpoUserBean;
import com.ixrolix.dto.response.discover.CommunityResponse;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CommunityContent extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener,BaseAdapter.OnRecyclerViewItemChildClickListener,View.OnClickListener{
    private RecyclerView listView;
    private View view;
    public LinearLayout noStatusLayout;

    /**
     * Each instance keeps its own list, adapter and paging state; getCommunity reports to this
     * instance through this reference.
     */
    private CommunityContent context;
    private CommunityAdapter adapter;
    /**
     * Starts true. After that, every successful response sets it from getHasMore() == 1.
     */
    private boolean hasMore = true;
    protected View notLoadingView;
    private String pagable = "";
    /**
     * Holds only the latest page returned by the server.
     */
    private List<ExpoUserBean> expoUserBeanList;
    /**
     * Gathers every loaded page. The click handlers, isPraise and deleteCommunity all index into
     * this list.
     */
    private List<ExpoUserBean> expoUserBeanLists;
    /**
     * Refers to the same list object that was passed to the CommunityAdapter constructor on the
     * first page. deleteCommunity removes the row from it as well.
     */
    private List<ExpoUserBean> adapterBeans;
    /**
     * Row of the last child click. isPraise and deleteCommunity copy it when they build their
     * request.
     */
    private int position;
    /**
     * Holds the stored "flag" string. "0" (also the default) makes a like click open
     * LoginActivity.
     */
    private String isLogin;
    private String ids;

    public CommunityContent(Context context, String id) {
        this(context, null, id);
    }

    public CommunityContent(Context context, AttributeSet attrs, String id) {
        super(context, attrs);
        this.ids = id;
        view = inflate(context, R.layout.home_pager_community, this);
        this.context = this;
        // Read once here. onItemChildClick uses only this field, so a later change to the stored
        // flag takes effect only after updateIsLogin runs.
        isLogin = SharePrefUtil.getString("ixrolix", "flag","0",getContext());
        initView();
        if (inspectNet()){
            getCommunity(ids, "");
            listView.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
        }else {
            listView.setVisibility(GONE);
            noWifiLayout.setVisibility(VISIBLE);
        }
    }

    private void initView(){
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        listView = (RecyclerView) findViewById(R.id.home_pager_community__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        noStatusLayout.setVisibility(GONE);
        // Inflated detached from the list's parent. It is added as the adapter footer once paging
        // ends or the network check fails.
        notLoadingView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);

        // Created before any load, because both the first-page and later-page branches write into
        // it.
        expoUserBeanLists = new ArrayList<>();
        noWifiLayout.setOnClickListener(this);
    }
    public void updateIsLogin(){
        isLogin = SharePrefUtil.getString("ixrolix", "flag","0",getContext());
    }
    /**
     * Results go to this instance's list view and adapter. Empty pagables loads the first page and
     * rebuilds the adapter; any other token appends a page to the existing adapter.
     */
    public void getCommunity(String userId , String pagables){
        // userId is sent as the request source, together with the paging token. The same id is
        // reused for every later page.
        RequestId requestId = new RequestId();
        requestId.setSource(userId);
        requestId.setPagable(pagables);
        OkHttpClientManager.postAsyn("discover/community",
                new OkHttpClientManager.ResultCallback<CommunityResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        // Failures are logged. The list, token and hasMore are left unchanged,
                        // and a pending load-more is ended.
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        // A first-page failure only logs. The null check means a load-more failure
                        // reaches the adapter only when one has already been built.
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(CommunityResponse response) {
                        expoUserBeanList = response.getDatas();
                        // First page: the gathered list is rebuilt and a new adapter is created,
                        // with its load-more page size set to this page's count. For example, 10
                        // items with hasMore 1 and token "t1" make the next load-more request send
                        // "t1".
                        if ("".equals(pagables)){
                            expoUserBeanLists.clear();
                            expoUserBeanLists.addAll(expoUserBeanList);
                            adapter = new CommunityAdapter(expoUserBeanList);
                            adapterBeans = expoUserBeanList;
                            adapter.openLoadAnimation();
                            adapter.openLoadMore(expoUserBeanList.size(), true);
                            listView.setAdapter(adapter);
                            if (response.getHasMore() == 1){
                                hasMore = true;
                            }else {
                                hasMore = false;
                            }
                            pagable = response.getPagable();
                        }else {
                            // Later page: items are appended. When hasMore is not 1, the token is
                            // cleared to "" and hasMore becomes false, so the next load-more adds
                            // the footer instead of requesting again.
                            expoUserBeanLists.addAll(expoUserBeanList);
                            if (response.getHasMore() == 1){
                                hasMore = true;
                                pagable = response.getPagable();
                                adapter.notifyDataChangedAfterLoadMore(expoUserBeanList, true);
                            }else {
                                adapter.notifyDataChangedAfterLoadMore(expoUserBeanList, true);
                                hasMore = false;
                                pagable = "";
                            }
                        }
                        // Registered after every response, since a first-page reply replaces the
                        // adapter and the new one has no listeners yet.
                        adapter.setOnLoadMoreListener(context);
                        adapter.setOnRecyclerViewItemChildClickListener(context);

                        // The whole accumulated list is checked, so an empty later page keeps
                        // the earlier items visible.
                        if (expoUserBeanLists.size() == 0){
                            noStatusLayout.setVisibility(View.VISIBLE);
                        }else {
                            noStatusLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        showTopToast();
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }
                }, requestId, CommunityResponse.class);
    }

    /**
     * 点赞
     */
    private void isPraise(String itemId , int type , String op){
        // The caller passes type 3 and op "add" or "remove", chosen from the row's current
        // hasPraised flag.
        PraiseRequest praiseRequest = new PraiseRequest();
        praiseRequest.setItemId(itemId);
        praiseRequest.setItemType(type);
        praiseRequest.setOp(op);
        // The row index is copied now so that a click on another row before the reply arrives
        // cannot redirect the update.
        final int praisePosition = position;
        OkHttpClientManager.postAsyn("social/praise",
                new OkHttpClientManager.ResultCallback<ShopCartNum>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                    }

                    @Override
                    public void onResponse(ShopCartNum response) {
                        // praisePosition is the clicked row, captured when the request was sent.
                        // The flag is flipped locally, and the count comes from the server's reply.
                        if(expoUserBeanLists.get(praisePosition).getExpo().getHasPraised()==1){
                            expoUserBeanLists.get(praisePosition).getExpo().setHasPraised(0);
                        }else{
                            expoUserBeanLists.get(praisePosition).getExpo().setHasPraised(1);
                        }
                        expoUserBeanLists.get(praisePosition).getExpo().setPraises(Long.parseLong(""+response.getCount()));
                        adapter.notifyItemChanged(praisePosition);
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }
                }, praiseRequest, ShopCartNum.class);
    }

    /**
     * 删除圈子的动态
     */
    private void deleteCommunity(String itemId){
        RequestId requestId = new RequestId();
        requestId.setExpoId(itemId);
        // The row index is copied when the request is sent, so the removal applies to the row
        // whose delete was confirmed.
        final int removePosition = position;
        OkHttpClientManager.postAsyn("discover/expo/remove",
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        // Removes the row at the clicked position, captured when the request was
                        // sent.
                        expoUserBeanLists.remove(removePosition);
                        // The row is removed from both lists, so the list that clicks index into
                        // keeps matching the adapter. notifyItemRemoved then animates only that
                        // row.
                        adapterBeans.remove(removePosition);
                        adapter.notifyItemRemoved(removePosition);
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }
                }, requestId, ResponseData.class);
    }
    @Override
    public void onLoadMoreRequested() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // No further pages: the pending load-more is ended and the "no more" footer is
                // added.
                if (!hasMore){
                    adapter.notifyDataChangedAfterLoadMore(false);
                    adapter.addFooterView(notLoadingView);
                }else {

                    // After a one-second delay the next page is requested with the stored token.
                    // If inspectNet() fails, a toast is shown and paging is ended with the footer.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()){
                                getCommunity(ids, pagable);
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
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Saved for isPraise and deleteCommunity, which read it when they send their request.
        this.position = position;
        switch (view.getId()){
            case R.id.item_community__head_img:
                // getIsMe() == 1 opens the user's own home page. Any other value opens the other
                // user's page. Both pass the user id as a string extra "userId".
                if(expoUserBeanLists.get(position).getIsMe() == 1){
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), MyHomePagerActivity.class)
                            .putExtra("userId", ""+expoUserBeanLists.get(position).getUser().getId()));
                }else {
                    Application.getInstance().getCurrentActivity().startActivity(new Intent(getContext(), HerHomePagerActivity.class)
                            .putExtra("userId", ""+expoUserBeanLists.get(position).getUser().getId()));
                }

                break;
            case R.id.item_community__share:
                // The share view only offers deletion, and only on the user's own posts. Clicks on
                // other rows do nothing.
                if(expoUserBeanLists.get(position).getIsMe() == 1){
                    showDeleteDialog(""+expoUserBeanLists.get(position).getExpo().getId());
                }
                break;
            case R.id.item_community__collect://点赞
                // When not logged in, the like click opens LoginActivity for a result with request
                // code 153 and an "isPager" extra naming this page.
                if("0".equals(isLogin)){
                    Application.getInstance().getCurrentActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class)
                            .putExtra("isPager","CommunityContent"),153);
                }else {
                    if (inspectNet()) {
                        String op;
                        // An already-liked post (hasPraised 1) sends "remove". Any other value
                        // sends "add".
                        if (expoUserBeanLists.get(position).getExpo().getHasPraised() == 1) {
                            op = "remove";
                        } else {
                            op = "add";
                        }
                        isPraise("" + expoUserBeanLists.get(position).getExpo().getId(), 3, op);
                    } else {
                        showTopToast();
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_wifi__layout:
                if (inspectNet()){
                    getCommunity(ids,"");
                    listView.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                }else {
                    listView.setVisibility(GONE);
                    noWifiLayout.setVisibility(VISIBLE);
                }
                break;
            default:break;
        }
    }

    private void showDeleteDialog(final String id){
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, null);
        // The dialog is not cancelable, so only the cancel and submit buttons below can close it.
        final AlertDialog builder = new AlertDialog.Builder(Application.getInstance().getCurrentActivity()).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("确认删除此动态?");

        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the network check. If the check fails, only a toast is
                // shown and no delete request is sent.
                builder.dismiss();
                if (inspectNet()) {
                     deleteCommunity(id);
                } else {
                    showTopToast();
                }
            }

        });
    }
}
