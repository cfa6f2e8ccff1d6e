/*
 * Lists the user's addresses from user/myAddress in a paged RecyclerView and lets a row be made
 * the default, edited, deleted, or handed back to the caller. getAddress fetches one page. An
 * empty token starts over and builds a new adapter, and any other token appends. Each response
 * stores hasMore and the next pagable token, which onLoadMoreRequested sends back. The lists field
 * mirrors every loaded row and is what taps index into, while position holds the last tapped row
 * for the delete dialog and the follow-up requests. Adding and editing go to AddAddressActivity
 * with request code 35, and a result of 25 carrying isUpdate reloads from the first page.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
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
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyAddressAdapter;
import com.elvilio.ixrolix.requestdata.AddressIdRequest;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.ixrolix.dto.response.user.UserAddressResponse;
import com.ixrolix.dto.user.UserAddressInfo;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 我的地址管理.
 *
 */
public class MyAddressActivity extends AbstractActivity implements BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener, BaseAdapter.RequestLoadMoreListener {

    /**
     * Rebuilt on each first-page load; later pages and removals go through the existing instance.
     */
    private MyAddressAdapter adapter;

    private RecyclerView listView;

    private ImageView back;

    private TextView title,addAddress;

    private LinearLayout noStatusLayout,nodataLayout,parent;

    /**
     * Intent extra key for the screen's mode; its value lands in flag and decides whether a row
     * tap returns the address.
     */
    public static final String ADDREDSS_FLAG = "address_flag";

    /**
     * initView overwrites this with the intent extra, which is null when the caller sets none.
     */
    private String flag = "0";

    /**
     * Every row loaded so far across pages, in adapter order; all taps index into this list.
     */
    List<UserAddressInfo> lists = new ArrayList<>();
    /**
     * Holds only the rows of the most recent response.
     */
    List<UserAddressInfo> list = new ArrayList<>();
    /**
     * Row of the last child-view tap, read later by the delete dialog and when the set-default
     * and remove requests are sent.
     */
    private int position = 0;
    /**
     * True when the last response had hasMore == 1; onLoadMoreRequested reads it before fetching.
     */
    private boolean hasMore = true;
    /**
     * Token for the next page, passed back to getAddress; an empty string means the first page.
     */
    private String pagable = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();

    }

    /**
     * 数据初始化_加载控件
     */
    private void initView(){
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("地址管理");
        back = ((ImageView) findViewById(R.id.base_toolbar__left));
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        flag = getIntent().getStringExtra(ADDREDSS_FLAG);
        noStatusLayout = (LinearLayout) findViewById(R.id.__no_status);
        nodataLayout = (LinearLayout) findViewById(R.id.content_my_address__no_data);
        parent = (LinearLayout) findViewById(R.id.content_my_address__parent_layout);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        addAddress = (TextView) findViewById(R.id.content_my_address_add_address);
        listView = (RecyclerView)findViewById(R.id.content_my_address_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        // Footer shown when a later page can't be fetched; it is inflated against the list's
        // parent without being attached, so its layout params fit.
        notLoadingView = LayoutInflater.from(getBaseContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        back.setOnClickListener(this);
        addAddress.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

            // Offline, the list stays hidden and the no-wifi panel fills the screen until a tap on
            // it retries.
            if (inspectNet()) {
                getAddress("");
                noWifiLayout.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
            } else {
                noWifiLayout.setVisibility(View.VISIBLE);
                parent.setVisibility(View.GONE);
            }
    }

    /**
     * 获取地址列表
     */
    private void getAddress(String pagables){
        // pagables is the page token: "" asks for the first page and resets the list, and any
        // other value asks for the page after it and appends.
        PagerRequest pagerRequest = new PagerRequest();
        pagerRequest.setPagable(pagables);
        OkHttpClientManager.postAsyn("user/myAddress", new OkHttpClientManager.ResultCallback<UserAddressResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(UserAddressResponse response) {
                list = response.getAddresses();
                // First page: a new adapter is built from this response, so rows and listeners
                // from earlier loads go with the old one.
                if ("".equals(pagables)) {
                    lists.clear();
                    lists.addAll(list);
                    adapter = new MyAddressAdapter(response.getAddresses());
                    adapter.openLoadAnimation();
                    adapter.openLoadMore(list.size(), true);
                    listView.setAdapter(adapter);

                    if (response.getHasMore() == 1){
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    pagable = response.getPagable();
                } else {
                    // Later page: rows are appended to lists and, through
                    // notifyDataChangedAfterLoadMore, to the adapter, so both keep the same order.
                    lists.addAll(list);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        adapter.notifyDataChangedAfterLoadMore(list, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(list, true);
                        // On the last page the token is cleared, and hasMore false stops
                        // onLoadMoreRequested from calling getAddress again.
                        hasMore = false;
                        pagable = "";
                    }
                }

                // The accumulated list is checked, so the empty state shows only when no address
                // is loaded at all.
                if (lists.size() == 0) {
                    noStatusLayout.setVisibility(View.VISIBLE);
                    nodataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else {
                    noStatusLayout.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Listeners are set after every response because the first-page branch may have
                // just built a fresh adapter.
                adapter.setOnLoadMoreListener(MyAddressActivity.this);
                adapter.setOnRecyclerViewItemChildClickListener(MyAddressActivity.this);
                adapter.setOnRecyclerViewItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // "0".endsWith(flag) holds for flag "0" or "", and only then does a tap
                        // return the address with result code 25 and close.
                        if ("0".endsWith(flag)){
                            setResult(25,new Intent().putExtra("address",lists.get(position)));
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
                // Only a failed later page touches the adapter: load-more is stopped and the retry
                // footer is added. A failed first page only shows the toast.
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                    adapter.addFooterView(notLoadingView);
                }
            }
        }, pagerRequest, UserAddressResponse.class);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, final int position) {
        // Stored first so the delete dialog and the requests below read the tapped row.
        this.position = position;
        switch (view.getId()){
            case R.id.item_my_address__is_select:
            case R.id.item_my_address__is_select_text:
                if (inspectNet()){
                    // Only a row that isn't already default (isDefault != 1) sends the request.
                    if (lists.get(position).getIsDefault() != 1){
                        setDefaultAddress(lists.get(position).getId());
                    }
                }else {
                    showTopToast();
                }
                break;
            case R.id.item_my_address__edit:
                Intent intent = new Intent(MyAddressActivity.this,AddAddressActivity.class);
                intent.putExtra("addrId",lists.get(position).getId());
                // Request code 35 links the edit's result to the reload in onActivityResult.
                startActivityForResult(intent,35);
                break;
            case R.id.item_my_address__delete:
                showIsDelete();
                break;
            // Reached through onClick when the no-wifi panel is tapped; it retries the first page.
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getAddress("");
                    noWifiLayout.setVisibility(View.GONE);
                    parent.setVisibility(View.VISIBLE);
                } else {
                    noWifiLayout.setVisibility(View.VISIBLE);
                    parent.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_my_address_add_address:
                startActivityForResult(new Intent(MyAddressActivity.this, AddAddressActivity.class),35);
                break;
            case R.id.no_wifi__layout:
                // Passes the stored position back in, so position is unchanged and only the
                // no_wifi__layout case runs.
                onItemChildClick(adapter, view, position);
                break;
        }
    }

    private void showIsDelete(){
        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.alert_dialog, null);
        // The dialog can't be cancelled, so only the two buttons close it.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView title = ((TextView) layout.findViewById(R.id.alert_dialog_title));
        TextView message = ((TextView) layout.findViewById(R.id.alert_dialog_message));
        TextView cancel = ((TextView) layout.findViewById(R.id.alert_dialog__cancel));
        TextView confirm = ((TextView) layout.findViewById(R.id.alert_dialog__submit));

        title.setText("提示");
        message.setText("是否删除此地址?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                if (inspectNet()) {
                    // position is read when confirm is tapped, which picks the row to remove.
                    removeAddress(lists.get(position).getId());
                } else {
                    showTopToast();
                }
            }
        });
    }

    /**
     * 设置默认地址
     * @param addrId 地址Id
     */
    private void setDefaultAddress(long addrId){
        // Copied now, so the reply marks the row chosen when the request was sent, even if another
        // row is tapped meanwhile.
        final int defaultPosition = position;
        AddressIdRequest addressIdRequest = new AddressIdRequest();
        addressIdRequest.setAddrId(addrId);
        OkHttpClientManager.postAsyn("user/address/setDefault", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // Every row is cleared before the chosen one is marked, so at most one row is
                // default locally. The row is the one taken when the request was sent.
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).setIsDefault(0);
                }
                lists.get(defaultPosition).setIsDefault(1);

                adapter.notifyDataSetChanged();
                showShortToast("设置默认地址成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, addressIdRequest, ResponseData.class);
    }

    /**
     * 移除地址
     * @param addrId 地址ID
     */
    private void removeAddress(long addrId){
        // Captured at send time. If row 2 was confirmed, row 2 is removed even if another row is
        // tapped before the reply.
        final int removePosition = position;
        AddressIdRequest addressIdRequest = new AddressIdRequest();
        addressIdRequest.setAddrId(addrId);
        OkHttpClientManager.postAsyn("user/address/remove", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // The same index is removed from lists and from the adapter, which keeps taps by
                // position aligned.
                lists.remove(removePosition);
                adapter.remove(removePosition);
                adapter.notifyDataSetChanged();
                // Load-more is reopened with the size of the last fetched page, and any retry
                // footer is dropped.
                adapter.openLoadMore(list.size(),true);
                adapter.removeAllFooterView();

                showShortToast("删除地址成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, addressIdRequest, ResponseData.class);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the list so the adapter change runs after the current list pass; a real fetch
        // also waits delayMillis.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no pages left, load-more is just closed.
                if (!hasMore){
                    adapter.notifyDataChangedAfterLoadMore(false);
                }else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()){
                                getAddress(pagable);
                            }else {
                                // Offline, no request is made and the footer offers a retry.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled. Request 35 reloads from the first page when isUpdate is
        // true. Request 153 reloads on isSuccess, and otherwise passes isSuccess false back with
        // 25 and closes.
        switch (resultCode) {
            case 25:
                switch (requestCode) {
                    case 35:
                        if (data.getBooleanExtra("isUpdate",false)){
                            if (inspectNet()){
                                getAddress("");
                                noWifiLayout.setVisibility(View.GONE);
                                parent.setVisibility(View.VISIBLE);
                            }else {
                                showTopToast();
                            }
                        }
                        break;
                    case 153:
                        if (data.getBooleanExtra("isSuccess",false)){
                            if (inspectNet()){
                                getAddress("");
                                noWifiLayout.setVisibility(View.GONE);
                                parent.setVisibility(View.VISIBLE);
                            }else{
                                noWifiLayout.setVisibility(View.VISIBLE);
                                parent.setVisibility(View.GONE);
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
    public void onResume() {
        super.onResume();
        // Page tracking under this activity's name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MyAddressActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAddressActivity");
        MobclickAgent.onPause(this);
    }
}
