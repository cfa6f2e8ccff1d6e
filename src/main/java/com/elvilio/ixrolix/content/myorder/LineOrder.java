/*
 * Shows a paged list of orders fetched from the "user/order" endpoint in a RecyclerView, with
 * empty-state and no-network views switched by visibility. The first page is requested with an
 * empty paging token: it clears the list and installs a new adapter. The adapter's load-more
 * callback then requests further pages with the token from the previous response, as long as the
 * server reports more items. Taps on a row's child views record the row index in a shared field
 * and open the detail, payment or logistics screens, or send cancel or confirm-receipt requests
 * that update that row's status locally on success. The host can call resultRefsh to change a
 * row's status or remove it.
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
 * The layout acts as the adapter's load-more listener, its row-child click listener, and the click
 * listener for the no-network view.
 */
public class LineOrder extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener,
        BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    private View view;
    private RecyclerView listView;
    /**
     * All orders loaded so far, across pages, indexed by adapter row position; every row lookup by
     * position reads this list.
     */
    private List<OrderInfo> orderList;
    /**
     * Items of the most recent page only, replaced on each successful response.
     */
    private List<OrderInfo> orderLists;
    private List<CartInfo> payList;
    private MyOrderAdapter adapter;
    /**
     * Paging state: hasMore comes from the last response's hasMore flag (1 means true), and
     * pagable is the token sent to fetch the next page, with an empty string meaning the first
     * page.
     */
    private boolean hasMore = false;
    private String pagable = "";
    /**
     * Read once from preferences and handed to every adapter created for a first-page load.
     */
    private String showExpress;

    /**
     * Inside the anonymous callbacks `this` is the callback object, so this field is used to
     * register the layout itself as the adapter's listener.
     */
    private LineOrder context = this;
    /**
     * Index of the last row whose child was tapped, read by the cancel dialog and by the cancel
     * and confirm requests.
     */
    private int position;

    private CustomDialog customDialog;

    private LinearLayout noData;
    /**
     * Footer added to the list when a load-more attempt finds no network.
     */
    private View notLoadingView;

    public LineOrder(Context context) {
        this(context, null);
    }

    public LineOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = inflate(context,R.layout.my_coupon_pager,this);
        initView();
        // Reads key "show_express" from the "ixrolix" preferences, defaulting to an empty string.
        showExpress = SharePrefUtil.getString("ixrolix", "show_express", "", context);
        // One loading dialog is reused by the order-list and prePay requests, which show it before
        // sending and dismiss it in every callback.
        customDialog = new CustomDialog(context, "加载中...");
    }

    /**
     * 订单列表
     */
    public void getMyOrder(final String pagables){

        // The paging token decides the mode: an empty string loads the first page and anything
        // else appends the next one.
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setPagable(pagables);
        orderRequest.setType(4);
        customDialog.show();
        OkHttpClientManager.postAsyn("user/order",
                new OkHttpClientManager.ResultCallback<OrderModel>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(),
                                Toast.LENGTH_SHORT).show();
                        customDialog.dismiss();
                        // Only a load-more request has a footer spinner to stop, and on a
                        // first-page failure the adapter may not exist yet, so both checks guard
                        // the call.
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(OrderModel response) {
                        customDialog.dismiss();
                        orderLists = response.getItems();
                        // First page: the accumulated list is reset and a fresh adapter replaces
                        // the old one, so rows from before a reload do not remain.
                        if ("".equals(pagables)) {
                            orderList.clear();
                            orderList.addAll(orderLists);
                            adapter = new MyOrderAdapter(orderLists,showExpress);
                            adapter.openLoadAnimation();
                            listView.setAdapter(adapter);
                            adapter.openLoadMore(orderLists.size(), true);
                            /** 表示数据未被读取完 */
                            if (response.getHasMore() == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // The token is stored even when hasMore is 0; onLoadMoreRequested
                            // checks hasMore first, so it is not sent in that case.
                            pagable = response.getPagable();
                        } else {
                            // Later pages are appended to the accumulated list and passed to the
                            // existing adapter.
                            orderList.addAll(orderLists);
                            /** 表示数据未被读取完 */
                            if (response.getHasMore() == 1) {
                                hasMore = true;
                                // The token is advanced only while more remain; on the last page
                                // it is reset to an empty string, so a stray request with it would
                                // reload from the first page.
                                pagable = response.getPagable();
                                adapter.notifyDataChangedAfterLoadMore(orderLists,
                                        true);
                            } else {
                                adapter.notifyDataChangedAfterLoadMore(orderLists,
                                        true);
                                hasMore = false;
                                pagable = "";
                            }
                        }
                        // Listeners are set after every response because a first-page load creates
                        // a new adapter that has none.
                        adapter.setOnLoadMoreListener(context);
                        adapter.setOnRecyclerViewItemChildClickListener(context);
                        // The empty state depends on the accumulated list, so a later empty page
                        // does not hide rows already shown.
                        if (orderList.size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noData.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                        customDialog.dismiss();
                        // Same guard as in onError: only an in-progress load-more is ended.
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }
                }, orderRequest, OrderModel.class);
    }

    /**
     * 取消订单
     */
    private void removeMyOrder() {
        RequestId requestId = new RequestId();
        // Copying the shared index means the success callback updates the row the request was sent
        // for, even if another row is tapped before it returns.
        final int pos = position;
        // The order id is sent as a string, built by concatenating with an empty string.
        requestId.setOrderId("" + orderList.get(pos).getId());
        OkHttpClientManager.postAsyn("order/cancel",
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        // The callback uses the position captured when the request was sent, so
                        // a row clicked in between does not receive this status.
                        orderList.get(pos).setStatus(2);
                        // Only the changed row is redrawn so it can reflect the new status.
                        adapter.notifyItemChanged(pos);
                        Toast.makeText(Application.getInstance().getCurrentActivity(), "取消订单成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                    }
                }, requestId, ResponseData.class);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        RequestId requestId = new RequestId();
        // Captured like in removeMyOrder so the callback marks the row the request was sent for.
        final int pos = position;
        requestId.setOrderId("" + orderList.get(pos).getId());
        OkHttpClientManager.postAsyn("order/receipt",
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        // On success the row's status is set to 5 locally, without reloading the
                        // list.
                        orderList.get(pos).setStatus(5);
                        adapter.notifyItemChanged(pos);
                        Toast.makeText(Application.getInstance().getCurrentActivity(), "确认收货成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                    }
                }, requestId, ResponseData.class);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Stored for the cancel dialog and the requests, which read this field instead of a
        // parameter; each request keeps the row it was sent for.
        this.position = position;
        switch (view.getId()) {
            case R.id.item_my_order__parent:
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MyOrderInfoActivity.class);
                // The detail screen receives both the order id and the row position, and is
                // started for a result with request code 35.
                intent.putExtra("orderId", orderList.get(position).getId());
                intent.putExtra("position", position);
                Application.getInstance().getCurrentActivity().startActivityForResult(intent,35);
                break;
            case R.id.item_my_order__cancel:
                showCancelDialog();
                break;
            case R.id.item_my_order__pay:
                // The network is checked before prePay is sent; without it only the top toast is
                // shown.
                if (inspectNet()) {
                    RequestId requestId = new RequestId();
                    requestId.setOrderId("" + orderList.get(position).getId());
                    customDialog.show();
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {
                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                            Log.e("xxxxxx", "onError , e = " + info.getInfo());
                            Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(),
                                                                                    Toast.LENGTH_SHORT).show();
                            customDialog.dismiss();
                        }

                        @Override
                        public void onResponse(CreateOrderResponse response) {
                            customDialog.dismiss();
                            // A new list is built on each prePay success, converting each returned
                            // product into a CartInfo with the same id, image, price, count, sku
                            // tip and name. For example, an order with three goods yields three
                            // entries in the same order.
                            payList = new ArrayList<>();
                            for (int i = 0; i < response.getOrder().getGoods().size();i++) {
                                ProductOfOrder order = response.getOrder().getGoods().get(i);

                                CartInfo cartInfo = new CartInfo();
                                cartInfo.setId(order.getId());
                                cartInfo.setImageUrl(order.getImageUrl());
                                cartInfo.setPrice(order.getPrice());
                                cartInfo.setNum(order.getNum());
                                cartInfo.setSkuTip(order.getSkuTip());
                                cartInfo.setName(order.getName());
                                payList.add(cartInfo);
                            }

                            Intent intent = new Intent(Application.getInstance().getCurrentActivity(), SelectPayMethodActivity.class);
                            // The list and pay types are cast to Serializable so they can travel
                            // as Intent extras.
                            intent.putExtra("orderList", (Serializable) payList);
                            intent.putExtra("orderId", response.getOrder().getId());
                            intent.putExtra("orderType", response.getOrder().getOrderType());
                            intent.putExtra("payType", (Serializable) response.getPayType());
                            intent.putExtra("paySummary", response.getPaySummary());
                            intent.putExtra("reminder", response.getOrder().getReminder());
                            // Both flags are set to "1" when payment is started from an existing
                            // order.
                            intent.putExtra("isOrder", "1");
                            intent.putExtra(SelectPayMethodActivity.CART_OR_SEND,"1");
                            Application.getInstance().getCurrentActivity().startActivity(intent);
                        }

                        @Override
                        public void onOtherError(Request request, Exception exception) {
                            Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                            customDialog.dismiss();
                        }
                    }, requestId, CreateOrderResponse.class);



                } else {
                    showTopToast();
                }
                break;
            case R.id.item_my_order__look:
                // The logistics screen receives the order id and order type, both converted to
                // strings.
                Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(),
                        MyLogisticsInfoActivity.class).putExtra("orderId", "" + orderList.get(position).getId())
                        .putExtra("flag", "" + orderList.get(position).getOrderType()));
                break;
            case R.id.item_my_order__confirm:
                if (inspectNet()) {
                    confirmReceipt();
                } else {
                    showTopToast();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                Application.getInstance().getCurrentActivity().finish();
                break;
            case R.id.no_wifi__layout:
                // The retry tap reloads the first page every time it succeeds, unlike isNetWork,
                // which loads only once.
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

    private void showCancelDialog() {
        // The dialog is built from the current activity, not from this view's context.
        View layout = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(Application.getInstance().getCurrentActivity()).create();
        builder.setView(layout);
        // Not cancelable, so back and outside taps do not close it; only its two buttons do.
        builder.setCancelable(false);
        builder.show();

        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);

        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("是否取消此订单?");

        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first; the network check happens at confirm time, not when
                // the dialog opened.
                builder.dismiss();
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
        // The check is queued on the main thread instead of running inside the adapter's callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no further pages the adapter's loading state is ended at once.
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // The Handler is created inside a runnable posted to the view, so the next
                    // page is requested on the main thread after a one-second delay.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getMyOrder(pagable);
                            } else {
                                showTopToast();
                                // Without a network the load-more is ended and the not-loading
                                // footer is appended; the next page is not requested.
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

        // Created once here; later loads clear and refill this same list.
        orderList = new ArrayList<>();

        listView = (RecyclerView) findViewById(R.id.my_coupon_pager__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        // Inflated against the list's parent for layout params but not attached, since it is only
        // added later as a footer.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);

        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noData = (LinearLayout) findViewById(R.id.__no_status);
        // Tapping the no-network view calls onClick, which retries the first page.
        noWifiLayout.setOnClickListener(this);

        // Cleared so the first successful isNetWork call triggers the initial load.
        isOne = false;

    }

    /**
     * 判断网络是否连接
     */
    public void isNetWork() {
        if (inspectNet()) {
            // The first page is fetched only once per view; later calls only switch visibility
            // between the list and the no-network view.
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
     * 刷新列表状态
     */
    public void resultRefsh(int pos,int status) {

        // Status 9 removes the row from both the accumulated list and the adapter, -1 leaves the
        // row unchanged, and any other value is stored as the row's new status. For example,
        // resultRefsh(3, 5) sets row 3's status to 5 and redraws it, while resultRefsh(3, -1) does
        // nothing.
        if (status == 9) {
            orderList.remove(pos);
            adapter.remove(pos);
            adapter.notifyDataSetChanged();
            adapter.openLoadMore(orderLists.size(), true);
            // The empty state is shown only when the last row is removed; it is not hidden here
            // because the list had rows before the removal.
            if (orderList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            if (-1!=status) {
                orderList.get(pos).setStatus(status);
                adapter.notifyItemChanged(pos);
            }
        }

    }
}
