/*
 * Shows the user's order list as a paged RecyclerView inside a custom LinearLayout and handles the
 * actions on each row. getMyOrder posts to "user/order". An empty cursor fetches the first page
 * and builds a new adapter; any other cursor appends a page to it. Row buttons store the clicked
 * index in the position field and then open order detail or logistics, start payment via
 * "order/prePay", or cancel or confirm receipt. The cancel and receipt requests change the status
 * of the kept row in place, and resultRefsh applies results sent back from the detail screen.
 * hasMore and pagable carry the paging state between responses and the adapter's load-more
 * callback.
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
 * Acts as its own load-more listener, row-child click listener and view click listener, so each
 * adapter built in getMyOrder is wired back to this instance.
 */
public class WishOrder extends BaseLinearLayout implements BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {

    /**
     * Every order fetched so far, in display order; row indexes from the adapter are used directly
     * as indexes into this list.
     */
    private List<OrderInfo> orderList;
    private MyOrderAdapter adapter;
    private RecyclerView listView;
    /**
     * Set from each response's hasMore flag (1 means true) and read by onLoadMoreRequested to
     * decide whether to fetch again.
     */
    private boolean hasMore = false;
    /**
     * Cursor for the next page; an empty value makes getMyOrder treat the call as a first-page
     * load.
     */
    private String pagable = "";
    /**
     * Holds this view so the anonymous callbacks can register it as the adapter's listener.
     */
    private WishOrder context = this;
    private View view;
    private String showExpress;
    private LinearLayout noData;
    private View notLoadingView;
    /**
     * The items of the most recent response only, unlike orderList, which holds every page.
     */
    private List<OrderInfo> orderLists;
    private List<CartInfo> payList;
    /**
     * Index of the row last clicked; removeMyOrder and confirmReceipt read it later, after the
     * user confirms.
     */
    private int position;
    private CustomDialog customDialog;

    public WishOrder(Context context) {
        this(context, null);
    }

    public WishOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = inflate(context, R.layout.my_coupon_pager, this);
        initView();
        // Read once at construction and passed to each new adapter, so a later change to the
        // stored value shows only after the view is rebuilt.
        showExpress = SharePrefUtil.getString("ixrolix", "show_express", "", context);
        customDialog = new CustomDialog(context, "加载中...");

    }

    /**
     * Fetches one page of orders with type 1. pagables picks the mode: empty replaces the list,
     * anything else appends to it. Example: a first page of 10 items with hasMore 1 fills
     * orderList with 10 rows and stores the returned cursor; the next scroll calls this with that
     * cursor and appends. A page with hasMore 0 clears the cursor and hasMore, so loading stops.
     */
    public void getMyOrder(final String pagables) {
        final OrderRequest orderRequest = new OrderRequest();
        orderRequest.setPagable(pagables);
        orderRequest.setType(1);
        OkHttpClientManager.postAsyn("user/order", new OkHttpClientManager.ResultCallback<OrderModel>() {
            @Override
            public void onError(final Request request, final com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
                Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                customDialog.dismiss();
                // Only a failed later page is reported to the adapter; a failed first page has no
                // load-more state to end, and before the first success there is no adapter at all.
                if (!"".equals(pagables) && adapter != null) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onResponse(OrderModel response) {
                customDialog.dismiss();
                orderLists = response.getItems();
                // First-page branch: the list is cleared so a retry or refresh does not duplicate
                // rows, and a new adapter replaces any earlier one.
                if ("".equals(pagables)) {
                    orderList.clear();
                    orderList.addAll(orderLists);
                    adapter = new MyOrderAdapter(orderLists, showExpress);
                    adapter.openLoadAnimation();
                    listView.setAdapter(adapter);

                    // Turns on load-more for the new adapter, passing the first page's size.
                    adapter.openLoadMore(orderLists.size(), true);

                    if (response.getHasMore() == 1) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    pagable = response.getPagable();
                } else {
                    // Append branch: the adapter already exists from a first-page load, since
                    // load-more is only switched on there.
                    orderList.addAll(orderLists);
                    if (response.getHasMore() == 1) {
                        hasMore = true;
                        pagable = response.getPagable();
                        // Both outcomes hand the new page to the adapter; only the cursor and the
                        // hasMore flag differ.
                        adapter.notifyDataChangedAfterLoadMore(orderLists, true);
                    } else {
                        adapter.notifyDataChangedAfterLoadMore(orderLists, true);
                        hasMore = false;
                        // The cursor is cleared once the last page arrives. Later load-more
                        // requests are then stopped by the hasMore check, not by this empty value.
                        pagable = "";
                    }
                }

                // Listeners are set again after every response because the first-page branch may
                // have just replaced the adapter.
                adapter.setOnLoadMoreListener(context);
                adapter.setOnRecyclerViewItemChildClickListener(context);
                // Shows the empty-state layout instead of the list whenever no orders have been
                // loaded across all pages.
                if (orderList.size()==0){
                    noData.setVisibility(VISIBLE);
                    listView.setVisibility(GONE);
                }else {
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
     * Cancels the order at the stored row index. Network failures are only logged, and the row is
     * left unchanged.
     */
    private void removeMyOrder() {
        RequestId requestId = new RequestId();
        // Uses the position field from the latest onItemChildClick. The row is kept so the response
        // updates the same order even if the field changes meanwhile.
        final OrderInfo order = orderList.get(position);
        requestId.setOrderId("" + order.getId());
        OkHttpClientManager.postAsyn("order/cancel", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(final Request request, final com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // 2: cancelled
                order.setStatus(2);
                // The index is looked up again because rows may have been removed or added since
                // the request was sent. A row that is no longer present is skipped rather than
                // refreshed at a stale index.
                int index = orderList.indexOf(order);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                Toast.makeText(Application.getInstance().getCurrentActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    /**
     * Confirms receipt for the order at the stored row index. As with cancel, a failure is only
     * logged and the row keeps its status.
     */
    private void confirmReceipt() {
        RequestId requestId = new RequestId();
        // Same position rule as removeMyOrder: the row is looked up from the field at request time
        // and kept for the response.
        final OrderInfo order = orderList.get(position);
        requestId.setOrderId("" + order.getId());
        OkHttpClientManager.postAsyn("order/receipt", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(final Request request, final com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , e = " + info.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {

                // 5: receipt confirmed
                order.setStatus(5);
                // The index is found again at response time, for the same reason as in
                // removeMyOrder.
                int index = orderList.indexOf(order);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                Toast.makeText(Application.getInstance().getCurrentActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());

            }
        }, requestId, ResponseData.class);

    }

    /**
     * Dispatches on the id of the tapped child view inside a row. The index is saved first so that
     * the dialog and request paths can use it later.
     */
    @Override
    public void onItemChildClick(BaseAdapter adapter, final View view, int position) {
        this.position = position;
        switch (view.getId()) {
            case R.id.item_my_order__parent:
                Intent intent = new Intent(Application.getInstance().getCurrentActivity(), MyOrderInfoActivity.class);
                intent.putExtra("orderId", orderList.get(position).getId());
                intent.putExtra("position", position);
                // Started for a result with request code 35 so the detail screen can report back.
                // The row index goes with it in the "position" extra, which fits the pos parameter
                // of resultRefsh.
                Application.getInstance().getCurrentActivity().startActivityForResult(intent, 35);
                break;
            case R.id.item_my_order__cancel:
                showCancelDialog();
                break;
            case R.id.item_my_order__pay:
                // Payment starts only when online. Otherwise the inherited top toast is shown and
                // no request is sent.
                if (inspectNet()) {
                    RequestId requestId = new RequestId();
                    requestId.setOrderId("" + orderList.get(position).getId());
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {
                        @Override
                        public void onError(final Request request, final com.elvilio.ixrolix.service.Error info) {
                            Log.e("xxxxxx", "onError , e = " + info.getInfo());
                            Toast.makeText(Application.getInstance().getCurrentActivity(), info.getInfo(), Toast.LENGTH_SHORT).show();
                            customDialog.dismiss();
                        }

                        @Override
                        public void onResponse(CreateOrderResponse response) {
                            customDialog.dismiss();
                            payList = new ArrayList<CartInfo>();
                            // Converts each product of the prepaid order into a CartInfo, copying
                            // id, image, price, quantity, SKU tip and name, so the payment screen
                            // gets the same item shape as a cart checkout.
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
                            // The casts pick the Serializable overload of putExtra.
                            intent.putExtra("orderList", (Serializable) payList);
                            intent.putExtra("orderId", response.getOrder().getId());
                            intent.putExtra("orderType", response.getOrder().getOrderType());
                            intent.putExtra("payType", (Serializable) response.getPayType());
                            intent.putExtra("paySummary", response.getPaySummary());
                            intent.putExtra("reminder", response.getOrder().getReminder());
                            intent.putExtra("isOrder", "1");
                            // Both "isOrder" and the CART_OR_SEND extra are set to "1" for this
                            // existing-order payment.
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
                Application.getInstance().getCurrentActivity().startActivity(new Intent(Application.getInstance().getCurrentActivity(), MyLogisticsInfoActivity.class)
                        .putExtra("orderId", "" + orderList.get(position).getId())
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
            // Retry from the offline layout always reloads the first page, whether or not
            // isNetWork has already loaded it.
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
     * Asks for confirmation before cancelling. Cancellation runs only from the submit button, and
     * only when the network check passes at that moment.
     */
    private void showCancelDialog() {
        View updataView = LayoutInflater.from(Application.getInstance().getCurrentActivity()).inflate(R.layout.alert_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(Application.getInstance().getCurrentActivity()).create();
        alertDialog.setView(updataView);
        // Not cancelable, so the dialog closes only through its two buttons and the stored
        // position is used only on an explicit answer.
        alertDialog.setCancelable(false);
        alertDialog.show();

        TextView title = (TextView) updataView.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) updataView.findViewById(R.id.alert_dialog_message);
        title.setText(getResources().getString(R.string.app_name) + " 提醒");
        message.setText("是否取消此订单?");


        updataView.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        updataView.findViewById(R.id.alert_dialog__submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The network is checked again on submit because connectivity may have changed
                // while the dialog was open.
                if (inspectNet()) {
                    removeMyOrder();
                } else {
                    showTopToast();
                }
            }
        });
    }

    /**
     * Called by the adapter when the list is scrolled to its end.
     */
    @Override
    public void onLoadMoreRequested() {
        // Posting to the RecyclerView runs the check on the UI thread after the current pass, not
        // from inside the adapter's callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no further pages, the adapter is told right away that nothing more will
                // come.
                if (!hasMore) {
                    adapter.notifyDataChangedAfterLoadMore(false);
                } else {
                    // The Handler is created inside the posted runnable, so it uses the main
                    // looper, and the fetch starts after a one-second delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inspectNet()) {
                                getMyOrder(pagable);
                            } else {
                                showTopToast();
                                // When offline, load-more is closed with false and the not-loading
                                // footer is added.
                                adapter.notifyDataChangedAfterLoadMore(false);
                                adapter.addFooterView(notLoadingView);
                            }
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Sets up the list, the footer view and the offline and empty layouts. Called from the
     * constructor after inflation, so the findViewById lookups resolve against the inflated
     * layout.
     */
    private void initView() {
        orderList = new ArrayList<OrderInfo>();
        listView = (RecyclerView) findViewById(R.id.my_coupon_pager__listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        // Inflated against the list's parent for layout parameters, with attachToRoot false; it is
        // attached only later, as the adapter footer.
        notLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) listView.getParent(), false);


        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        noData = (LinearLayout) findViewById(R.id.__no_status);
        noWifiLayout.setOnClickListener(this);
        // Resetting the flag makes the first isNetWork call fetch the first page.
        isOne = false;
    }

    /**
     * Loads the first page on the first call made while online; later calls only switch between
     * the list and the offline layout.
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
     * Applies a result for the row at pos. Result 9 removes the row; any result other than 9 and
     * -1 becomes the row's new status. Example: result 5 sets status 5 on orderList.get(pos) and
     * redraws that row only.
     */
    public void resultRefsh(int pos, int result) {
        // 9: order deleted, -1: nothing to refresh
        if (result == 9) {
            // The row is removed from both orderList and the adapter so their indexes stay aligned
            // for later clicks.
            orderList.remove(pos);
            adapter.remove(pos);
            adapter.notifyDataSetChanged();
            adapter.openLoadMore(orderLists.size(), true);
            // Only the empty case switches to the no-data layout here; the list is not made
            // visible again in this method.
            if (orderList.size() == 0) {
                noData.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            }

        } else if (result != -1) {
            orderList.get(pos).setStatus(result);
            adapter.notifyItemChanged(pos);
        }
    }
}
