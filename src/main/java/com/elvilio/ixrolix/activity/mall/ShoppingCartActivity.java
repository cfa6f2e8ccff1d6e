/*
 * Shows the user's cart as loaded from "cart/my", fills a ListView through ShoppingCartAdapter,
 * shows the totals and an optional hint, and keeps a select-all checkbox in step with the server
 * through "cart/selectAll". onResume checks the network and then loads; the response fills static
 * fields (views, list, response, adapter), which the static methods updateShopCart and SetSelcet
 * also use, so those methods depend on initView and one successful load having run first. The
 * allSelect flag lets code set the checkbox without onCheckedChanged sending a request. Next
 * passes the selected items and the response's address to MallOrderInfoActivity.
 */
package com.elvilio.ixrolix.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.ShoppingCartAdapter;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.MarqueeTextView;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.response.cart.CartResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the shopping cart and lets the user select the items to buy.
 */
public class ShoppingCartActivity extends AbstractActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView title;
    private ImageView back;
    private CustomDialog customDialog;
    private TextView next;
    private LinearLayout parent;
    private MarqueeTextView remindText;
    /**
     * Checked when every item is selected; a change made by the user, not by SetSelcet, sends a
     * select-all request.
     */
    public static CheckBox selectAll;
    private LinearLayout selectAllLayout;
    /**
     * The list built by getGiftDetail and handed to the adapter; updateShopCart refills it in
     * place instead of replacing it, then notifies the adapter built with it.
     */
    private static List<CartInfo> cartInfoList;
    private static LinearLayout shopNullLayout;
    private static ListView giftListView;
    private static TextView giftSize;
    private static TextView totalMoney;
    private static int[] itemPageResArray;
    /**
     * The latest cart response; its address goes to the order screen on Next.
     */
    private static CartResponse cartResponse;
    /**
     * Guard flag: while true, onCheckedChanged clears it and sends no request.
     */
    public static boolean allSelect = false;
    /**
     * Set in onCreate and used as the adapter's context inside the network callback.
     */
    private static ShoppingCartActivity context;
    private static ShoppingCartAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);
        // Assigned before onResume runs getGiftDetail, whose callback builds the adapter with it.
        context = this;
        // Shown at the start of each request and dismissed in every callback of it.
        customDialog = new CustomDialog(this, "加载中...");
        initView();
    }

    /**
     * Life cycle in activity life
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShoppingCartActivity"); //统计页面
        MobclickAgent.onResume(this);
        // Runs on every return to the foreground, so the cart reloads, for example after the order
        // screen.
        if (inspectNet()) {
            getGiftDetail();
            parent.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    // initial every element in shopping activity
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText(getResources().getString(R.string.my_cart));
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.cancel);
        back.setOnClickListener(this);
        parent = (LinearLayout) findViewById(R.id.content_shopcart__parent);
        // parent and noWifiLayout are switched as a pair: exactly one of them is visible after
        // each network check.
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        // Two item layouts passed to every adapter built in getGiftDetail.
        itemPageResArray = new int[]{R.layout.item_shopping_cart, R.layout.list_item_view_page_right};
        selectAll = (CheckBox) findViewById(R.id.content_shoppingcart__all_select);
        selectAllLayout = (LinearLayout) findViewById(R.id.content_shoppingcart__all_select_layout);
        shopNullLayout = (LinearLayout) findViewById(R.id.content_shoppingcart__null);
        giftSize = (TextView) findViewById(R.id.content_shoppingcart__size);
        totalMoney = (TextView) findViewById(R.id.content_shoppingcart__total);
        next = (TextView) findViewById(R.id.content_shoppingcart__next);
        remindText = (MarqueeTextView) findViewById(R.id.content_shoppingcart__remind);
        giftListView = (ListView) findViewById(R.id.content_shoppingcart__listview);
        next.setOnClickListener(this);
        // Unchecked before the listener is attached, so this initial state sends no request.
        selectAll.setChecked(false);
        selectAll.setOnCheckedChangeListener(this);
        selectAllLayout.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Hides both the empty view and the list so that callers then show exactly one of them.
     */
    private static void initVisibility() {
        shopNullLayout.setVisibility(View.GONE);
        giftListView.setVisibility(View.GONE);
    }

    /**
     * Loads the cart from the server
     */
    private void getGiftDetail() {
        customDialog.show();
        PagerRequest pagerRequest = new PagerRequest();
        // The request body is a PagerRequest with no fields set here.
        OkHttpClientManager.postAsyn("cart/my", new OkHttpClientManager.ResultCallback<CartResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(CartResponse response) {
                customDialog.dismiss();
                cartResponse = response;
                // The response's own item list becomes the shared cartInfoList that updateShopCart
                // later clears and refills.
                cartInfoList = cartResponse.getItems();
                initVisibility();
                if (cartInfoList.size() > 0) {
                    giftListView.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load that returns items, with the layout, 0
                    // and "2" passed as they stand.
                    adapter = new ShoppingCartAdapter(context, R.layout.list_item_view_pager_delete,
                            cartInfoList, itemPageResArray, 0, "2");
                    giftListView.setAdapter(adapter);
                    // A discount amount that is non-null and non-zero is shown unformatted;
                    // otherwise the total is shown through save2Decimal. Example: a discount of
                    // 0.0 falls through to the formatted total.
                    if ((cartResponse.getSummary().getDisAmounts() != null) && (cartResponse.getSummary().getDisAmounts().doubleValue() != 0.0)) {
                        totalMoney.setText("¥ " + cartResponse.getSummary().getDisAmounts());
                    } else {
                        totalMoney.setText("¥ " + ChangeUtils.save2Decimal(cartResponse.getSummary().getTotalAmounts()));
                    }
                    // The text is the summary's quantity plus a fixed suffix; onClick compares
                    // this exact text to decide whether Next may proceed.
                    giftSize.setText(cartResponse.getSummary().getTotalQty() + " 件商品");
                    // show the favourable hint when there is one
                    if ((cartResponse.getFavourable() != null) && (!"".equals(cartResponse.getFavourable()))) {
                        remindText.setText(cartResponse.getFavourable());
                        remindText.setVisibility(View.VISIBLE);
                    } else {
                        remindText.setVisibility(View.GONE);
                    }
                    // Ends true only if no item has selected == 0; for flags 1, 1, 0 the loop sets
                    // false at the third item and breaks.
                    boolean isSelects = true;
                    // It's marked when the shopping selected radio was selected.The selected button than was set to true;
                    for (CartInfo cartInfo : response.getItems()) {
                        if (cartInfo.getSelected() == 0) {
                            isSelects = false;
                            break;
                        }
                        isSelects = true;
                    }
                    if (isSelects) {
                        // Goes through SetSelcet so that mirroring the server state does not send
                        // a select-all request back.
                        SetSelcet(true);
                    } else {
                        SetSelcet(false);
                    }
                } else {
                    // With no items, updateShopCart never touches the adapter, so this path works
                    // even when no adapter has been built yet.
                    updateShopCart(cartResponse);
                    SetSelcet(false);
                    shopNullLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, pagerRequest, CartResponse.class);

    }

    // when current shopping selected button was selected
    private void isSelectAll(String flag) {
        // flag is "1" to select all and "0" to clear all, as sent by onCheckedChanged.
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setFlag(flag);
        OkHttpClientManager.postAsyn("cart/selectAll", new OkHttpClientManager.ResultCallback<CartResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(CartResponse response) {
                customDialog.dismiss();
                // An empty item list in the response leaves the shown cart unchanged.
                if (response.getItems().size() > 0) {
                    for (int i = 0; i < context.cartResponse.getItems().size(); i++) {
                        if (context.cartResponse.getItems().get(i).getSelected() != 1) {
                        }
                    }
                    updateShopCart(response);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, requestId, CartResponse.class);
    }

    /**
     * Refreshes the list and the totals from the given response
     */
    public static void updateShopCart(CartResponse response) {
        // Requires cartInfoList to be set, which happens in the first successful getGiftDetail
        // response.
        cartResponse = response;
        cartInfoList.clear();
        cartInfoList.addAll(cartResponse.getItems());
        initVisibility();
        if (cartInfoList.size() > 0) {
            giftListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            shopNullLayout.setVisibility(View.VISIBLE);
        }
        // Same total rule as in getGiftDetail: a non-zero discount wins over the formatted total.
        if ((cartResponse.getSummary().getDisAmounts() != null) && (cartResponse.getSummary().getDisAmounts().doubleValue() != 0.0)) {
            totalMoney.setText("¥ " + cartResponse.getSummary().getDisAmounts());
        } else {
            totalMoney.setText("¥ " + ChangeUtils.save2Decimal(cartResponse.getSummary().getTotalAmounts()));
        }
        giftSize.setText(cartResponse.getSummary().getTotalQty() + " 件商品");

    }

    //each button listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                // Result code 25 with an empty intent, the same result that the back key sets.
                setResult(25, new Intent());
                finish();
                break;
            case R.id.content_shoppingcart__all_select_layout:
                // Toggling the box goes through onCheckedChanged, which sends the select-all
                // request.
                selectAll.setChecked(!selectAll.isChecked());
                break;
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getGiftDetail();
                    parent.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    parent.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.content_shoppingcart__next:
                // The trimmed count text is compared with the zero-count text, so the server's
                // total quantity decides whether the order screen opens.
                if ("0 件商品".equals(giftSize.getText().toString().trim())) {
                    showShortToast("请先选择商品");
                } else {
                    Intent intent = new Intent(ShoppingCartActivity.this, MallOrderInfoActivity.class);
                    // The selected items are passed as one extra; ArrayList is Serializable, so
                    // the cast holds.
                    intent.putExtra("orderList", (Serializable) confrimOrder());
                    intent.putExtra("address", cartResponse.getAddress());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * get the selected shopping
     */
    private List<CartInfo> confrimOrder() {
        // Keeps items whose selected is exactly 1, in list order; any other value is left out.
        List<CartInfo> shopCartInfoList = new ArrayList<CartInfo>();
        for (int i = 0; i < cartInfoList.size(); i++) {
            if (cartInfoList.get(i).getSelected() == 1) {
                shopCartInfoList.add(cartInfoList.get(i));
            }
        }
        return shopCartInfoList;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A true flag means SetSelcet caused this change, so it is consumed here rather than sent
        // to the server.
        if (allSelect) {
            allSelect = false;
        } else {
            if (isChecked) {
                isSelectAll("1");
            } else {
                isSelectAll("0");
            }
        }
    }

    /**
     * Sets the select-all box without sending a select-all request
     */
    public static void SetSelcet(boolean flag) {
        // The flag is raised before setChecked so that the listener, if called, skips the request.
        allSelect = true;
        selectAll.setChecked(flag);
        // Reset here as well because setChecked with an unchanged value does not call the
        // listener, and the raised flag would otherwise swallow the user's next toggle.
        allSelect = false;
    }

    // reload the cart or close, depending on the returned result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled; for request 153, a true isSuccess reloads the cart and a
        // false or absent one closes this screen.
        if (25 == resultCode) {
            switch (requestCode) {
                case 153:
                    if (data.getBooleanExtra("isSuccess", false)) {
                        if (inspectNet()) {
                            getGiftDetail();
                            parent.setVisibility(View.VISIBLE);
                            noWifiLayout.setVisibility(View.GONE);
                        } else {
                            parent.setVisibility(View.GONE);
                            noWifiLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The back key closes the cart with a result
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key ends the same way as the toolbar button and returns true so the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(25, new Intent());
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume.
        MobclickAgent.onPageEnd("ShoppingCartActivity");
        MobclickAgent.onPause(this);
    }
}
