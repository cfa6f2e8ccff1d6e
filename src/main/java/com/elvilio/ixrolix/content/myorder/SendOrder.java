/*
 * Shows a paged list of the user's orders of type 2, fetched from "user/order", and lets each row
 * be opened, cancelled, paid, tracked or confirmed as received. getMyOrder loads the first page
 * when given an empty cursor and appends later pages when given the server's cursor;
 * onLoadMoreRequested drives those later calls. Row buttons reach onItemChildClick, which stores
 * the row index in position; cancel and receipt requests then read that index and patch the row's
 * status locally. isNetWork must be called to trigger the first load, and resultRefsh applies
 * results returned from the order detail screen.
 */
package com.elvilio.ixrolix.content.myorder;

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
import android.widget.Toast;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.my.MyLogisticsInfoActivity;
import com.elvilio.ixrolix.activity.my.MyOrderInfoActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.adapter.MyOrderAdapter;
import com.elvilio.ixrolix.content.BaseLinearLayout;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.OrderModel;
import com.elvilio.ixrolix.requestdata.OrderRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.order.OrderInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 寄送管理
 */
public class SendOrder extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    /**
     * Set from the server's hasMore flag (1 means true); onLoadMoreRequested only fetches again
     * while this is true.
     */
    private boolean hasMore = false;
    /**
     * Paging cursor for the next page; empty means the first page, and it is reset to empty once
     * the last page has arrived.
     */
    private String pagable = "";
    private MyOrderAdapter adapter;
    private View notLoadingView;
    private RecyclerView listView;
    /**
     * Every order loaded so far, across all pages; row indices from the adapter are used to index
     * this list.
     */
    private List<OrderInfo> orderList;
    /**
     * Items of the most recent response only; on the first page this same list becomes the
     * adapter's data.
     */
    private List<OrderInfo> orderLists;
    /**
     * Refers to this view, so the anonymous callbacks can register it as the adapter's listener
     * where this would mean the callback.
     */
    private SendOrder context = this;
    private LinearLayout noData;
    private View view;
    private CustomDialog customDialog;
    /**
     * Index of the row last handled by onItemChildClick. The cancel and receipt requests keep it
     * as it was when they were sent.
     */
    private int position;
    /**
     * Read from shared preferences once at construction and handed to each new adapter.
     */
    private String showExpress;

    public SendOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before initView, which looks its views up by id.
        view = inflate(context, R.layout.my_coupon_pager, this);
        initView();
        showExpress = SharePrefUtil.getString("ixrolix", "show_express", "", context);
        customDialog = new CustomDialog(context, "加载中...");
    }

    public SendOrder(Context context) {
        this(context, null);
    }

    /**
     * An empty pagables requests the first page and rebuilds the adapter; any other value is a
     * cursor for appending. The UI work happens in the callback methods.
     */
    public void getMyOrder(final String pagables) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setPagable(pagables);
        orderRequest.setType(2);
        OkHttpClientManager.postAsyn("user/order", new OkHttpClientManager.ResultCallback<OrderModel>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
                // Only a page request has an open load-more footer to stop, and there is none
                // before the first adapter exists.
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onResponse(OrderModel response) {
                customDialog.dismiss();
                orderLists = response.getItems();
                // First page: a new adapter replaces any old one, so a reload drops earlier pages;
                // orderList is refilled to match.
                if ("".equals(pagables)) {
                    orderList.clear();
                    orderList.addAll(orderLists);
                    adapter = new MyOrderAdapter(orderLists, showExpress);
                    adapter.openLoadAnimation();
                    listView.setAdapter(adapter);
                    // Turns on load-more for the adapter, sized by the number of items in this
                    // first page.
                    adapter.openLoadMore(orderLists.size(), true);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // The cursor is stored even when hasMore is 0; since hasMore is then false, it
                    // is not used.
                    pagable = response.getPagable();
                } else {
                    orderList.addAll(orderLists);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        // Both branches append the page to the adapter; they differ only in
                        // whether a next cursor is kept.
                        adapter.notifyDataChangedAfterLoadMore(orderLists, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(orderLists, true);
                        hasMore = false;
                        pagable = "";
                    }
                }

                // Listeners are set again after every response, so a freshly built first-page
                // adapter also routes events here.
                adapter.setOnLoadMoreListener(context);
                adapter.setOnRecyclerViewItemChildClickListener(context);
                // With no orders at all, the empty-state layout replaces the list.
                if (orderList.size() == 0) {
                    noData.setVisibility(VISIBLE);
                    listView.setVisibility(GONE);
                } else {
                    noData.setVisibility(GONE);
                    listView.setVisibility(VISIBLE);
                }

            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, orderRequest, OrderModel.class);
    }

    /**
     * Cancels the order at position. The index is copied to pos first, because position changes
     * whenever another row is clicked before the reply arrives.
     */
    private void removeMyOrder() {
        final int pos = position;
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderList.get(position).getId() + "");
        OkHttpClientManager.postAsyn("order/cancel", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // The row index is the one captured when the request was sent.
                orderList.get(pos).setStatus(2);
                adapter.notifyItemChanged(pos);
                Toast.makeText(Application.getInstance().getCurrentActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    /**
     * Same pattern as removeMyOrder, for the "order/receipt" request.
     */
    private void confirmReceipt() {
        final int pos = position;
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderList.get(position).getId() + "");
        OkHttpClientManager.postAsyn("order/receipt", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // A confirmed receipt marks the row status 5 locally.
                orderList.get(pos).setStatus(5);
                adapter.notifyItemChanged(pos);
                Toast.makeText(Application.getInstance().getCurrentActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Stored for showCancelDialog, whose confirm button cancels the order at this index later.
        this.position = position;
        switch (view.getId()) {
            case R.id.item_my_order__parent:

                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MyOrderInfoActivity.class);
                intent.putExtra("orderId", orderList.get(position).getId());
                intent.putExtra("position", position);
                // Request code 35; the result is expected to be handled outside this view, which
                // can call resultRefsh with the returned position and status.
                Application.getInstance().getCurrentActivity().startActivityForResult(intent, 35);

                break;
            case R.id.item_my_order__cancel:
                showCancelDialog();
                break;
            case R.id.item_my_order__pay:
                // Payment first asks "order/prePay" for the order and its goods, then opens the
                // payment screen with that data.
                if (inspectNet()) {
                    RequestId requestId = new RequestId();
                    requestId.setOrderId(orderList.get(position).getId() + "");
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {
                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                            Log.e("xxxxxx", "onError , e = " + info.getInfo());
                            Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                            customDialog.dismiss();
                        }

                        @Override
                        public void onResponse(CreateOrderResponse response) {
                            customDialog.dismiss();
                            // Each ordered product becomes a CartInfo with id, image, price,
                            // count, SKU note and name, the form the payment screen receives in
                            // "orderList".
                            payList = new ArrayList<>();
                            for (int i = 0; i < response.getOrder().getGoods().size(); i++) {
                                ProductOfOrder productOfOrder = response.getOrder().getGoods().get(i);
                                CartInfo cartInfo = new CartInfo();
                                cartInfo.setId(productOfOrder.getId());
                                cartInfo.setImageUrl(productOfOrder.getImageUrl());
                                cartInfo.setPrice(productOfOrder.getPrice());
                                cartInfo.setNum(productOfOrder.getNum());
                                cartInfo.setSkuTip(productOfOrder.getSkuTip());
                                cartInfo.setName(productOfOrder.getName());
                                payList.add(cartInfo);
                            }

                            Intent intent = new Intent(Application.getInstance().getCurrentActivity(), SelectPayMethodActivity.class);
                            intent.putExtra("orderList", (Serializable) payList);
                            intent.putExtra("orderId", response.getOrder().getId());
                            intent.putExtra("orderType", response.getOrder().getOrderType());
                            intent.putExtra("payType", (Serializable) response.getPayType());
                            intent.putExtra("paySummary", response.getPaySummary());
                            intent.putExtra("reminder", response.getOrder().getReminder());
                            // Both flags are set to "1" for the payment screen; what it does with
                            // them depends on that screen.
                            intent.putExtra("isOrder", "1");
                            intent.putExtra(SelectPayMethodActivity.CART_OR_SEND, "1");
                            Application.getInstance().getCurrentActivity().startActivity(intent);
                        }

                        @Override
                        public void onOtherError(Request request, Exception e) {
                            Log.e("xxxxxx", "onError , e = " + e.getMessage());
                            customDialog.dismiss();
                        }
                    }, requestId, CreateOrderResponse.class);
                } else {
                    showTopToast();
                }
                break;
            case R.id.item_my_order__look:
                // The logistics screen gets the order id and the order type as strings.
                Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyLogisticsInfoActivity.class).putExtra("orderId", orderList.get(position).getId() + "").putExtra("flag", orderList.get(position).getOrderType() + ""));
                break;
            case R.id.item_my_order__confirm:
                // Confirming receipt goes straight to the request, with no confirmation dialog as
                // cancel has.
                if (inspectNet()) {
                    confirmReceipt();
                } else {
                    showTopToast();
                }
                break;
        }
    }

    /**
     * Filled only by the prePay reply and passed to the payment screen.
     */
    private List<CartInfo> payList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                Application.getInstance().getCurrentActivity().finish();
                break;
            // Tapping the offline panel retries: online, it reloads from the first page; offline,
            // it keeps the panel visible.
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getMyOrder("");
                    listView.setVisibility(VISIBLE);
                    noWifiLayout.setVisibility(GONE);
                } else {
                    listView.setVisibility(GONE);
                    noWifiLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Built on the current activity, not this view's context.
     */
    private void showCancelDialog() {
        View layout = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(Application.getInstance().getCurrentActivity()).create();
        builder.setView(layout);
        // Not cancelable, so only the two buttons can close the dialog.
        builder.setCancelable(false);
        builder.show();
        TextView alertTitle = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView alertMessage = (TextView) layout.findViewById(R.id.alert_dialog_message);
        alertTitle.setText(getResources().getString(R.string.app_name) + " 提醒");
        alertMessage.setText("是否取消此订单?");
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The network is checked at confirm time, not when the dialog opened.
                if (inspectNet()) {
                    removeMyOrder();
                } else {
                    showTopToast();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting to the list delays the adapter change until after the current layout pass.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    // No more pages: the footer is told loading finished with nothing added.
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // Online pages load after a one-second (1000 ms) delay, using the cursor saved
                    // by the last reply.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getMyOrder(pagable);
                            } else {
                                showTopToast();
                                // Offline: loading stops and the notLoadingView footer is shown
                                // under the list.
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    private void initView() {
        orderList = new ArrayList<>();
        listView = (RecyclerView) findViewById(R.id.my_coupon_pager__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        // Inflated with the list's parent for layout parameters but not attached; it is added as a
        // footer only when paging fails offline.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noData = (LinearLayout) findViewById(R.id.__no_status);
        noWifiLayout.setOnClickListener(this);
        // Reset so that the first isNetWork call loads data.
        isOne = false;
    }

    /**
     * Loads the first page only on the first call made while online; later calls only switch
     * between the list and the offline panel.
     */
    public void isNetWork() {
        if (inspectNet()) {
            if (!isOne) {
                getMyOrder("");
                isOne = true;
            }
            listView.setVisibility(VISIBLE);
            noWifiLayout.setVisibility(GONE);
        } else {
            listView.setVisibility(GONE);
            noWifiLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Applies a result from the order detail screen to one row. Status 9 removes the row, -1
     * changes nothing, and any other value becomes the row's new status. Example: position 3 with
     * status 5 marks row 3 as 5 and redraws it.
     */
    public void resultRefsh(int position, int status) {
        if (status == 9) {
            // The row is removed from both orderList and the adapter so their indices stay aligned
            // for later clicks.
            orderList.remove(position);
            adapter.remove(position);
            adapter.notifyDataSetChanged();
            // Load-more is reopened using the size of the last response page, not the full list.
            adapter.openLoadMore(orderLists.size(), true);
            // When the last row goes, the empty-state layout is shown instead of the list.
            if (orderList.size() == 0) {
                noData.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            }
        } else if (status != -1) {
            orderList.get(position).setStatus(status);
            adapter.notifyItemChanged(position);
        }
    }
}
