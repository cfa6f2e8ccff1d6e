/*
 * Shows the details of one return request and lets the user act on it: revise it, withdraw it, or
 * enter the courier details for the parcel being sent back. onCreate reads the flag, id and
 * isFresh extras, then posts "return/detail" if the network is available. initDate shows or hides
 * sections by the returned status, and commonDate fills the goods, events and totals. Posting
 * "return/express" redraws the page from the new response. Withdrawing the request finishes the
 * activity. isFresh records whether the caller must reload, and is sent back with result code 25
 * when the screen closes.
 */
package com.elvilio.ixrolix.activity.returngoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.ProtocolActivity;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.order.EventInfo;
import com.ixrolix.dto.response.returnGoods.ReturnDetailResponse;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.ixrolix.dto.shop.ProductSkuTip;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles every click itself. It starts AddSendInfoActivity and AddWordsActivity for results and
 * reads their replies in onActivityResult.
 */
public class ApplyReturnGoodsInfoActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView backImg;              //返回按钮
    private TextView title;                 //标题
    private TextView rightText;             //退货政策
    private LinearLayout parent;            //父整体布局
    private LinearLayout updateLayout;      //更新布局
    private LinearLayout addressLayout;    //地址布局
    private LinearLayout addressInfoLayout; //地址信息布局
    private LinearLayout goodsLayout;       //商品布局
    private LinearLayout editLayout;         //编辑布局
    private LinearLayout priceLayout;       //价格布局
    private LinearLayout returnPriceLayout; //实际退款布局
    private LinearLayout eventParentLayout; //快递至平台信息整体布局
    private LinearLayout eventInfoLayout;   //快递至平台信息布局

    private ImageView tipImage;             //更新布局图片
    private TextView tipTitle;              //更新布局title
    private TextView tipContent;            //更新布局内容
    private TextView tipReason;             //更新布局原因
    private TextView tipUpdateApply;        //更新申请退货按钮
    private TextView tipRevokeApply;        //撤销申请按钮
    private TextView orderBill;             //订单编号

    private TextView adrNameTitle;          //地址title
    private TextView adrName;               //地址名字
    private TextView adrPhone;              //地址电话
    private TextView adrAddress;            //地址

    private LinearLayout expressLayout;     //快递公司布局
    private LinearLayout courierNumLayout;  //快递单号布局
    private TextView express;               //快递公司
    private TextView courierNum;            //快递单号

    private TextView orderNum;              //订单数量
    private TextView price;                 //支付金额
    private TextView returnPrice;           //实际退款

    private TextView expressInfo;           //快递至平台信息

    private TextView submit;                //提交按钮

    /**
     * Expected to be "giftId", "wishId" or "orderId". Each request method turns it into the
     * request type "2", "1" or "3". It is also passed on unchanged to the edit screen and in the
     * returned result.
     */
    private String flag = "";               //类型标志(礼品卡/钱包/订单)
    /**
     * Starts as the caller's "isFresh" extra, which may be null. Set to "true" after a successful
     * express submission or withdrawal. Back navigation only sets a result when it equals "true".
     */
    private String isFresh = "";            //是否刷新的标志
    /**
     * The record id sent in every request and echoed back in the result Intent.
     */
    private String id;                      //id
    /**
     * Holds the latest server response. initDate and commonDate read it, so they are only called
     * after it has been assigned a non-null value.
     */
    private ReturnDetailResponse returnDetailResponse = null;
    /**
     * One shared progress dialog. Each request shows it, and every callback branch dismisses it.
     */
    private CustomDialog customDialog;
    /**
     * Read from shared preferences before initView. An empty value keeps the policy link in the
     * toolbar hidden.
     */
    private String returnPolicy = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return_goods_info);
        // Must run before initView, because initView checks returnPolicy to decide whether to show
        // the toolbar's right text.
        returnPolicy = SharePrefUtil.getString("ixrolix", "returnPolicy", "", this);
        customDialog = new CustomDialog(this, "请稍后。。。");
        flag = getIntent().getStringExtra("flag");
        id = getIntent().getStringExtra("id");
        // May be null if the caller did not pass it. Later checks use "true".equals, so a null
        // value behaves like "not refreshed".
        isFresh = getIntent().getStringExtra("isFresh");
        initView();
        // With no network, the content is hidden and the no-network layout is shown instead.
        // Tapping that layout retries the same check and request in onClick.
        if (inspectNet()) {
            applyReturnGoodsIng();
            noWifiLayout.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Only binds views and listeners; it fills in no data. The detail sections stay as the layout
     * defines them until initDate runs.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("退货详情");
        backImg = (ImageView) findViewById(R.id.base_toolbar__left);
        backImg.setVisibility(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.base_toolbar__right_text);
        // The policy link is shown only when a stored policy exists. Its listener is attached
        // regardless, but a hidden view gets no clicks.
        if (!"".equals(returnPolicy)) {
            rightText.setText("退款政策");
            rightText.setVisibility(View.VISIBLE);
        }
        parent = (LinearLayout) findViewById(R.id.content_apply_info__parent);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        updateLayout = (LinearLayout) findViewById(R.id.item_apply_tip__button_layout);
        addressLayout = (LinearLayout) findViewById(R.id.content_apply_info__address_layout);
        addressInfoLayout = (LinearLayout) findViewById(R.id.order_info_address__layout);
        goodsLayout = (LinearLayout) findViewById(R.id.content_apply_info__goods_layout);
        editLayout = (LinearLayout) findViewById(R.id.content_apply_info__edit_layout);
        priceLayout = (LinearLayout) findViewById(R.id.content_apply_info__price_layout);
        returnPriceLayout = (LinearLayout) findViewById(R.id.content_apply_info__return_price_layout);
        eventParentLayout = (LinearLayout) findViewById(R.id.content_apply_info__event_parent_layout);
        eventInfoLayout = (LinearLayout) findViewById(R.id.content_apply_info__event_layout);

        tipImage = (ImageView) findViewById(R.id.item_apply_tip__image);
        tipTitle = (TextView) findViewById(R.id.item_apply_tip__title);
        tipContent = (TextView) findViewById(R.id.item_apply_tip__content);
        tipReason = (TextView) findViewById(R.id.item_apply_tip__reason);
        tipUpdateApply = (TextView) findViewById(R.id.item_apply_tip__update);
        tipRevokeApply = (TextView) findViewById(R.id.item_apply_tip__revoke);

        orderBill = (TextView) findViewById(R.id.content_my_order_info__bill);
        adrNameTitle = (TextView) findViewById(R.id.order_info_address__name_title);
        adrName = (TextView) findViewById(R.id.order_info_address__name);
        adrPhone = (TextView) findViewById(R.id.order_info_address__phone);
        adrAddress = (TextView) findViewById(R.id.order_info_address__address);
        expressLayout = (LinearLayout) findViewById(R.id.item_apply_info__name_layout);
        courierNumLayout = (LinearLayout) findViewById(R.id.item_apply_info__num_layout);
        express = (TextView) findViewById(R.id.item_apply_info__name);
        courierNum = (TextView) findViewById(R.id.item_apply_info__num);
        orderNum = (TextView) findViewById(R.id.content_apply_info__num);
        price = (TextView) findViewById(R.id.content_apply_info__price);
        returnPrice = (TextView) findViewById(R.id.content_apply_info__return_price);
        expressInfo = (TextView) findViewById(R.id.content_apply_info_event__express_info);
        submit = (TextView) findViewById(R.id.content_apply_info__submit);

        // One listener, this activity, serves all these views. onClick tells them apart by view
        // id.
        backImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
        tipUpdateApply.setOnClickListener(this);
        tipRevokeApply.setOnClickListener(this);
        expressLayout.setOnClickListener(this);
        courierNumLayout.setOnClickListener(this);
        submit.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Resets every status-dependent section to hidden, so a second call to initDate, after an
     * express submission, does not leave sections from the previous status visible.
     */
    private void initVisibility() {   //初始化布局
        tipReason.setVisibility(View.GONE);
        updateLayout.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        addressInfoLayout.setVisibility(View.GONE);
        goodsLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        eventParentLayout.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
    }

    /**
     * Builds the page from returnDetailResponse. It first hides everything, fills the tip and
     * order number, then shows sections by status. Status 2 returns early. Every other status,
     * including values not listed here, ends in commonDate.
     */
    private void initDate() {
        initVisibility();
        // The button text is reset on each call because status 3 changes it to the reapply
        // wording. Without this, a later redraw would keep the old label.
        tipUpdateApply.setText("修改申请退货");
        if (returnDetailResponse.getTip() != null) {
            tipTitle.setText(returnDetailResponse.getTip().getTitle());
            tipContent.setText(returnDetailResponse.getTip().getDescription());
            // The image loads only when the URL is non-empty and non-null. Otherwise tipImage
            // keeps whatever it already showed.
            if (!"".equals(returnDetailResponse.getTip().getImageUrl()) && returnDetailResponse.getTip().getImageUrl() != null) {
                Glide.with(getBaseContext())
                        .load(returnDetailResponse.getTip().getImageUrl())
                        .into(tipImage);
            }
        }
        orderBill.setText(returnDetailResponse.getOrderNo());
        // In status 1 only the revise and withdraw buttons are added. Goods and events still come
        // from commonDate at the end.
        if (returnDetailResponse.getStatus() == 1) {   //审核中
            updateLayout.setVisibility(View.VISIBLE);
        } else if (returnDetailResponse.getStatus() == 2) {  //通过
            submit.setVisibility(View.VISIBLE);
            // The address block, and the editable express and bill-number area inside editLayout,
            // appear only when a return address is present. The submit button is shown either way.
            if (returnDetailResponse.getReturnAddress() != null) {
                addressLayout.setVisibility(View.VISIBLE);
                addressInfoLayout.setVisibility(View.VISIBLE);
                adrNameTitle.setText("退货地址:");
                adrName.setText(returnDetailResponse.getReturnAddress().getUserName());
                adrPhone.setText(returnDetailResponse.getReturnAddress().getPhone());
                // Area and detail are joined with no separator, so the full address is the area
                // text followed directly by the detail text.
                adrAddress.setText(returnDetailResponse.getReturnAddress().getArea() + returnDetailResponse.getReturnAddress().getDetail());
                editLayout.setVisibility(View.VISIBLE);
            }
            // 通过状态下不显示商品与事件信息
            return;
        } else if (returnDetailResponse.getStatus() == 3) { //不通过
            // The refusal reason line appears only for a non-empty reason. initVisibility has
            // already hidden it for every other status.
            if (!"".equals(returnDetailResponse.getRefuseReturnReason()) && returnDetailResponse.getRefuseReturnReason() != null) {
                tipReason.setVisibility(View.VISIBLE);
                tipReason.setText(returnDetailResponse.getRefuseReturnReason());
            }
            updateLayout.setVisibility(View.VISIBLE);
            tipUpdateApply.setText("重新申请退货");
        } else if (returnDetailResponse.getStatus() == 6) {   //退款成功
            // Builds one text for the tip content, replacing the server description. Each refund
            // part (cash, coupon, points) and the refund time is added only when its long value is
            // not zero. For example, a zero coupon and points amount leaves just the cash part and
            // the time line.
            String priceStr = "退款金额：";
            if (returnDetailResponse.getRefundAmount().longValue() != 0L) {
                priceStr = priceStr + "¥ " + ChangeUtils.save2Decimal(returnDetailResponse.getRefundAmount()) + "(现金) ";
            }
            if (returnDetailResponse.getRefundVoucherAmount().longValue() != 0L) {
                priceStr = priceStr + "¥ " + ChangeUtils.save2Decimal(returnDetailResponse.getRefundVoucherAmount()) + "(优惠券) ";
            }
            if (returnDetailResponse.getRefundCreditAmount().longValue() != 0L) {
                // Points are added as the raw amount, without the two-decimal formatting used for
                // the cash and coupon parts.
                priceStr = priceStr + returnDetailResponse.getRefundCreditAmount() + "(积分)";
            }
            if (returnDetailResponse.getRefundTime().longValue() != 0L) {
                // The refund time goes on a new line below the amounts and is formatted by
                // ChangeUtils.changeTime.
                priceStr = priceStr + "\n退款时间：" + ChangeUtils.changeTime(returnDetailResponse.getRefundTime());
            }
            tipContent.setText(priceStr);
        }
        // Reached for statuses 1, 3, 6 and any status not matched above. Only status 2 skips it.
        commonDate();
    }

    /**
     * Shows the goods, events and price sections and rebuilds their child rows from the current
     * response. The old rows are removed first, so redrawing after a submission does not duplicate
     * them.
     */
    private void commonDate() {
        goodsLayout.setVisibility(View.VISIBLE);  //商品布局
        eventParentLayout.setVisibility(View.VISIBLE); //收货事件布局
        priceLayout.setVisibility(View.VISIBLE);
        goodsLayout.removeAllViews();
        // Adds one inflated row per product, in list order. An empty list leaves goodsLayout with
        // no children.
        for (int i = 0; i < returnDetailResponse.getGoods().size(); i++) {
            goodsLayout.addView(addOrderView(returnDetailResponse.getGoods().get(i)));
        }
        expressInfo.setVisibility(View.GONE);
        // The courier line shows only when a return request exists and its express value is
        // neither null nor the literal text "null". The bill number is appended after two spaces.
        if (returnDetailResponse.getReturnRequest() != null && returnDetailResponse.getReturnRequest().getExpress() != null && !"null".equals(returnDetailResponse.getReturnRequest().getExpress())) {
            expressInfo.setVisibility(View.VISIBLE);
            expressInfo.setText("快递信息:" + returnDetailResponse.getReturnRequest().getExpress() + "  " + returnDetailResponse.getReturnRequest().getBillNo());
        }
        eventInfoLayout.removeAllViews();
        // Adds one row per event, in the order the server sent them.
        for (int i = 0; i < returnDetailResponse.getEvents().size(); i++) {
            eventInfoLayout.addView(addEvent(returnDetailResponse.getEvents().get(i)));
        }
        // The count comes from the response's goodNum field, not from the size of the goods list.
        orderNum.setText("共 " + returnDetailResponse.getGoodNum() + " 件");
        price.setText("¥ " + ChangeUtils.save2Decimal(returnDetailResponse.getTotalAmount()));
    }

    /**
     * Inflates one product row with a null parent, so it is not attached until the caller adds it
     * to goodsLayout. The row shows the name, one line per SKU attribute, the unit price with its
     * quantity, and the image.
     */
    private View addOrderView(ProductOfOrder item) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_my_order_, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.item_my_order__image);
        TextView orderName = (TextView) view.findViewById(R.id.item_my_order__name);
        LinearLayout speci = (LinearLayout) view.findViewById(R.id.item_my_order__parameter_layout);
        speci.setVisibility(View.VISIBLE);
        TextView orderPrice = (TextView) view.findViewById(R.id.item_my_order__price);

        orderName.setText(item.getName());
        // Clears the attribute container before filling it, so only this product's SKU lines
        // appear.
        speci.removeAllViews();
        for (int i = 0; i < item.getSkuTip().size(); i++) {
            speci.addView(initProductSkuTip(item.getSkuTip().get(i)));
        }
        // For example, price 10 and num 2 give "¥ " plus the formatted price, then " x2". The
        // total is not multiplied here.
        orderPrice.setText("¥ " + ChangeUtils.save2Decimal(item.getPrice()) + " x" + item.getNum());
        // Glide loads the image asynchronously and shows the loading placeholder until it arrives.
        Glide.with(getBaseContext())
                .load(item.getImageUrl())
                .placeholder(R.mipmap.image_loading)
                .into(image);
        return view;
    }

    /**
     * Builds one "name : item" text row for a single SKU attribute.
     */
    private View initProductSkuTip(ProductSkuTip item) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_shop_cart_specification, null, false);
        TextView spec = (TextView) view.findViewById(R.id.item_shoppongcart__specification);
        spec.setText(item.getName() + " : " + item.getItem());
        return view;
    }

    /**
     * Builds one text row with the event text and its time, formatted by ChangeUtils.changeTime.
     */
    private View addEvent(EventInfo item) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_order_info_event, null, false);
        TextView event = (TextView) view.findViewById(R.id.item_order_info_event__event);
        event.setText(item.getEvent() + " : " + ChangeUtils.changeTime(item.getTime().longValue()));
        return view;
    }

    /**
     * Fetches the return detail. On success it stores the response and redraws through initDate,
     * but only if the response is non-null. On error it dismisses the dialog and, for service
     * errors, shows a toast.
     */
    private void applyReturnGoodsIng() {
        customDialog.show();
        RequestId requestId = new RequestId();
        // A flag outside the three known values sets no type, so the request goes without one.
        if (flag.equals("giftId")) {
            requestId.setType("2");  //2.礼品卡
        } else if (flag.equals("wishId")) {
            requestId.setType("1");  //1.钱包
        } else if (flag.equals("orderId")) {
            requestId.setType("3");
        }
        requestId.setId(id);
        OkHttpClientManager.postAsyn("return/detail",
                new OkHttpClientManager.ResultCallback<ReturnDetailResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                        Log.e("xxxxxx", "onError , e = " + e.getInfo());
                        showShortToast(e.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(ReturnDetailResponse response) {
                        // The dialog is dismissed before the null check, so a null response still
                        // clears the progress indicator. The page then keeps its earlier state.
                        customDialog.dismiss();
                        returnDetailResponse = response;
                        if (returnDetailResponse != null) {
                            initDate();
                        }
                    }

                    // Non-service failures are only logged, and the user sees no message.
                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                },
                requestId, ReturnDetailResponse.class);
    }

    /**
     * Sends the courier company and bill number typed on the page. onClick has already checked
     * that both are non-empty. On success the server's updated detail redraws the page and isFresh
     * is set so the caller reloads.
     */
    private void applyReturnExpress() {
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setId(id);
        if (flag.equals("giftId")) {
            requestId.setType("2");
        } else if (flag.equals("wishId")) {
            requestId.setType("1");
        } else if (flag.equals("orderId")) {
            requestId.setType("3");
        }
        // Reads the fields again at send time. They were filled through onActivityResult from the
        // two input screens.
        requestId.setExpress(express.getText().toString().trim());
        requestId.setBillNo(courierNum.getText().toString().trim());
        OkHttpClientManager.postAsyn("return/express",
                new OkHttpClientManager.ResultCallback<ReturnDetailResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                        Log.e("xxxxxx", "onError , e = " + e.getInfo());
                        showShortToast(e.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(ReturnDetailResponse response) {
                        customDialog.dismiss();
                        showShortToast("提交成功");
                        // Set before the redraw so that leaving by back button or toolbar returns
                        // result 25 to the caller.
                        isFresh = "true";
                        returnDetailResponse = response;
                        if (returnDetailResponse != null) {
                            initDate();
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                },
                requestId, ReturnDetailResponse.class);
    }

    /**
     * Withdraws the request after the confirmation dialog. On success it returns result 25 with
     * id, flag and isFresh "true", then closes. Unlike the other requests, the response body is
     * not used.
     */
    private void recallApplyReturn() {
        customDialog.show();
        RequestId requestId = new RequestId();
        if (flag.equals("giftId")) {
            requestId.setType("2");
        } else if (flag.equals("wishId")) {
            requestId.setType("1");
        } else if (flag.equals("orderId")) {
            requestId.setType("3");
        }
        requestId.setId(id);
        OkHttpClientManager.postAsyn("return/recallRequest",
                new OkHttpClientManager.ResultCallback<ResponseData>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                        Log.e("xxxxxx", "onError , e = " + e.getInfo());
                        showShortToast(e.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(ResponseData response) {
                        customDialog.dismiss();
                        showShortToast("撤销成功");
                        isFresh = "true";
                        // The same result Intent is built in the toolbar back handler and in
                        // onKeyDown, so the caller gets the same extras whichever way the screen
                        // closes.
                        setResult(25, new Intent().putExtra("id", id).putExtra("flag", flag).putExtra("isFresh", isFresh));
                        finish();
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();
                    }
                },
                requestId, ResponseData.class);

    }

    @Override
    public void onClick(View v) {
        // Both fields are read for every click, even though only the submit and edit cases use
        // them.
        String expressStr = express.getText().toString().trim();
        String courierNumStr = courierNum.getText().toString().trim();
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                // Without a successful submission or withdrawal, no result is set, so the caller
                // gets the default result on return.
                if ("true".equals(isFresh)) {
                    setResult(25, new Intent().putExtra("id", id).putExtra("flag", flag).putExtra("isFresh", isFresh));
                }
                finish();
                break;
            case R.id.base_toolbar__right_text:
                // Opens the protocol screen with status 2. The value is passed on without being
                // read here.
                startActivity(new Intent(ApplyReturnGoodsInfoActivity.this, ProtocolActivity.class).putExtra("protocalStatus", 2));
                break;
            case R.id.item_apply_tip__update:
                // Opened with startActivity, not for a result, so this page is not redrawn when
                // the user comes back.
                startActivity(new Intent(getBaseContext(), ApplyReturnGoodsActivity.class).putExtra("flag", flag).putExtra("id", id));
                break;
            case R.id.item_apply_tip__revoke:
                recallApply();
                break;
            case R.id.item_apply_info__name_layout:
                // Opens the company input prefilled with the current text. Request code 37 sends
                // the reply to the express field in onActivityResult.
                Intent intent = new Intent(this, AddSendInfoActivity.class);
                intent.putExtra("flag", 37);
                intent.putExtra("info", expressStr);
                startActivityForResult(intent, 37);
                break;
            case R.id.item_apply_info__num_layout:
                // Request code 35 routes the reply to the bill-number field. Both screens are also
                // given their code as the "flag" extra.
                Intent intent2 = new Intent(this, AddWordsActivity.class);
                intent2.putExtra("flag", 35);
                intent2.putExtra("info", courierNumStr);
                startActivityForResult(intent2, 35);
                break;
            case R.id.content_apply_info__submit:
                // Checks in order: company, then bill number, then network. Only the first failure
                // shows a message.
                if ("".equals(expressStr)) {
                    showShortToast("快递公司不能为空");
                } else if ("".equals(courierNumStr)) {
                    showShortToast("快递单号不能为空");
                } else if (inspectNet()) {
                    applyReturnExpress();
                } else {
                    showTopToast();
                }
                break;
            // Retries loading after a no-network state, using the same logic as onCreate.
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    applyReturnGoodsIng();
                    noWifiLayout.setVisibility(View.GONE);
                    parent.setVisibility(View.VISIBLE);
                } else {
                    noWifiLayout.setVisibility(View.VISIBLE);
                    parent.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Asks for confirmation in a dialog the user cannot cancel by tapping outside. Only the
     * confirm button, with the network available, calls recallApplyReturn. Cancel just closes the
     * dialog.
     */
    private void recallApply() {
        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);   //自定义布局应该在这里添加，要在dialog.show()的前面
        builder.setCancelable(false);
        builder.show();
        // The views are looked up after show(). The layout was inflated here, so these lookups
        // search it directly rather than the dialog's window.
        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView cancel = (TextView) layout.findViewById(R.id.alert_dialog__cancel);
        TextView confirm = (TextView) layout.findViewById(R.id.alert_dialog__submit);
        title.setText("提示");
        message.setText("是否撤销退款申请?");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the network check, so a no-network tap still dismisses
                // it and shows the top toast.
                builder.dismiss();
                if (inspectNet()) {
                    recallApplyReturn();
                } else {
                    showTopToast();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies are only accepted when the input screen finished with 25. Any other result code,
        // such as a cancel, leaves both fields unchanged.
        if (resultCode == 25) {
            switch (requestCode) {
                case 35:
                    courierNum.setText(data.getStringExtra("info"));
                    break;
                case 37:
                    express.setText(data.getStringExtra("info"));
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press event and ignores key repeats. It returns true so the
        // default back handling does not finish the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if ("true".equals(isFresh)) {
                setResult(25, new Intent().putExtra("id", id).putExtra("flag", flag).putExtra("isFresh", isFresh));
            }
            finish();
            return true;
        }
        // All other keys, and repeated back events, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApplyReturnGoodsInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyReturnGoodsInfoActivity");
        MobclickAgent.onPause(this);
    }
}
