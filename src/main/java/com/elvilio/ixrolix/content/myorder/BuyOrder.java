/*
 * Shows a paged list of the user's orders, fetched from "user/order" with type 3, inside a layout
 * that switches between the list, a no-data view and a no-network view. getMyOrder fetches one
 * page: an empty cursor rebuilds the adapter, and any other cursor appends to it.
 * onLoadMoreRequested feeds the saved cursor back in while hasMore is true. Row button clicks
 * reach onItemChildClick, which records the row index and then opens the detail, logistics or
 * payment screen, or posts a cancel or receipt request whose success callback patches that row's
 * status in place. resultRefsh applies a status change or a removal for a row from outside.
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
 * Registers itself as the adapter's load-more and child-click listener and as the no-network
 * layout's click listener. onClick also handles a toolbar back id by finishing the current
 * activity.
 */
public class BuyOrder extends BaseLinearLayout implements
        BaseAdapter.RequestLoadMoreListener,
        BaseAdapter.OnRecyclerViewItemChildClickListener,View.OnClickListener {

    private RecyclerView listView;
    private LinearLayout noData;
    private View view;
    /**
     * Lets the anonymous callbacks in getMyOrder pass this view as a listener, because inside them
     * plain this is the callback object.
     */
    private BuyOrder context = this;
    /**
     * Every row loaded so far across all pages; row indices from the adapter are used to index
     * into it.
     */
    private List<OrderInfo> orderList;
    private MyOrderAdapter adapter;
    /**
     * Items of the most recent page response only; openLoadMore is given its size.
     */
    private List<OrderInfo> orderLists;
    /**
     * True when the last response had getHasMore() == 1; onLoadMoreRequested stops paging when it
     * is false.
     */
    private boolean hasMore = false;
    /**
     * Paging cursor sent as the request's pagable. The empty string asks for the first page, and
     * the cursor is reset to empty once the last page arrives.
     */
    private String pagable = "";
    /**
     * Set on every item click and read when the cancel and receipt requests are built. The
     * callbacks keep their own copy of the row.
     */
    private int position;
    /**
     * Built fresh from each prePay response and sent to the payment screen.
     */
    private List<CartInfo> payList;
    /**
     * Read once from shared preferences in the constructor and handed to each new adapter.
     */
    private String showExpress;
    /**
     * Dismissed in every outcome of the getMyOrder and prePay requests.
     */
    private CustomDialog customDialog;
    /**
     * Footer added to the list when a load-more attempt finds no network.
     */
    private View notLoadingView;

    public BuyOrder(Context context) {
        this(context, null);
    }

    public BuyOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the pager layout into this view; this must come before initView, which looks up
        // its children.
        view = View.inflate(context, R.layout.my_coupon_pager, this);
        initView();
        showExpress = SharePrefUtil.getString("ixrolix", "show_express", "", context);
        customDialog = new CustomDialog(context,"加载中...");
    }

    /**
     * Posts an order query of type 3 with the given cursor: pass "" for a fresh first page, or the
     * saved pagable to append the next page. For example, a first call returning 10 items with
     * hasMore 1 leaves 10 rows and a stored cursor. Loading more with that cursor and getting 10
     * items with hasMore 0 leaves 20 rows, hasMore false and pagable "", so later load-more
     * requests end at once.
     */
    public void getMyOrder(final String pagables) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setPagable(pagables);
        orderRequest.setType(3);
        OkHttpClientManager.postAsyn("user/order", new OkHttpClientManager.ResultCallback<OrderModel>() {

                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError ," + " e = " + info.getInfo());
                        Toast.makeText(Application.getInstance().getCurrentActivity(),info.getInfo(),Toast.LENGTH_SHORT).show();
                        customDialog.dismiss();
                        // Only a load-more call has a loading footer to stop. A failed first load
                        // leaves the adapter alone, and the null check covers a failure before any
                        // adapter exists.
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(OrderModel response) {
                        customDialog.dismiss();
                        orderLists = response.getItems();
                        // First page: replaces the accumulated rows and builds a new adapter, so a
                        // retry or refresh starts over.
                        if ("".equals(pagables)) {
                            orderList.clear();
                            orderList.addAll(orderLists);
                            // The adapter receives the page list itself, while orderList keeps its
                            // own accumulated copy of the rows.
                            adapter = new MyOrderAdapter(orderLists, showExpress);
                            adapter.openLoadAnimation();
                            listView.setAdapter(adapter);
                            adapter.openLoadMore(orderLists.size(), true);
                            if (response.getHasMore() == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // The cursor is stored whether or not more pages exist; hasMore alone
                            // then gates paging.
                            pagable = response.getPagable();
                        } else {
                            // Later page: appends to the accumulated rows and hands only the new
                            // items to the adapter.
                            orderList.addAll(orderLists);
                            if (response.getHasMore() == 1) {
                                hasMore = true;
                                pagable = response.getPagable();
                                adapter.notifyDataChangedAfterLoadMore(orderLists, true);
                            } else {
                                adapter.notifyDataChangedAfterLoadMore(orderLists, true);
                                hasMore = false;
                                pagable = "";
                            }
                        }
                        // Listeners are set again after each response because the first-page
                        // branch replaces the adapter.
                        adapter.setOnLoadMoreListener(context);
                        adapter.setOnRecyclerViewItemChildClickListener(context);
                        // Visibility follows the accumulated list, so an empty later page does not
                        // hide rows already shown.
                        if (orderList.size() == 0) {
                            noData.setVisibility(VISIBLE);
                            listView.setVisibility(GONE);
                        } else {
                            noData.setVisibility(View.GONE);
                            listView.setVisibility(VISIBLE);
                        }

                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        Log.e("xxxxxx", "onError ," + " e = " + exception.getMessage());
                        customDialog.dismiss();
                        if (!"".equals(pagables) && adapter != null) {
                            adapter.notifyDataChangedAfterLoadMore(false);
                        }
                    }
                },
                orderRequest, OrderModel.class);

    }

    private void removeMyOrder() {
        // Copies the clicked index now, because another click can change position before the
        // response arrives.
        final int clicked = position;
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderList.get(clicked).getId() + "");
        OkHttpClientManager.postAsyn("order/cancel", new OkHttpClientManager.ResultCallback<ResponseData>() {

                    // Failures are only logged; the row keeps its old status and the user sees no
                    // message.
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError ," + " e = " + info.getInfo());
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        // Records status 2 for the cancelled row locally instead of reloading the
                        // list.
                        orderList.get(clicked).setStatus(2);
                        adapter.notifyItemChanged(clicked);
                        // Load more is reopened with the size of the most recent page.
                        adapter.openLoadMore(orderLists.size(), true);
                        Toast.makeText(Application.getInstance().getCurrentActivity(),
                                "取消订单成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        Log.e("xxxxxx", "onError ," + " e = " + exception.getMessage());
                    }
                },
                requestId, ResponseData.class);
    }


    private void confirmReceipt() {
        // Same index capture as in removeMyOrder, so the callback updates the row that was tapped.
        final int clicked = position;
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderList.get(clicked).getId() + "");
        OkHttpClientManager.postAsyn("order/receipt", new OkHttpClientManager.ResultCallback<ResponseData>() {

                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError ," + " e = " + info.getInfo());
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        // Records status 5 locally for the confirmed row; failures below are only
                        // logged.
                        orderList.get(clicked).setStatus(5);
                        adapter.notifyItemChanged(clicked);
                        Toast.makeText(Application.getInstance().getCurrentActivity(),
                                "确认收货成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        Log.e("xxxxxx", "onError ," + " e = " + exception.getMessage());
                    }
                },
                requestId, ResponseData.class);

    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // Saved for removeMyOrder and confirmReceipt, which read it later instead of taking a
        // parameter.
        this.position = position;
        switch (view.getId()) {
            case R.id.item_my_order__parent:
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(),
                        MyOrderInfoActivity.class);
                intent.putExtra("orderId", orderList.get(position).getId());
                intent.putExtra("position", position);
                // Started for a result with request code 35, passing the row index along with the
                // order id.
                Application.getInstance().getCurrentActivity().startActivityForResult(intent, 35);
                break;
            case R.id.item_my_order__cancel:
                showCancelDialog();
                break;
            case R.id.item_my_order__pay:
                // Network is checked before the request; without it only the top toast is shown.
                if (inspectNet()) {
                    RequestId requestId = new RequestId();
                    requestId.setOrderId(orderList.get(position).getId() + "");
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {

                                @Override
                                public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                                    Log.e("xxxxxx", "onError ," + " e = " + info.getInfo());
                                    Toast.makeText(Application.getInstance().getCurrentActivity(),info.getInfo(),Toast.LENGTH_SHORT).show();
                                    customDialog.dismiss();
                                }

                                @Override
                                public void onResponse(CreateOrderResponse response) {
                                    customDialog.dismiss();
                                    payList = new ArrayList<>();
                                    // Copies each ordered product into a CartInfo, the type of the
                                    // list passed under the key orderList to the payment screen.
                                    for (int i = 0; i < response.getOrder().getGoods().size(); i++) {
                                        ProductOfOrder product = response.getOrder().getGoods().get(i);
                                        CartInfo cartInfo = new CartInfo();
                                        cartInfo.setId(product.getId());
                                        cartInfo.setImageUrl(product.getImageUrl());
                                        cartInfo.setPrice(product.getPrice());
                                        cartInfo.setNum(product.getNum());
                                        cartInfo.setSkuTip(product.getSkuTip());
                                        cartInfo.setName(product.getName());
                                        payList.add(cartInfo);
                                    }

                                    Intent intent = new Intent(Application.getInstance().getCurrentActivity(), SelectPayMethodActivity.class);
                                    intent.putExtra("orderList", (Serializable) payList);
                                    intent.putExtra("orderId", response.getOrder().getId());
                                    intent.putExtra("orderType", response.getOrder().getOrderType());
                                    intent.putExtra("payType", (Serializable) response.getPayType());
                                    intent.putExtra("paySummary", response.getPaySummary());
                                    intent.putExtra("reminder", response.getOrder().getReminder());
                                    // Both markers are the string "1", not numbers.
                                    intent.putExtra("isOrder", "1");
                                    intent.putExtra(SelectPayMethodActivity.CART_OR_SEND, "1");
                                    Application.getInstance().getCurrentActivity().startActivity(intent);
                                }

                                @Override
                                public void onOtherError(Request request, Exception exception) {
                                    Log.e("xxxxxx", "onError ," + " e = " + exception.getMessage());
                                    customDialog.dismiss();
                                }
                            },
                            requestId, CreateOrderResponse.class);
                } else {
                    showTopToast();
                }
                break;
            case R.id.item_my_order__look:
                // Order id and order type are sent as strings, with the type under the key flag.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                // Finishes whichever activity is current at the time of the click.
                Application.getInstance().getCurrentActivity().finish();
                break;
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    // A retry always reloads from the first page and does not consult isOne.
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
        View layout = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.alert_dialog, null);

        final AlertDialog builder = new AlertDialog.Builder(Application.getInstance().getCurrentActivity()).create();
        builder.setView(layout);
        // Not cancelable, so the dialog closes only through its two buttons.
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
                // The dialog is dismissed before the network check, so with no network it closes
                // and only the toast appears.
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
        // Runs on the list's next message-queue pass rather than inside the adapter's callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!hasMore) {
                    // With no more pages, this tells the adapter that load-more produced nothing.
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // Waits 1000 ms before requesting the next page with the stored cursor.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getMyOrder(pagable);
                            } else {
                                showTopToast();
                                // Offline: ends the load-more state and shows the notLoadingView
                                // footer instead.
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
        // Inflated against the list's parent only to get layout params; attachToRoot false keeps
        // it detached until it is added as a footer.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noData = (LinearLayout) findViewById(R.id.__no_status);
        noWifiLayout.setOnClickListener(this);
        // Cleared so that the first isNetWork call with network performs the initial load.
        isOne = false;
    }

    /**
     * Loads the first page at most once until isOne is cleared again; later calls only switch
     * between the list and the no-network view.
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
     * Applies a status change for one row from outside: 9 removes the row, -1 changes nothing, and
     * any other value is stored as the row's status. For example, resultRefsh(0, 9) on a one-row
     * list empties it and shows the no-data view. pos must be a valid index into orderList.
     */
    public void resultRefsh(int pos,int status) {
        if(status == 9){
            // Removes the row from both orderList and the adapter so that their indices stay
            // aligned for later clicks.
            orderList.remove(pos);
            adapter.remove(pos);
            adapter.notifyDataSetChanged();
            adapter.openLoadMore(orderLists.size(), true);
            // Only the empty case changes visibility here; a non-empty list stays as it is shown.
            if(orderList.size() == 0){
                noData.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            }
        } else if (status != -1) {
            orderList.get(pos).setStatus(status);
            adapter.notifyItemChanged(pos);
        }
    }
}
