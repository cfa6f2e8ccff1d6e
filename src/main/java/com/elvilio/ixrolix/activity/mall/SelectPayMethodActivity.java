/*
 * Shows the payment screen for an order passed in through Intent extras: a pager of the ordered
 * items, the total, the cash due, the coupon and points deductions, and the pay methods the order
 * allows. Choosing a coupon or points opens another screen for a result. A coupon change re-quotes
 * the order through order/prePay, while points are subtracted on the device in the price field.
 * The pay button posts order/pay and takes one of three routes: a zero cash amount goes straight
 * to status polling, Alipay runs PayTask on a worker thread and hands its result back through
 * mHandlers, and WeChat sends a PayReq through msgApi. Polling order/payStatus decides when
 * PayEndActivity opens, and orderId, cardId, integral and price are the state that these requests
 * and callbacks share.
 */
package com.elvilio.ixrolix.activity.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.my.MyCouponActivity;
import com.elvilio.ixrolix.activity.my.UseIntegralActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.PayResult;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.PayTypeRequest;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.MarqueeTextView;
import com.elvilio.ixrolix.viewutils.OrderPayGift;
import com.elvilio.ixrolix.viewutils.PageIndicator;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.common.PaymentInfo;
import com.ixrolix.dto.common.PaymentSummaryInfo;
import com.ixrolix.dto.common.payment.WeixinPayData;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;
import com.ixrolix.dto.response.order.PayResponse;
import com.ixrolix.dto.response.order.PayStatusResponse;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择支付方式
 */
public class SelectPayMethodActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView backImg, couponImage, integralImage;
    private TextView   title;
    private TextView   giftSize, totalMoney;
    private TextView   couponPrice, integralPrice;
    private TextView pay, priceTv;
    /**
     * Extra key under which the caller passes the flow flag; static and not final, so any code can
     * reassign it.
     */
    public static        String     CART_OR_SEND       = "cart_or_send";
    /**
     * Flow flag copied from the intent in initView, and null when the extra is absent. "1" and
     * "618" hide the tracking layout, "618" also reads blessId, and getOrderStatus maps it onto
     * PayEndActivity's CART_OR_SEND extra. Because it is static, each new instance overwrites it.
     */
    public static        String     flag               = "1";
    private              TextView   selectPayCouponPrice, selectPayIntegralPrice;
    private CheckBox   weChatPayCheck, aliPayCheck;
    private LinearLayout weChatpay, aliPay;
    private ViewPager           viewPager;
    private List<View>          list;
    private PageIndicator       indicator;
    private OrderPayGiftAdapter adapter;
    private View                line;
    private OrderPayGift        opg;
    /**
     * Static order id taken from the intent, or 0 when the extra is absent; every prePay, pay and
     * payStatus request sends it as the order id.
     */
    public static Long     orderId = 0L;
    /**
     * Read from the intent only when flag is "618"; otherwise it keeps whatever an earlier
     * instance stored.
     */
    public static long     blessId = 0L;
    private       LinearLayout track, selectPayCouponLayout, selectPayIntegralLayout;
    /**
     * Pay methods allowed for this order; initView shows the WeChat row for id 1 and the Alipay
     * row for id 2.
     */
    private List<PaymentInfo> payType;
    private int               orderType  = 0;
    /**
     * WeChat API handle, built with this activity as context while the object is being
     * constructed, before onCreate runs.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private PayReq req;
    /**
     * Number of status-0 replies in the current polling round; it is reset to 0 before each round
     * starts.
     */
    private int times = 0;
    /**
     * Id of the chosen coupon, where 0 means none. getPayData omits it when 0, while getCouponData
     * always sends it.
     */
    private long cardId = 0;
    private List<CartInfo> payList;
    public static ShareInfo shareInfo;
    private boolean CardTrue = false;
    CustomDialog customDialog;
    /**
     * integral holds the chosen points times 100 (see request 36 in onActivityResult). price is
     * the cash due shown in priceTv, that is, the server cash amount minus integral.
     */
    private long integral, price = 0;
    /**
     * customerDialog covers the pay and status-polling requests; customDialog covers only the
     * coupon re-quote in onActivityResult.
     */
    private CustomDialog customerDialog;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity PayTypeActivity;
    private List<CartInfo> cartInfoList;
    private PaymentSummaryInfo paymentSummaryInfo;
    /**
     * The what value of the Message that carries an Alipay result string to mHandlers.
     */
    private static final int SDK_PAY_FLAG = 1;
    /*******************避免双击处理*********************/
    private final int MIN_CLICK_DELAY_TIME = 2500;
    /**
     * Time in milliseconds of the last WeChat request that was sent. It starts at 0, so the first
     * response always passes the delay check.
     */
    private long lastClickTime = 0;
    private MarqueeTextView des;
    private String          reminder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_pay_order);

        // initView must run first, because it reads payType and orderId and binds the views that
        // initData fills in.
        initView();
        customDialog = new CustomDialog(this, "加载中...");
        PayTypeActivity = this;
        customerDialog = new CustomDialog(this, "请稍等。。。");
        initData();
        // Without a network the screen is still filled from the extras; only a top toast warns.
        if (!inspectNet()) {
            showTopToast();
        }

    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The reminder may be null; setDes then leaves the marquee hidden.
        reminder = getIntent().getStringExtra("reminder");
        setDes(reminder);
        // The orderList and paySummary extras are required: a missing one makes the size() or
        // getter calls below throw NullPointerException.
        cartInfoList = (List<CartInfo>) getIntent().getSerializableExtra("orderList");
        paymentSummaryInfo = (PaymentSummaryInfo) getIntent().getSerializableExtra("paySummary");
        indicator.setCount(cartInfoList.size());
        int num = 0;
        long price = 0, price1;
        list = new ArrayList<View>();
        // Builds one OrderPayGift page for each cart line, labelled with its unit price. For
        // example, two cart lines give two pages and an indicator count of 2.
        for (int i = 0; i < cartInfoList.size(); i++) {
            num += cartInfoList.get(i).getNum();
            price1 = cartInfoList.get(i).getPrice();
            price += cartInfoList.get(i).getNum() * price1;
            opg = new OrderPayGift(this);
            list.add(opg);
            opg.setData(this, cartInfoList.get(i).getName(), "¥ " + ChangeUtils.save2Decimal(cartInfoList.get(i).getPrice()), cartInfoList.get(i).getImageUrl());
        }
        totalMoney.setText("¥ " + ChangeUtils.save2Decimal(paymentSummaryInfo.getAmount()));
        // Seeds the price field from the server cash amount. integral is still 0 here, so no
        // points deduction applies yet.
        this.price = paymentSummaryInfo.getCashAmount();
        priceTv.setText("¥ " + ChangeUtils.save2Decimal(paymentSummaryInfo.getCashAmount().longValue()));
        giftSize.setText(paymentSummaryInfo.getGoodNum() + " 件商品");
        couponPrice.setText("- ¥ " + ChangeUtils.save2Decimal(paymentSummaryInfo.getVoucherAmount().longValue()));
        integralPrice.setText("- ¥ " + ChangeUtils.save2Decimal(paymentSummaryInfo.getCreditAmount().longValue()));
        // Passes the largest creditable amount as a string to SharePrefUtil.putString under
        // "ixrolix"/"integral", with the current activity as context.
        SharePrefUtil.putString("ixrolix", "integral", paymentSummaryInfo.getAvailableMaxCreditAmount() + "", Application.getInstance().getCurrentActivity());
        adapter = new OrderPayGiftAdapter(list);
        viewPager.setAdapter(adapter);
        // The indicator listens to page changes so that its highlighted dot follows the pager.
        viewPager.addOnPageChangeListener(indicator);
    }

    /**
     * Hides the marquee first so that a null or empty reminder also hides any earlier text; this
     * matters because the prePay callbacks call it again.
     */
    private void setDes(String reminder) {
        des.setVisibility(View.GONE);
        if (reminder != null && !"".equals(reminder)) {
            des.setVisibility(View.VISIBLE);
            des.setText(reminder);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The payType extra is required, because the visibility loop below calls size() on it.
        payType = (List<PaymentInfo>) getIntent().getSerializableExtra("payType");

        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getIntExtra("orderType", 0);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("选择支付方式");
        backImg = (ImageView) findViewById(R.id.base_toolbar__left);
        backImg.setOnClickListener(this);
        // With a null flag neither "1" nor "618" matches, so the tracking layout stays visible.
        flag = getIntent().getStringExtra(CART_OR_SEND);
        if ("618".equals(flag)) {
            blessId = getIntent().getLongExtra("blessId", 0);
        }

        track = (LinearLayout) findViewById(R.id.content_pay_order_tracking);
        if ("1".equals(flag) || "618".equals(flag)) {
            track.setVisibility(View.GONE);
        } else {
            track.setVisibility(View.VISIBLE);
        }

        backImg.setVisibility(View.VISIBLE);
        couponImage = (ImageView) findViewById(R.id.content_pay_order__coupon_delete);
        integralImage = (ImageView) findViewById(R.id.content_pay_order__integral_delete);
        selectPayCouponLayout = (LinearLayout) findViewById(R.id.content_pay_order__select_coupon_layout);
        selectPayIntegralLayout = (LinearLayout) findViewById(R.id.content_pay_order__select_integral_layout);
        selectPayCouponPrice = (TextView) findViewById(R.id.content_pay_order__select_coupon);
        selectPayIntegralPrice = (TextView) findViewById(R.id.content_pay_order__select_integral);
        couponPrice = (TextView) findViewById(R.id.content_pay_order__coupon_price);
        integralPrice = (TextView) findViewById(R.id.content_pay_order__integral_price);
        priceTv = (TextView) findViewById(R.id.content_pay_order__price);
        weChatpay = (LinearLayout) findViewById(R.id.content_pay_order__wechat_radio_layout);
        aliPay = (LinearLayout) findViewById(R.id.content_pay_order__alipay_radio_layout);
        weChatPayCheck = (CheckBox) findViewById(R.id.content_pay_order__wechat_radio);
        aliPayCheck = (CheckBox) findViewById(R.id.content_pay_order__alipay_radio);
        giftSize = (TextView) findViewById(R.id.content_pay_order__size);
        totalMoney = (TextView) findViewById(R.id.content_pay_order__total);
        pay = (TextView) findViewById(R.id.content_pay_order__pay);
        viewPager = (ViewPager) findViewById(R.id.content_pay_order__viewpager);
        indicator = (PageIndicator) findViewById(R.id.content_pay_order__indicator);
        line = findViewById(R.id.content_pay_order__integral_line);
        des = (MarqueeTextView) findViewById(R.id.content_pay_order__des);
        des.setVisibility(View.GONE);
        // Points and the line are made visible first and hidden again for orderType 1, so the XML
        // default never decides.
        selectPayIntegralLayout.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        //不能用积分兑换
        if (orderType == 1) {
            selectPayIntegralLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // Rows are only ever made visible here: ids other than 1 and 2 are ignored, and a method
        // that is not listed keeps the visibility set in the layout.
        for (int i = 0; i < payType.size(); i++) {
            if (payType.get(i).getId() == 1) {
                weChatpay.setVisibility(View.VISIBLE);
            } else if (payType.get(i).getId() == 2) {
                aliPay.setVisibility(View.VISIBLE);
            }
        }

        weChatPayCheck.setOnClickListener(this);
        aliPayCheck.setOnClickListener(this);
        pay.setOnClickListener(this);
        weChatpay.setOnClickListener(this);
        selectPayCouponLayout.setOnClickListener(this);
        selectPayIntegralLayout.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        couponImage.setOnClickListener(this);
        integralImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves every clickable view; the view id picks the action.
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            // Each row and its checkbox behave as one choice, and the two methods are kept
            // mutually exclusive by hand.
            case R.id.content_pay_order__wechat_radio_layout:
            case R.id.content_pay_order__wechat_radio:
                weChatPayCheck.setChecked(true);
                aliPayCheck.setChecked(false);
                break;
            case R.id.content_pay_order__alipay_radio_layout:
            case R.id.content_pay_order__alipay_radio:
                weChatPayCheck.setChecked(false);
                aliPayCheck.setChecked(true);
                break;
            case R.id.content_pay_order__select_coupon_layout:
                // The result comes back to onActivityResult as request 35, but only with result
                // code 25.
                intent = new Intent(getBaseContext(), MyCouponActivity.class).putExtra("flags", "1");
                startActivityForResult(intent, 35);
                break;
            case R.id.content_pay_order__coupon_delete:
                if (inspectNet()) {
                    // When no coupon is applied there is nothing to undo, so no request is made.
                    if (cardId == 0) {
                        return;
                    }
                    // The label, icon and cardId are reset before the request, so they stay
                    // cleared even if prePay fails.
                    selectPayCouponPrice.setText("未使用");
                    couponImage.setImageResource(R.mipmap.right_arrow);
                    cardId = 0;
                    RequestId requestId = new RequestId();
                    // The request carries only the order id, so prePay re-quotes the order without
                    // any coupon.
                    requestId.setOrderId(orderId + "");
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {

                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                            Log.e("xxxxxx", "onError , e = " + e.getInfo());
                            showShortToast(e.getInfo());
                        }

                        @Override
                        public void onResponse(CreateOrderResponse response) {
                            setDes(response.getOrder().getReminder());
                            payList = new ArrayList<CartInfo>();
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
                            paymentSummaryInfo = response.getPaySummary();
                            totalMoney.setText("¥ " + ChangeUtils.save2Decimal(response.getPaySummary().getAmount()));
                            // Re-applies the local points deduction to the new cash amount. For
                            // example, cash 10000 with integral 500 gives a price of 9500.
                            price = response.getPaySummary().getCashAmount() - integral;
                            priceTv.setText("¥ " + ChangeUtils.save2Decimal(price));
                            giftSize.setText(response.getPaySummary().getGoodNum() + " 件商品");
                            // Only the coupon line is refreshed; the points line keeps its local
                            // value.
                            couponPrice.setText("- ¥ " + ChangeUtils.save2Decimal(response.getPaySummary().getVoucherAmount().longValue()));

                        }

                        @Override
                        public void onOtherError(Request request, Exception e) {
                            Log.e("xxxxxx", "onError , e = " + e.getMessage());

                        }
                    }, requestId, CreateOrderResponse.class);
                } else {
                    showTopToast();
                }
                break;
            case R.id.content_pay_order__select_integral_layout:
                intent = new Intent(getBaseContext(), UseIntegralActivity.class).putExtra("flags", "1");
                startActivityForResult(intent, 36);
                break;
            // Returns the points deduction to price before clearing it: a price of 9500 with
            // integral 500 goes back to 10000. When no points were chosen, integral is 0 and price
            // does not change.
            case R.id.content_pay_order__integral_delete:
                selectPayIntegralPrice.setText("未使用");
                integralImage.setImageResource(R.mipmap.right_arrow);
                price += integral;
                priceTv.setText("¥ " + ChangeUtils.save2Decimal(price));
                // The points line falls back to the credit amount in the last server summary.
                integralPrice.setText("- ¥ " + ChangeUtils.save2Decimal(paymentSummaryInfo.getCreditAmount().longValue()));
                integral = 0;
                break;
            case R.id.content_pay_order__pay:
                if (inspectNet()) {
                    // The check reads the cash amount of the server summary as formatted by
                    // save2Decimal, not the price field that holds the local points deduction.
                    if ("0.00".equals(ChangeUtils.save2Decimal(paymentSummaryInfo.getCashAmount()))) {
                        getCouponData();
                    } else {
                        // The Alipay box selects type 2. Anything else, including neither box
                        // being checked, selects 1.
                        if (aliPayCheck.isChecked()) {
                            getPayData(2);
                        } else {
                            getPayData(1);
                        }
                    }
                } else {
                    showTopToast();
                }
                break;
        }
    }

    /**
     * Pays an order whose cash due is zero: it posts order/pay with no pay type, then starts
     * status polling with times reset.
     */
    private void getCouponData() {
        PayTypeRequest payTypeRequest = new PayTypeRequest();
        payTypeRequest.setOrderId(orderId);
        // The coupon id is always sent here, as "0" when no coupon is applied.
        payTypeRequest.setCardId(cardId + "");
        if (integral != 0) {
            // Converts back to the points count the server receives. For example, integral 500 is
            // sent as "5".
            payTypeRequest.setCreditAmount(integral / 100 + "");
        }
        OkHttpClientManager.postAsyn("order/pay", new OkHttpClientManager.ResultCallback<PayResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , Error = " + e.getInfo());
                showShortToast(e.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(PayResponse response) {
                times = 0;
                getOrderStatus();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customerDialog.dismiss();
            }
        }, payTypeRequest, PayResponse.class);
    }

    /**
     * The parameter i is the pay type id sent to the server: 1 for WeChat and 2 for Alipay.
     */
    private void getPayData(final int i) {
        // Shown before the request; each of the three callbacks dismisses it.
        customerDialog.show();
        PayTypeRequest payTypeRequest = new PayTypeRequest();
        payTypeRequest.setPayTypeId(i);
        payTypeRequest.setOrderId(orderId);
        if (cardId != 0) {
            payTypeRequest.setCardId(cardId + "");
        }
        if (integral != 0) {
            payTypeRequest.setCreditAmount(integral / 100 + "");
        }
        OkHttpClientManager.postAsyn("order/pay", new OkHttpClientManager.ResultCallback<PayResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , Error = " + e.getInfo());
                showShortToast(e.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(final PayResponse response) {
                // Type 2 hands the server's Alipay order string to PayTask; every other type
                // follows the WeChat route.
                if (i == 2) {
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(Application.getInstance().getCurrentActivity());
                            // pay() blocks until the Alipay flow returns, which is why this runs
                            // on its own thread rather than in the callback.
                            String result = alipay.pay(response.getAliPay().getData(), true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Posts the raw result string to mHandlers, which handles it on the
                            // main thread.
                            mHandlers.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    //避免多次点击
                    long currentClickTime = Calendar.getInstance().getTimeInMillis();
                    // A second response soon after the first is dropped. For example, responses at
                    // 10000 and 11000 ms differ by 1000, which is not more than 2500, so only the
                    // first sends a PayReq.
                    if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentClickTime;
                        // Fills the WeChat request from the server's prepay data; packageValue is
                        // the fixed string "Sign=WXPay".
                        final WeixinPayData payData = response.getWeiXinPay().getData();
                        msgApi.registerApp("YOUR_WEIXIN_APP_ID");
                        req = new PayReq();
                        req.appId = "YOUR_WEIXIN_APP_ID";
                        req.partnerId = payData.getPartnerid();
                        req.prepayId = payData.getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = payData.getNoncestr();
                        req.timeStamp = payData.getTimestamp();
                        req.sign = payData.getSign();
                        msgApi.sendReq(req);
                    }
                }
                // The dialog closes as soon as the Alipay thread starts or the WeChat request is
                // sent, not when payment finishes.
                customerDialog.dismiss();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customerDialog.dismiss();
            }
        }, payTypeRequest, PayResponse.class);
    }

    /**
     * Polls order/payStatus. Status 1 opens PayEndActivity as paid and closes this screen. Status
     * 0 adds one to times and is asked again after one second; the 20th such reply opens
     * PayEndActivity as unpaid and closes this screen. Any other status is not counted and is asked again after one second, so
     * that loop runs until the server answers 0 or 1.
     */
    private void getOrderStatus() {
        // Shown on every query and dismissed only when polling stops, so it stays up across
        // retries.
        customerDialog.show();
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderId + "");
        OkHttpClientManager.postAsyn("order/payStatus", new OkHttpClientManager.ResultCallback<PayStatusResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , Error = " + e.getInfo());
                showShortToast(e.getInfo());
                customerDialog.dismiss();
            }

            @Override
            public void onResponse(final PayStatusResponse response) {
                Intent intent;
                if (response.getPayStatus() == 1) {
                    customerDialog.dismiss();
                    //支付成功
                    intent = new Intent();
                    intent.setClass(Application.getInstance().getCurrentActivity(), PayEndActivity.class);
                    intent.putExtra("orderId", orderId);
                    // payStatus travels as the string "1", or as "0" in the unpaid branch below.
                    intent.putExtra("payStatus", 1 + "");
                    // flag "618" forwards "618" and blessId; any other value except "1", including
                    // null, forwards "0"; and "1" forwards "1".
                    if ("618".equals(flag)) {
                        intent.putExtra(PayEndActivity.CART_OR_SEND, "618");
                        intent.putExtra("shareEnd", response.getShare());
                        intent.putExtra("blessId", blessId);
                    } else if (!"1".equals(flag)) {
                        intent.putExtra("shareEnd", response.getShare());
                        intent.putExtra(PayEndActivity.CART_OR_SEND, "0");
                    } else {
                        intent.putExtra(PayEndActivity.CART_OR_SEND, "1");
                        intent.putExtra("shareEnd", response.getShare());
                    }
                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();

                } else if (response.getPayStatus() == 0) {
                    times += 1;
                    // Checks for exactly 20; since times restarts at 0 for each round, the limit
                    // applies per round.
                    if (times == 20) {
                        customerDialog.dismiss();
                        //第20次查询仍未支付
                        intent = new Intent(Application.getInstance().getCurrentActivity(), PayEndActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("payStatus", 0 + "");
                        if ("618".equals(flag)) {
                            intent.putExtra(PayEndActivity.CART_OR_SEND, "618");
                            intent.putExtra("shareEnd", response.getShare());
                            intent.putExtra("blessId", blessId);
                        } else if (!"1".equals(flag)) {
                            intent.putExtra("shareEnd", response.getShare());
                            intent.putExtra(PayEndActivity.CART_OR_SEND, "0");
                        } else {
                            intent.putExtra(PayEndActivity.CART_OR_SEND, "1");
                            intent.putExtra("shareEnd", response.getShare());
                        }
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        //未支付：一秒后重新查询
                        mHandlers.postDelayed(new Runnable() {
                            public void run() {
                                getOrderStatus();
                            }
                        }, 1000);
                    }
                } else {
                    //其他状态：一秒后重新查询
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                getOrderStatus();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                // A transport failure ends polling with a "confirming" toast; PayEndActivity is
                // not opened.
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customerDialog.dismiss();
                Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            }
        }, requestId, PayStatusResponse.class);
    }

    /**
     * Created in a field initializer, so the handler binds to the looper of the thread that builds
     * the activity, which is the main thread. Alipay results arrive here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.v("xxxxxx", "status:" + resultStatus);
                    // Status "9000" starts polling with times reset and "8000" shows a
                    // "confirming" toast. "6001" shows nothing, and any other value shows a
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        times = 0;
                        getOrderStatus();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled. Request 35 returns a coupon (cardId, price) and request
        // 36 returns points (integralNum).
        if (resultCode == 25) {
            switch (requestCode) {
                case 35:
                    customDialog.show();
                    // The icon and cardId switch before the request, so a failed prePay still
                    // leaves the new coupon id in place for the pay call.
                    couponImage.setImageResource(R.mipmap.quxiao);
                    cardId = data.getLongExtra("cardId", 0);
                    // Copied into a final local so the callback can label the coupon line with the
                    // value the coupon screen reported.
                    final long couponValue = data.getLongExtra("price", 0);
                    RequestId requestId = new RequestId();
                    requestId.setOrderId(orderId + "");
                    requestId.setCardId(cardId + "");
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {

                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                            Log.e("xxxxxx", "onError , e = " + e.getInfo());
                            showShortToast(e.getInfo());
                            customDialog.dismiss();
                        }

                        @Override
                        public void onResponse(CreateOrderResponse response) {
                            customDialog.dismiss();
                            setDes(response.getOrder().getReminder());
                            payList = new ArrayList<CartInfo>();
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
                            paymentSummaryInfo = response.getPaySummary();
                            totalMoney.setText("¥ " + ChangeUtils.save2Decimal(response.getPaySummary().getAmount()));
                            // price takes the server cash amount less the points chosen on the
                            // device.
                            price = response.getPaySummary().getCashAmount() - integral;
                            // With no points the two branches print the same number, since price
                            // then equals the cash amount.
                            if (integral != 0) {
                                priceTv.setText("¥ " + ChangeUtils.save2Decimal(price));
                            } else {
                                priceTv.setText("¥ " + ChangeUtils.save2Decimal(response.getPaySummary().getCashAmount().longValue()));

                            }
                            giftSize.setText(response.getPaySummary().getGoodNum() + " 件商品");
                            couponPrice.setText("- ¥ " + ChangeUtils.save2Decimal(response.getPaySummary().getVoucherAmount().longValue()));
                            // The coupon label shows the value returned by the coupon screen,
                            // while couponPrice above shows the server's voucher amount.
                            selectPayCouponPrice.setText("- ¥ " + ChangeUtils.save2Decimal(couponValue));


                        }

                        @Override
                        public void onOtherError(Request request, Exception e) {
                            Log.e("xxxxxx", "onError , e = " + e.getMessage());
                            customDialog.dismiss();

                        }
                    }, requestId, CreateOrderResponse.class);
                    break;
                // Replaces rather than adds to the previous choice. For example, with price 9700
                // after 300 was applied, choosing "5" restores 10000, sets integral to 500 and
                // leaves a price of 9500.
                case 36:
                    integralImage.setImageResource(R.mipmap.quxiao);
                    price += integral;
                    // integralNum must be a decimal integer string; null or any other text makes
                    // parseLong throw.
                    integral = Long.parseLong(data.getStringExtra("integralNum")) * 100;
                    selectPayIntegralPrice.setText("- ¥ " + ChangeUtils.save2Decimal(integral));
                    integralPrice.setText("- ¥ " + ChangeUtils.save2Decimal(integral));
                    price -= integral;
                    priceTv.setText("¥ " + ChangeUtils.save2Decimal(price));
                    break;
            }
        }
    }


    /**
     * Pages are the OrderPayGift views prebuilt in initData, and each view also serves as its own
     * page key.
     */
    public class OrderPayGiftAdapter extends PagerAdapter {

        private final List<View> listView;

        public OrderPayGiftAdapter(List<View> listView) {
            this.listView = listView;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View x = listView.get(position);
            // A view can have only one parent, so destroyItem must remove the view before the
            // pager asks for that position again.
            collection.addView(x, 0);
            return x;
        }

        @Override
        public int getCount() {
            return listView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is enough here because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for the position rather than the passed object; both are the
            // same view.
            container.removeView(listView.get(position));
        }
    }

    /**
     * onPageStart and onPageEnd use the same page name so the analytics SDK can pair them; onPause
     * mirrors these calls in the same order.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelectPayMethodActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelectPayMethodActivity");
        MobclickAgent.onPause(this);
    }


}
