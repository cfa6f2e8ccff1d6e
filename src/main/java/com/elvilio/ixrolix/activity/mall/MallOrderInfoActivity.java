/*
 * Shows a confirmation screen for an order built from cart items passed in the intent, and submits
 * it. onCreate reads the cart list and an optional address. initView then renders one row per
 * item, collects the cart ids into carts, and computes the item count and the total. The address
 * and the remark are changed through two child activities; their results, returned with result
 * code 25, update addrId and the remark text. Submitting needs a chosen address (the tip hidden)
 * and a network. It posts an order/create request with addrId, carts and an optional memo, and on
 * success hands the response to SelectPayMethodActivity and finishes.
 */
package com.elvilio.ixrolix.activity.mall;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.requestdata.CreateOrderRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;
import com.ixrolix.dto.shop.ProductSkuTip;
import com.ixrolix.dto.user.UserAddressInfo;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本页面使用的XML文件： item_my_order_.xml ( 订单的单项 )
 * 作用：订单详情
 */
public class MallOrderInfoActivity extends AbstractActivity implements View.OnClickListener {

    private TextView orderNum;
    private TextView orderTotal;
    private TextView submit;
    private TextView name;
    private TextView phone;
    private TextView address;
    private ImageView back;
    private TextView title;
    private LinearLayout orderLayout;
    private LinearLayout addressLayout;
    private LinearLayout addressLayoutParent;
    private TextView addressTip;
    /**
     * Holds the row inflated by the latest addView call. initView adds it to orderLayout right
     * after each call, so the two steps must stay paired or a row would be lost or added twice.
     */
    private View view;
    /**
     * Replaced in onCreate by the "orderList" extra. Its order fixes the order of the rows, of the
     * ids in carts, and of the list forwarded to the payment screen.
     */
    private List<CartInfo> cartInfoList = new ArrayList<>();
    private TextView remarks;
    private LinearLayout remarksLayout;
    private CustomDialog customDialog;

    /**
     * Optional address from the "address" extra, read only by initAddress.
     */
    private UserAddressInfo userAddressInfo;
    /**
     * Id sent with the order. It stays 0 until an address arrives from the intent or from the
     * address picker.
     */
    private long addrId;
    /**
     * Ids of the cart items, filled in initView, one per entry of cartInfoList at the same index.
     */
    private long[] carts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_info);
        // The cast is unchecked, so the sender must put a serializable List of CartInfo under this
        // key.
        cartInfoList = (List<CartInfo>) getIntent().getSerializableExtra("orderList");
        userAddressInfo = (UserAddressInfo) getIntent().getSerializableExtra("address");
        // Loading dialog shown by creatOrder; each of its three callbacks dismisses it.
        customDialog = new CustomDialog(this, "加载中...");
        initView();
        if (!inspectNet()) showTopToast();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("订单详情");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        orderNum = (TextView) findViewById(R.id.content_mall_order_info__num);
        orderTotal = (TextView) findViewById(R.id.content_mall_order_info__total);
        submit = (TextView) findViewById(R.id.content_mall_order_info__submit);
        name = (TextView) findViewById(R.id.order_info_address__name);
        phone = (TextView) findViewById(R.id.order_info_address__phone);
        address = (TextView) findViewById(R.id.order_info_address__address);
        remarks = (TextView) findViewById(R.id.content_mall_order_info__remarks);

        orderLayout = (LinearLayout) findViewById(R.id.content_mall_order_info__layout);
        addressLayoutParent = (LinearLayout) findViewById(R.id.order_info_address__layout_parent);
        remarksLayout = (LinearLayout) findViewById(R.id.content_mall_order_info__remarks_layout);

        // Leaves the address tip visible unless an address came in the intent. The submit check
        // later reads that visibility.
        initAddress();

        addressLayoutParent.setOnClickListener(this);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        remarksLayout.setOnClickListener(this);

        carts = new long[cartInfoList.size()];
        for (int i = 0; i < cartInfoList.size(); i++) {
            carts[i] = cartInfoList.get(i).getId();
            addView(cartInfoList.get(i));
            orderLayout.addView(view);
        }
        // Sums each line as num times unit price, using the discount price when it is non-null and
        // non-zero and the plain price otherwise. The plain price is added as is, so it is taken
        // to be in the same hundredths unit as the converted discount. Example: num 2 with
        // disPrice 12.5 gives Math.round(1250.0) = 1250 and adds 2500; num 3 with no discount and
        // price 990 adds 2970.
        long price = 0L;
        int num = 0;
        for (int i = 0; i < cartInfoList.size(); i++) {
            num += cartInfoList.get(i).getNum();
            if (cartInfoList.get(i).getDisPrice() == null || cartInfoList.get(i).getDisPrice().doubleValue() == 0d) {
                long price1 = cartInfoList.get(i).getPrice();
                price += cartInfoList.get(i).getNum() * price1;
            } else {
                // 折扣价以元为单位，换算成分
                long l = Math.round(cartInfoList.get(i).getDisPrice().doubleValue() * 100);
                price += cartInfoList.get(i).getNum() * l;
            }
        }
        // The total and the count are set only here, once, from the list received in onCreate.
        orderTotal.setText("¥ " + ChangeUtils.save2Decimal(price));
        orderNum.setText("共 " + num + " 件");
    }

    /**
     * 初始化地址
     */
    private void initAddress() {
        addressLayout = (LinearLayout) findViewById(R.id.order_info_address__layout);
        name = (TextView) findViewById(R.id.order_info_address__name);
        phone = (TextView) findViewById(R.id.order_info_address__phone);
        address = (TextView) findViewById(R.id.order_info_address__address);
        addressTip = (TextView) findViewById(R.id.order_info_address__tip);
        addressTip.setVisibility(View.VISIBLE);
        if (userAddressInfo != null) {
            // Taking the id here lets an order go out without opening the picker.
            addrId = userAddressInfo.getId();
            addressTip.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            name.setText(userAddressInfo.getUserName());
            phone.setText(userAddressInfo.getPhone());
            address.setText(userAddressInfo.getArea() + userAddressInfo.getDetail());
        }
    }

    /**
     * 添加子订单，其实就是将数据赋值到view上，然后装入布局
     */
    private void addView(CartInfo shopCartInfo) {
        // Inflated with a null parent and not attached; initView attaches it through the view
        // field.
        view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_my_order_, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.item_my_order__image);
        TextView orderName = (TextView) view.findViewById(R.id.item_my_order__name);
        LinearLayout speci = (LinearLayout) view.findViewById(R.id.item_my_order__parameter_layout);
        speci.setVisibility(View.VISIBLE);
        TextView orderPrice = (TextView) view.findViewById(R.id.item_my_order__price);
        TextView orderOrlPrice = (TextView) view.findViewById(R.id.item_my_order__orl_price);
        TextView orderNum = (TextView) view.findViewById(R.id.item_my_order__num);
        // The original-price label starts hidden and is shown only in the discount branch below.
        orderOrlPrice.setVisibility(View.GONE);

        orderName.setText(shopCartInfo.getName());
        // Clears the spec container, then adds one row per SKU tip.
        speci.removeAllViews();
        for (int i = 0; i < shopCartInfo.getSkuTip().size(); i++) {
            speci.addView(initProductSkuTip(shopCartInfo.getSkuTip().get(i)));
        }
        // Same rule as the total in initView. A null or zero discount shows the plain price
        // through save2Decimal. Otherwise the discount is printed in its own string form, with the
        // plain price struck through beside it.
        if (shopCartInfo.getDisPrice() == null || shopCartInfo.getDisPrice().doubleValue() == 0d) {
            orderPrice.setText("¥ " + ChangeUtils.save2Decimal(shopCartInfo.getPrice()));
        } else {
            orderOrlPrice.setVisibility(View.VISIBLE);
            orderPrice.setText("¥ " + shopCartInfo.getDisPrice());
            orderOrlPrice.setText("¥ " + ChangeUtils.save2Decimal(shopCartInfo.getPrice()));
            orderOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        }
        orderNum.setText(" x" + shopCartInfo.getNum());
        Glide.with(getBaseContext()).load(shopCartInfo.getImageUrl()).placeholder(R.mipmap.image_loading).into(image);
    }

    /**
     * Inflates one unattached spec row that shows the tip as "name : item".
     */
    private View initProductSkuTip(ProductSkuTip tip) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_shop_cart_specification, null, false);
        TextView spec = (TextView) view.findViewById(R.id.item_shoppongcart__specification);
        spec.setText(tip.getName() + " : " + tip.getItem());
        return view;
    }

    /**
     * 创建订单
     */
    private void creatOrder() {
        customDialog.show();
        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        createOrderRequest.setAddrId(addrId);
        createOrderRequest.setCarts(carts);
        // The remark is read from the label at submit time, so it reflects the latest result from
        // the remark editor.
        String remarksStr = remarks.getText().toString().trim();
        // A blank or whitespace-only remark sends no memo at all.
        if (!"".equals(remarksStr)) {
            createOrderRequest.setMemo(remarksStr);
        }
        // Asynchronous post. Whether it succeeds, fails on the server side or fails otherwise, the
        // loading dialog is dismissed.
        OkHttpClientManager.postAsyn("order/create", new OkHttpClientManager.ResultCallback<CreateOrderResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(CreateOrderResponse response) {
                customDialog.dismiss();
                // Forwards the same cart list plus the order id, type, reminder, pay types and pay
                // summary from the response to the payment-method screen.
                Intent intent = new Intent(getApplicationContext(), SelectPayMethodActivity.class);
                intent.putExtra("orderList", (Serializable) cartInfoList);
                intent.putExtra("orderId", response.getOrder().getId());
                intent.putExtra("orderType", response.getOrder().getOrderType());
                intent.putExtra("payType", (Serializable) response.getPayType());
                intent.putExtra("paySummary", response.getPaySummary());
                intent.putExtra("reminder", response.getOrder().getReminder());
                intent.putExtra(SelectPayMethodActivity.CART_OR_SEND, "1");
                MallOrderInfoActivity.this.startActivity(intent);
                // Finishing removes this screen, so going back from payment does not return to an
                // already-submitted order.
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                // For non-server failures the exception text only goes to the log; the user sees a
                // fixed retry message.
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("提交订单失败，请重试");
                customDialog.dismiss();
            }
        }, createOrderRequest, CreateOrderResponse.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left://头部左侧标签，返回标签
                finish();
                break;
            case R.id.order_info_address__layout_parent://地址
                // Opens the address picker with request code 8, which onActivityResult maps back
                // to the address views and addrId.
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("address_flag", "0");
                startActivityForResult(intent, 8);
                break;
            case R.id.content_mall_order_info__remarks_layout://备注
                // Opens the remark editor with request code 21 and the current remark, so editing
                // starts from the existing text.
                Intent intent1 = new Intent(this, AddWordsActivity.class);
                intent1.putExtra("flag", 21);
                intent1.putExtra("info", remarks.getText().toString());
                startActivityForResult(intent1, 21);
                break;
            case R.id.content_mall_order_info__submit:
                // A visible tip means no address has been chosen. initAddress and onActivityResult
                // both hide it once one is set, so addrId itself is not checked.
                if (addressTip.getVisibility() == View.VISIBLE) {
                    showShortToast("请选择收货地址");
                    return;
                }
                if (inspectNet()) {
                    creatOrder();
                } else {
                    showTopToast();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转返回信息填写
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled. Any other result leaves the address and the remark
        // unchanged.
        if (resultCode == 25) {
            switch (requestCode) {
                case 8:
                    addressTip.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    // Updates both the shown address and addrId, so the next submit uses the newly
                    // picked address.
                    UserAddressInfo addressInfo = (UserAddressInfo) data.getSerializableExtra("address");
                    name.setText(addressInfo.getUserName());
                    phone.setText(addressInfo.getPhone());
                    address.setText(addressInfo.getArea() + addressInfo.getDetail());
                    addrId = addressInfo.getId();
                    break;
                case 21:
                    remarks.setText(data.getStringExtra("info"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking. The page name must match the one in onPause so that
        // start and end pair up.
        MobclickAgent.onPageStart("MallOrderInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MallOrderInfoActivity");
        MobclickAgent.onPause(this);
    }
}
