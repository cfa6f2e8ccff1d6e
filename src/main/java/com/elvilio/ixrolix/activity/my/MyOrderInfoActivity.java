/*
 * Shows the details of one order loaded from "order/detail" and lets the user act on it: cancel,
 * delete, pay, confirm receipt, view logistics, start or view a return, and share a gift order to
 * WeChat. onCreate resolves the order id from a deep-link path or the "orderId" extra.
 * getMyOrderInfo then fills the header, prices, address or recipient, goods rows and event rows,
 * and picks which action buttons to show from status and orderType. Each action posts to another
 * endpoint, then updates the shown status locally, reloads, or finishes with result code 25
 * carrying status and position. The fields orderId, id, status and orderDetailResponse carry state
 * from the load to later clicks.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsInfoActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.helputils.StringUtils;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.MarqueeTextView;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.order.EventInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;
import com.ixrolix.dto.response.order.OrderDetailResponse;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.ixrolix.dto.shop.ProductSkuTip;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderInfoActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Launch mode read from the "flag" extra in onCreate before initView runs. A value of 1 shows
     * the "back to home" text; any other value, including the default -1, shows the back arrow.
     */
    private int flag = -1;
    private LinearLayout parent;
    private LinearLayout contentParent;
    private ImageView back;
    private TextView backHome;
    private TextView title;
    private TextView orderBill;
    private TextView orderFlag;
    private TextView orderNum;
    private TextView orderTotal;
    private TextView orderCancel;
    private TextView orderPay;
    private TextView orderLook;
    private TextView orderDelete;
    private TextView orderConfirm;
    private TextView orderApply;
    private TextView orderApplying;
    private LinearLayout orderLayout;
    private LinearLayout eventLayout;

    private List<CartInfo> payList;
    /**
     * Resolved in onCreate. It stays 0 when there is no deep link, and becomes -1 when the
     * "orderId" extra is also absent. Every action request sends it as a decimal string.
     */
    private long orderId;
    /**
     * Last known server status code. The load sets it, and local updates after cancel (2), delete
     * (9) and confirm receipt (5) overwrite it. It is returned to the caller in every result
     * intent.
     */
    private int status = -1;

    private TextView name;
    private TextView phone;
    private TextView address;
    private LinearLayout addressLayout;
    private LinearLayout addressLayouts;
    private LinearLayout addressParentLayout;
    private TextView orlPrice;
    /**
     * WeChat API handle created and registered in onCreate; PopupWindows.share sends its requests
     * through it.
     */
    public IWXAPI msgApi;
    private Context context;
    /**
     * String form of orderId sent by getMyOrderInfo. onActivityResult can replace both it and
     * orderId with the "id" extra of a returned result.
     */
    private String id = "";
    /**
     * Set from the "isFresh" extra of a returned result; only the exact string "true" triggers a
     * reload.
     */
    private String isFresh = "false";

    private CircleImageView headImage;
    private TextView userName;
    private LinearLayout userinfoLayout;
    private LinearLayout bottomLayout;
    private LinearLayout desLayout;
    private ImageView imageView;
    private TextView textView;
    private ImageView tipImage;
    private TextView tipText;
    private ImageView tipShare;
    /**
     * Order kind from the detail response. Type 1 selects the wish badge, 2 the gift badge,
     * anything else the self-purchase badge. Types 1 and 2 also hide the bottom buttons for
     * statuses 4 and 5, and the value is passed to the logistics screen as "flag".
     */
    private int orderType = 0;
    private MarqueeTextView des;
    private CustomDialog customDialog;
    /**
     * Caller's list position taken from the extra (default -1). It is echoed back with result code
     * 25 so the caller can update or drop that row.
     */
    private int position;
    /**
     * Read from shared preferences in onCreate. When it equals "1", the logistics button is also
     * shown for self-purchase orders in status 4 and 5.
     */
    private String showExpress;
    /**
     * Last successful detail response, kept so the share button can read its share info. It is
     * null until the first load succeeds.
     */
    private OrderDetailResponse orderDetailResponse;
    /**
     * Share payload copied from orderDetailResponse when the share button is pressed, then read by
     * PopupWindows.share to build the WeChat message.
     */
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_info);
        // Read before any load so the status branches in getMyOrderInfo can test it; an empty
        // default means the non-express branch.
        showExpress = SharePrefUtil.getString("ixrolix", "show_express", "", this);
        flag = getIntent().getIntExtra("flag", -1);

        Intent intent = getIntent();
        // A deep-link URI takes priority. StringUtils.getId extracts the id from its path, and
        // Long.parseLong throws NumberFormatException if the result is not numeric.
        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            orderId = Long.parseLong(StringUtils.getId(path));
        }
        // Without a deep link orderId is still 0, so the intent extra is used. If that extra is
        // missing too, it becomes -1.
        if (orderId == 0l || "".equals(orderId)) {
            orderId = getIntent().getLongExtra("orderId", -1);
        }
        context = this;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将应用的appId注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // flag must be read before this call, because initView uses it to choose between the back
        // arrow and the home text.
        initView();
        // Created before any load, because getMyOrderInfo shows this dialog and every callback
        // dismisses it.
        customDialog = new CustomDialog(MyOrderInfoActivity.this, "加载中...");


        // Read after the id is resolved. For example, orderId 1024 gives id "1024", which
        // getMyOrderInfo sends.
        position = getIntent().getIntExtra("position", -1);
        id = "" + orderId;

        // Offline, the content is hidden and the retry layout is shown. A tap on the retry layout
        // repeats this same check through onClick.
        if (inspectNet()) {
            getMyOrderInfo();
            contentParent.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            contentParent.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view and sends all clickable controls to this activity's onClick. noWifiLayout
     * is assigned here but is declared outside this class.
     */
    private void initView() {
        contentParent = (LinearLayout) findViewById(R.id.content_my_order_info__parent);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);


        parent = (LinearLayout) findViewById(R.id.content_my_order_info_parent);
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("订单详情");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        backHome = (TextView) findViewById(R.id.base_toolbar__left_text);
        backHome.setText("返回主页");
        back.setImageResource(R.mipmap.left_arrow);
        back.setVisibility(View.GONE);
        backHome.setVisibility(View.GONE);
        // Exactly one of the two back controls ends up visible. onKeyDown relies on this to decide
        // between returning a result and going home.
        if (flag == 1) {
            backHome.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        desLayout = (LinearLayout) findViewById(R.id.content_my_order_info__des_layout);
        des = (MarqueeTextView) findViewById(R.id.content_my_order_info__des);
        // Starts hidden; getMyOrderInfo only reveals it when the response carries a non-empty
        // reminder and never hides it again.
        desLayout.setVisibility(View.GONE);
        orlPrice = (TextView) findViewById(R.id.content_my_order_info__orl_total);
        imageView = (ImageView) findViewById(R.id.content_my_order_info__img_flag);
        textView = (TextView) findViewById(R.id.content_my_order_info__order_code);
        orderBill = (TextView) findViewById(R.id.content_my_order_info__bill);
        orderFlag = (TextView) findViewById(R.id.content_my_order_info__flag);
        orderNum = (TextView) findViewById(R.id.content_my_order_info__num);
        orderTotal = (TextView) findViewById(R.id.content_my_order_info__total);
        orderCancel = (TextView) findViewById(R.id.content_my_order_info__cancel);
        orderPay = (TextView) findViewById(R.id.content_my_order_info__pay);
        orderLook = (TextView) findViewById(R.id.content_my_order_info__look);
        orderDelete = (TextView) findViewById(R.id.content_my_order_info__delete);
        orderConfirm = (TextView) findViewById(R.id.content_my_order_info__confirm);
        orderApply = (TextView) findViewById(R.id.content_my_order_info__apply);
        orderApplying = (TextView) findViewById(R.id.content_my_order_info__apply_ing);
        name = (TextView) findViewById(R.id.order_info_address__name);
        phone = (TextView) findViewById(R.id.order_info_address__phone);
        address = (TextView) findViewById(R.id.order_info_address__address);
        orderLayout = (LinearLayout) findViewById(R.id.content_my_order_info__layout);
        eventLayout = (LinearLayout) findViewById(R.id.content_my_order_info__event_layout);
        addressLayout = (LinearLayout) findViewById(R.id.order_info_address__layout);
        addressLayouts = (LinearLayout) findViewById(R.id.order_info_address__layout_parent);
        addressParentLayout = (LinearLayout) findViewById(R.id.content_my_order_info__address_layout);

        userinfoLayout = (LinearLayout) findViewById(R.id.content_my_order_info__userinfo_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.content_my_order_info__bottom);
        headImage = (CircleImageView) findViewById(R.id.content_my_order_info__head_image);
        userName = (TextView) findViewById(R.id.content_my_order_info__name);


        tipImage = (ImageView) findViewById(R.id.order_info_address__tip_image);
        tipText = (TextView) findViewById(R.id.order_info_address__tip);
        tipShare = (ImageView) findViewById(R.id.order_info_address__share);


        backHome.setOnClickListener(this);
        back.setOnClickListener(this);
        orderCancel.setOnClickListener(this);
        orderPay.setOnClickListener(this);
        orderLook.setOnClickListener(this);
        orderDelete.setOnClickListener(this);
        orderConfirm.setOnClickListener(this);
        tipShare.setOnClickListener(this);

        orderApply.setOnClickListener(this);
        orderApplying.setOnClickListener(this);

        noWifiLayout.setOnClickListener(this);
    }

    /**
     * Hides all action buttons, the recipient block, the address section and the bottom bar.
     * Callers call it first and then reveal only what the new status allows. The tip, share and
     * address-detail views are not touched here.
     */
    private void statusGone() {
        orderCancel.setVisibility(View.GONE);
        orderPay.setVisibility(View.GONE);
        orderLook.setVisibility(View.GONE);
        orderDelete.setVisibility(View.GONE);
        orderConfirm.setVisibility(View.GONE);

        orderApply.setVisibility(View.GONE);
        orderApplying.setVisibility(View.GONE);

        userinfoLayout.setVisibility(View.GONE);
        addressParentLayout.setVisibility(View.GONE);

        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the order id and fills the whole screen from the response on the UI callback. The
     * loading dialog is dismissed in all three callbacks, and only onError shows a toast. A later
     * call clears and rebuilds the goods and event lists.
     */
    private void getMyOrderInfo() {
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setOrderId(id);
        OkHttpClientManager.postAsyn("order/detail", new OkHttpClientManager.ResultCallback<OrderDetailResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                showShortToast(error.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(OrderDetailResponse response) {
                customDialog.dismiss();
                // Stored before the UI is built so the share button can read share info from it.
                orderDetailResponse = response;
                //订单编号、类型、
                orderBill.setText(response.getOrderNo());
                orderType = response.getOrderType();
                if (orderType == 1) {
                    imageView.setImageResource(R.mipmap.wish_flag);
                    textView.setText("心愿单订单号");
                } else if (orderType == 2) {
                    imageView.setImageResource(R.mipmap.send_flag);
                    textView.setText("赠礼订单号");
                } else {
                    imageView.setImageResource(R.mipmap.buy_flag);
                    textView.setText("自购订单号");
                }

                //共几件、总价
                orderNum.setText("共 " + response.getGoodNum() + " 件");
                // Shows both the amount and the original amount, each formatted through
                // ChangeUtils.save2Decimal.
                orderTotal.setText("¥ " + ChangeUtils.save2Decimal(response.getAmount()));
                orlPrice.setText("订单合计 ¥ " + ChangeUtils.save2Decimal(response.getOriAmount()));
                if (response.getReminder() != null && !"".equals(response.getReminder())) {
                    desLayout.setVisibility(View.VISIBLE);
                    des.setText(response.getReminder());
                }

                status = response.getStatus();
                // Reset first so that buttons from a previous load or status do not linger.
                // Statuses 3, 6, 9 and 10 only set the label and show no buttons. Status 11 also
                // hides the address block.
                statusGone();
                // Example: status 1 (awaiting payment) shows the bottom bar with cancel, pay and
                // delete. Status 2 and status 8 show only delete. Status 7 shows delete plus the
                // return-progress button.
                if (status == 1) {
                    orderFlag.setText("待支付");
                    bottomLayout.setVisibility(View.VISIBLE);
                    orderCancel.setVisibility(View.VISIBLE);
                    orderPay.setVisibility(View.VISIBLE);
                    orderDelete.setVisibility(View.VISIBLE);

                } else if (status == 2) {
                    orderFlag.setText("已取消");
                    bottomLayout.setVisibility(View.VISIBLE);
                    orderDelete.setVisibility(View.VISIBLE);
                } else if (status == 3) {
                    orderFlag.setText("待发货");
                } else if (status == 6) {
                    orderFlag.setText("待退款");
                } else if (status == 7) {
                    orderFlag.setText("完成退款");
                    bottomLayout.setVisibility(View.VISIBLE);
                    orderDelete.setVisibility(View.VISIBLE);
                    orderApplying.setVisibility(View.VISIBLE);
                } else if (status == 8) {
                    orderFlag.setText("已失效");
                    bottomLayout.setVisibility(View.VISIBLE);
                    orderDelete.setVisibility(View.VISIBLE);
                } else if (status == 9) {
                    orderFlag.setText("已删除");
                } else if (status == 10) {
                    orderFlag.setText("待确认收货地址");
                } else if (status == 11) {
                    orderFlag.setText("拒绝接受赠礼");
                    addressLayouts.setVisibility(View.GONE);
                } else if (status == 14) {
                    orderFlag.setText("拒绝退货");
                    bottomLayout.setVisibility(View.VISIBLE);
                    orderApplying.setVisibility(View.VISIBLE);
                } else if (status == 16) {
                    orderFlag.setText("退货中");
                    bottomLayout.setVisibility(View.VISIBLE);
                    orderApplying.setVisibility(View.VISIBLE);
                }


                // Statuses 4 and 5 are handled apart because the logistics button depends on
                // showExpress. Example: status 5, orderType 3 and showExpress "1" show delete,
                // apply-return and look. With any other showExpress value, look stays hidden.
                if (showExpress.equals("1")) {

                    if (status == 4) {
                        orderFlag.setText("待收货");
                        bottomLayout.setVisibility(View.GONE);


                        // Wish and gift orders (types 1 and 2) keep the bottom bar hidden here;
                        // only other types get confirm-receipt.
                        if (response.getOrderType() == 1 || response.getOrderType() == 2) {

                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            orderConfirm.setVisibility(View.VISIBLE);

                            orderLook.setVisibility(View.VISIBLE);
                        }

                    } else if (status == 5) {
                        orderFlag.setText("已完成");


                        if (response.getOrderType() == 1 || response.getOrderType() == 2) {

                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            orderDelete.setVisibility(View.VISIBLE);
                            orderApply.setVisibility(View.VISIBLE);


                            orderLook.setVisibility(View.VISIBLE);
                        }

                    }
                } else {

                    if (status == 4) {
                        orderFlag.setText("待收货");
                        bottomLayout.setVisibility(View.GONE);
                        if (response.getOrderType() == 1 || response.getOrderType() == 2) {

                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            orderConfirm.setVisibility(View.VISIBLE);

                        }

                    } else if (status == 5) {
                        orderFlag.setText("已完成");

                        if (response.getOrderType() == 1 || response.getOrderType() == 2) {

                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            orderDelete.setVisibility(View.VISIBLE);
                            orderApply.setVisibility(View.VISIBLE);

                        }

                    }


                }



                // Type 3 fills the name, phone and area plus detail from the response address and
                // shows the address section.
                if (response.getOrderType() == 3) {//个人信息
                    addressParentLayout.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.VISIBLE);
                    name.setText(response.getAddr().getUserName());
                    phone.setText(response.getAddr().getPhone());
                    address.setText(response.getAddr().getArea() + response.getAddr().getDetail());
                } else if (response.getOrderType() == 2) {
                    if (response.getAddr() == null) {
                        if (status == 10) {
                            addressParentLayout.setVisibility(View.VISIBLE);
                            addressLayout.setVisibility(View.GONE);

                            tipShare.setVisibility(View.VISIBLE);
                            tipText.setVisibility(View.VISIBLE);
                            tipImage.setImageResource(R.mipmap.tip);
                            tipText.setText("赶快分享给好友吧!");

                        }

                    } else {//好友信息
                        // When a receiving user is present, the recipient's avatar and nickname
                        // replace the address section. The avatar is only loaded for a non-empty
                        // URL, otherwise the layout's default stays.
                        if (response.getReceiptUser() == null || "".equals(response.getReceiptUser())) {

                        } else {
                            userinfoLayout.setVisibility(View.VISIBLE);
                            addressParentLayout.setVisibility(View.GONE);
                            if (response.getReceiptUser().getHeadImgUrl() == null || "".equals(response.getReceiptUser().getHeadImgUrl())) {

                            } else {
                                Glide.with(getBaseContext()).load(response.getReceiptUser().getHeadImgUrl()).placeholder(R.mipmap.head_image_default).into(headImage);
                            }
                            userName.setText(response.getReceiptUser().getNickName());
                        }
                    }
                }
                //商品表格
                orderLayout.removeAllViews();

                for (int i = 0; i < response.getGoods().size(); i++) {
                    orderLayout.addView(addOrderView(response.getGoods().get(i)));
                }

                //物流
                eventLayout.removeAllViews();

                for (int i = 0; i < response.getEvents().size(); i++) {
                    eventLayout.addView(addEvent(response.getEvents().get(i)));
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, requestId, OrderDetailResponse.class);
    }

    /**
     * Inflates one goods row with its name, one line per SKU tip, price, quantity and image. Glide
     * loads the image with a loading placeholder.
     */
    private View addOrderView(ProductOfOrder item) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_my_order_, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.item_my_order__image);
        TextView orderName = (TextView) view.findViewById(R.id.item_my_order__name);
        LinearLayout speci = (LinearLayout) view.findViewById(R.id.item_my_order__parameter_layout);
        speci.setVisibility(View.VISIBLE);
        TextView orderPrice = (TextView) view.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = (TextView) view.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = (TextView) view.findViewById(R.id.item_my_order__num);
        orderOrlPrice.setVisibility(View.GONE);
        // The original-price view is struck through and stays hidden unless a discount applies.
        orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        orderName.setText(item.getName());

        speci.removeAllViews();
        for (int i = 0; i < item.getSkuTip().size(); i++) {
            speci.addView(initProductSkuTip(item.getSkuTip().get(i)));
        }


        // A null or zero discount shows the regular price through save2Decimal. Otherwise the
        // discounted price is shown as-is and the regular price appears struck through. Example:
        // price 99, disPrice 79.5 shows "¥ 79.5" with the 99 formatted and struck.
        if (item.getDisPrice() == null || item.getDisPrice() == 0) {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(item.getPrice()));
        } else {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + item.getDisPrice() + "");
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(item.getPrice()));
        }
        orderNum.setText(" x " + item.getNum());
        Glide.with(getBaseContext()).load(item.getImageUrl()).placeholder(R.mipmap.image_loading).into(image);
        return view;
    }


    /**
     * Renders one SKU attribute as "name : item" in its own inflated row.
     */
    private View initProductSkuTip(ProductSkuTip item) {
        View view = LayoutInflater.from(
                getBaseContext()).inflate(R.layout.item_shop_cart_specification,
                null, false);
        TextView spec = (TextView) view
                .findViewById(R.id.item_shoppongcart__specification);
        spec.setText(
                item.getName() + " : " + item.getItem()
        );
        return view;
    }

    /**
     * Renders one logistics event as its text followed by the time formatted by
     * ChangeUtils.changeTime.
     */
    private View addEvent(EventInfo item) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_order_info_event, null, false);
        TextView event = (TextView) view.findViewById(R.id.item_order_info_event__event);
        event.setText(item.getEvent() + " : " + ChangeUtils.changeTime(item.getTime()));
        return view;
    }

    /**
     * Posts "order/cancel". On success the screen is updated locally to status 2 with every button
     * hidden, without reloading. Server errors are shown to the user as a toast.
     */
    private void removeMyOrder() {
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderId + "");
        OkHttpClientManager.postAsyn("order/cancel", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                showShortToast(error.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                Log.e("ee", "myorderinfo remove----" + response.getStatusCode());
                // No result is set here; the caller only learns status 2 when the user leaves
                // through the back arrow or the back key.
                statusGone();
                status = 2;
                orderFlag.setText("已取消");
                showShortToast("取消订单成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    /**
     * Posts "order/remove". On success it sets status 9 and finishes with result 25, so the caller
     * can drop the row at position. Failures only toast or log, and the screen stays open.
     */
    private void deleteMyOrder() {
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderId + "");
        OkHttpClientManager.postAsyn("order/remove", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                showShortToast(error.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                Log.e("ee", "myorderinfo remove----" + response.getStatusCode());
                status = 9;
                setResult(25, new Intent()
                        .putExtra("status", status)
                        .putExtra("position", position)
                );
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    /**
     * Posts "order/receipt". On success it applies status 5 locally instead of reloading. Because
     * statusGone hides every button, the delete and apply-return buttons a reload would show for
     * status 5 stay hidden until the next load.
     */
    private void confirmReceipt() {
        RequestId requestId = new RequestId();
        requestId.setOrderId(orderId + "");
        OkHttpClientManager.postAsyn("order/receipt", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                Log.e("xxxxxx", "onError , e = " + error.getInfo());
                showShortToast(error.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                Log.e("ee", "myorder remove----" + response.getStatusCode());
                statusGone();
                status = 5;
                orderFlag.setText("完成");
                showShortToast("确认收货成功");
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestId, ResponseData.class);
    }

    /**
     * Dispatches every click wired in initView. The network is checked before pay, confirm and
     * retry; delete and cancel check it after their dialog is confirmed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: reloads if the network is back, otherwise keeps the offline layout shown.
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getMyOrderInfo();
                    contentParent.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    contentParent.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The toolbar arrow returns result 25 with the current status and position, the same
            // as the back key when the arrow is visible.
            case R.id.base_toolbar__left:
                setResult(25, new Intent()
                        .putExtra("status", status)
                        .putExtra("position", position)
                );
                finish();
                break;
            // The home text clears the activity stack through Application and starts MainActivity.
            case R.id.base_toolbar__left_text:
                Application.getInstance().finishAllActivity();
                startActivity(MainActivity.class);
                break;
            case R.id.content_my_order_info__delete:
                showDeleteDialog();
                break;
            case R.id.content_my_order_info__cancel:
                showCancelDialog();
                break;
            // Asks "order/prePay" for a payment session. On success it opens
            // SelectPayMethodActivity with the goods, order id, type, pay types and summary.
            // Offline, only the top toast is shown.
            case R.id.content_my_order_info__pay:
                if (inspectNet()) {
                    RequestId requestId = new RequestId();
                    requestId.setOrderId(orderId + "");
                    OkHttpClientManager.postAsyn("order/prePay", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {
                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error error) {
                            Log.e("xxxxxx", "onError , e = " + error.getInfo());
                            showShortToast(error.getInfo());
                            customDialog.dismiss();
                        }

                        @Override
                        public void onResponse(CreateOrderResponse response) {
                            customDialog.dismiss();
                            // Each returned goods item is copied into a CartInfo with only id,
                            // image URL, price, quantity, SKU tips and name. The list is passed as
                            // a Serializable extra.
                            payList = new ArrayList<>();
                            for (int k = 0; k < response.getOrder().getGoods().size(); k++) {
                                ProductOfOrder orderProduct = response.getOrder().getGoods().get(k);
                                CartInfo product = new CartInfo();
                                product.setId(orderProduct.getId());
                                product.setImageUrl(orderProduct.getImageUrl());
                                product.setPrice(orderProduct.getPrice());
                                product.setNum(orderProduct.getNum());
                                product.setSkuTip(orderProduct.getSkuTip());
                                product.setName(orderProduct.getName());
                                payList.add(product);
                            }
                            Intent intent = new Intent(getApplicationContext(), SelectPayMethodActivity.class);
                            intent.putExtra("orderList", (Serializable) payList);
                            intent.putExtra("orderId", response.getOrder().getId());
                            intent.putExtra("orderType", response.getOrder().getOrderType());
                            intent.putExtra("payType", (Serializable) response.getPayType());
                            intent.putExtra("paySummary", response.getPaySummary());
                            intent.putExtra("isOrder", "1");
                            intent.putExtra(SelectPayMethodActivity.CART_OR_SEND, "1");
                            startActivity(intent);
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
            // The order id and orderType are passed as strings; the logistics screen receives
            // orderType under the key "flag".
            case R.id.content_my_order_info__look:
                startActivity(new Intent(MyOrderInfoActivity.this, MyLogisticsInfoActivity.class)
                        .putExtra("orderId", orderId + "")
                        .putExtra("flag", orderType + ""));
                break;
            case R.id.content_my_order_info__confirm:
                if (inspectNet()) {
                    confirmReceipt();
                } else {
                    showTopToast();
                }
                break;
            // Request code 35 opens the return application; its result comes back through the
            // default branch of onActivityResult.
            case R.id.content_my_order_info__apply:
                startActivityForResult(new Intent(getBaseContext(), ApplyReturnGoodsActivity.class)
                        .putExtra("flag", "orderId")
                        .putExtra("id", orderId + ""), 35);
                break;
            // Request code 36 opens the return progress screen. It starts with isFresh "false",
            // and the returned "isFresh" decides whether this screen reloads.
            case R.id.content_my_order_info__apply_ing:
                startActivityForResult(new Intent(getBaseContext(), ApplyReturnGoodsInfoActivity.class)
                        .putExtra("flag", "orderId")
                        .putExtra("id", orderId + "")
                        .putExtra("isFresh", "false"), 36);
                break;

            // Reads share info from the last loaded response, then shows the share sheet anchored
            // to the page's root layout.
            case R.id.order_info_address__share:
                shareInfo = orderDetailResponse.getShare();
                new PopupWindows(Application.getInstance().getApplicationContext(), parent);
                break;

            default:
                break;
        }
    }

    /**
     * Shows a confirm dialog for deleting the order. It is not cancelable, so only its two buttons
     * close it, and only the submit button leads to deleteMyOrder.
     */
    private void showDeleteDialog() {
        View layout = LayoutInflater.from(MyOrderInfoActivity.this).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(MyOrderInfoActivity.this).create();
        builder.setView(layout);// 设置布局
        builder.setCancelable(false);
        builder.show();

        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);

        title.setText(this.getResources().getString(R.string.app_name) + " 提醒");
        message.setText("是否删除此订单?");

        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The network check runs after the user confirms, so an offline confirm only shows
                // the top toast and sends nothing.
                if (inspectNet()) {
                    deleteMyOrder();
                } else {
                    showTopToast();
                }
            }
        });
    }

    /**
     * Same dialog pattern as showDeleteDialog, but its submit button leads to removeMyOrder, which
     * posts "order/cancel".
     */
    private void showCancelDialog() {
        View layout = LayoutInflater.from(MyOrderInfoActivity.this).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(MyOrderInfoActivity.this).create();
        builder.setView(layout);// 设置布局
        builder.setCancelable(false);
        builder.show();

        TextView title = (TextView) layout.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);

        title.setText(this.getResources().getString(R.string.app_name) + " 提醒");
        message.setText("是否取消此订单?");

        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (inspectNet()) {
                    removeMyOrder();
                } else {
                    showTopToast();
                }
            }
        });
    }

    /**
     * Only result code 25 is handled; any other result code leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 25) {
            switch (requestCode) {
                // For request 153, an "isSuccess" true result reloads the order when online or
                // shows the offline layout. A false or missing flag finishes this screen.
                case 153:
                    if (data.getBooleanExtra("isSuccess", false)) {
                        if (inspectNet()) {
                            getMyOrderInfo();
                            contentParent.setVisibility(View.VISIBLE);
                            noWifiLayout.setVisibility(View.GONE);
                        } else {
                            contentParent.setVisibility(View.GONE);
                            noWifiLayout.setVisibility(View.VISIBLE);
                        }
                    } else {

                        finish();
                    }
                    break;

                default:
                    // Every other request code, including 35 and 36, replaces orderId and id with
                    // the returned "id". Long.parseLong throws if that value is not numeric. A
                    // reload then happens only when "isFresh" is "true".
                    orderId = Long.parseLong(data.getStringExtra("id"));
                    id = data.getStringExtra("id");
                    isFresh = data.getStringExtra("isFresh");
                    Log.v("xxxxxx", "我的订单详情" + isFresh);
                    if ("true".equals(isFresh)) {
                        if (inspectNet()) {
                            getMyOrderInfo();
                        } else {
                            showTopToast();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and resume tracking here are paired with page-end and pause in onPause, so
        // each visit is counted once.
        MobclickAgent.onPageStart("MyOrderInfoActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyOrderInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * The first press of the back key (repeat count 0) mirrors whichever toolbar control is
     * visible. The key is consumed in that case; repeated presses and other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(back.getVisibility() == View.VISIBLE) {
                setResult(25, new Intent()
                        .putExtra("status", status)
                        .putExtra("position", position)

                );
                finish();
            }
            if (backHome.getVisibility() == View.VISIBLE) {
                Application.getInstance().finishAllActivity();
                startActivity(MainActivity.class);
            }


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bottom share sheet with friend and moments options. It dims the current activity's window to
     * alpha 0.5 while open and restores alpha 1 on dismiss.
     */
    class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindows_share, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the sheet dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            View friends = view.findViewById(R.id.popupwindows_friend);
            View monents = view.findViewById(R.id.popupwindows_moment);

            setAnimationStyle(R.style.mypopwindow_anim_style);

            // The same LayoutParams object is kept final so the dismiss listener restores alpha on
            // the exact params it dimmed.
            final WindowManager.LayoutParams lp = Application.getInstance().getCurrentActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);


            showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    Application.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
                }
            });

            // Moments sends scene 1 and friends sends scene 0. These are the WeChat SDK's timeline
            // and session scenes, passed straight into the request.
            monents.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(1);
                    dismiss();
                }
            });
            friends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(0);
                    dismiss();
                }
            });
        }

        /**
         * Builds a WeChat webpage message from shareInfo's URL, title and description, then sends
         * it with the given scene. It reads shareInfo and also sets LoginActivity.wxLogin to 3
         * before sending.
         */
        private void share(final int flag) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            LoginActivity.wxLogin = 3;
            webpageObject.webpageUrl = shareInfo.getUrl();

            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDescription();


            // With no image URL, the bundled loading image is the thumbnail and the request is
            // sent at once. Otherwise sending waits for Glide's asynchronous result.
            if (shareInfo.getImageUrl() == null || "".equals(shareInfo.getImageUrl())) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading);
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag;
                msgApi.sendReq(req);
            } else {
                //异步操作，需要有回调

                Glide.with(getBaseContext()).load(shareInfo.getImageUrl()).asBitmap().placeholder(R.mipmap.image_loading).into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The image is drawn at 0,0 onto a 200×200 white canvas, so transparent
                        // pixels become white in the thumbnail.
                        Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawColor(Application.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
                        Paint paint = new Paint();
                        canvas.drawBitmap(resource, 0, 0, paint);
                        msg.setThumbImage(newBitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Each request's transaction is the current time in milliseconds, which
                        // gives every send its own id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = flag;
                        msgApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // If the download fails, the bundled loading image is used instead so the
                        // share still goes out.
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.image_loading));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = flag;
                        msgApi.sendReq(req);
                    }
                });

            }
        }
    }
}
