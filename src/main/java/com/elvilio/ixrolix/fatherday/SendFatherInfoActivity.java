/*
 * Shows the gift rows passed in by the launching screen, lets the user pick a delivery address,
 * and posts an order before handing off to the payment screen. initView reads the "sendGiftList"
 * extra into a static list and wraps it in a static adapter. The row adapter writes quantity
 * changes back through the static updateDate, so both must be set before any row is clicked. The
 * address tip view serves as the "no address yet" flag: onActivityResult hides it and stores
 * addrId, and the next button refuses to order while it shows. A successful order opens
 * SelectPayMethodActivity and finishes this screen and FatherGiftListActivity.activity.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.elvilio.ixrolix.fatherday.adapter.SendFatherGiftAdapter;
import com.elvilio.ixrolix.fatherday.model.SendFatherGiftRequest;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.requestdata.Goods;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.elvilio.ixrolix.viewutils.SendGiftListView;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.order.CreateOrderResponse;
import com.ixrolix.dto.user.UserAddressInfo;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendFatherInfoActivity extends AbstractActivity implements View.OnClickListener{

    private TextView name,phone,address,title;
    private ImageView back;
    private ShareInfo shareInfo;
    private TextView next;
    private TextView addressTip;
    private LinearLayout addressLayout,addressLayoutParent;
    private ScrollView scrollView;
    private SendGiftListView listView;
    private int[] itemPageResArray;
    /**
     * Static so that updateDate, called from SendFatherGiftAdapter rows, can reach them; each
     * initView overwrites both, so the last screen built owns them.
     */
    private static SendFatherGiftAdapter adapter;
    private static List<SendGiftModel> sendGiftModelList;
    private long addrId;
    /**
     * Stays 0 when the intent carries no "blessId" extra, and is then sent as "0".
     */
    private long blessId = 0;
    private CustomDialog customDialog;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_father_info);
        customDialog = new CustomDialog(this, "加载中...");
        blessId = getIntent().getLongExtra("blessId",0);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        initView();
        // A missing network only shows a notice; the screen is still built and the check is
        // repeated when ordering.
        if(!inspectNet()){
            showTopToast();
        }
    }

    @Override
    protected void onDestroy() {
        // Drop the static adapter only if it still belongs to this screen.
        if (listView != null && listView.getAdapter() == adapter) {
            adapter = null;
        }
        super.onDestroy();
    }

    private void initView(){
        // Page 0 is the row content and page 1 the delete panel; SendFatherGiftAdapter reads the
        // pages by these indexes and gives page 1 a narrow width.
        itemPageResArray = new int[]{R.layout.item_my_order_,R.layout.list_item_view_page_right};
        sendGiftModelList = new ArrayList<>();
        title = (TextView)findViewById(R.id.base_toolbar__text);
        title.setText("送礼信息");
        back = (ImageView)findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        scrollView = (ScrollView)findViewById(R.id.content_send_father_info__scrollview);
        scrollView.smoothScrollTo(0, 0);
        name = (TextView)findViewById(R.id.order_info_address__name);
        phone = (TextView)findViewById(R.id.order_info_address__phone);
        address = (TextView)findViewById(R.id.order_info_address__address);
        addressLayoutParent = (LinearLayout)findViewById(R.id.order_info_address__layout_parent);
        listView = (SendGiftListView)findViewById(R.id.content_send_father_info__listview);
        next = (TextView)findViewById(R.id.content_send_father_info__next);

        initAddress();

        addressLayoutParent.setOnClickListener(this);
        back.setOnClickListener(this);
        next.setOnClickListener(this);

        // This caller-supplied list is edited in place by updateDate and by the adapter's delete,
        // and creatOrder reads the same list, so the order matches what is on screen.
        sendGiftModelList = (List<SendGiftModel>) getIntent().getSerializableExtra("sendGiftList");

        // Default page 0 makes each row open on its content page rather than its delete panel.
        adapter = new SendFatherGiftAdapter(getBaseContext(),R.layout.list_item_view_pager_delete, sendGiftModelList,itemPageResArray,
                0,"2");
        listView.setAdapter(adapter);

    }

    /**
     * Writes num into the first Goods of the row at position and redraws the list; e.g. tapping +
     * on row 1 while it shows 2 calls updateDate(3, 1). Needs initView to have run, and a position
     * outside the list throws.
     */
    public static void updateDate(int num,int position){
        sendGiftModelList.get(position).getGoods().get(0).setNum(num);
        adapter.notifyDataSetChanged();
    }

    /**
     * Showing the tip marks the address as not chosen, which onClick checks before creating an
     * order.
     */
    private void initAddress(){
        addressLayout = (LinearLayout)findViewById(R.id.order_info_address__layout);
        name = (TextView)findViewById(R.id.order_info_address__name);
        phone = (TextView)findViewById(R.id.order_info_address__phone);
        address = (TextView)findViewById(R.id.order_info_address__address);
        addressTip = (TextView)findViewById(R.id.order_info_address__tip);
        addressTip.setVisibility(View.VISIBLE);
    }

    /**
     *创建订单
     */
    private void creatOrder(){
        SendFatherGiftRequest sendGiftRequest = new SendFatherGiftRequest();
        List<Goods> goodsList = new ArrayList<>();
        // Only the first Goods of each row is sent; e.g. rows with quantities 2 and 1 give a
        // two-entry goods list with those numbers.
        for(int i = 0;i < sendGiftModelList.size();i++){
            goodsList.add(sendGiftModelList.get(i).getGoods().get(0));
        }
        sendGiftRequest.setGoods(goodsList);
        // addrId is 0 until an address result arrives, but onClick blocks ordering until then.
        sendGiftRequest.setAddrId(addrId+"");
        sendGiftRequest.setBlessId(blessId+"");
        OkHttpClientManager.postAsyn("bless/createOrder",
                new OkHttpClientManager.ResultCallback<CreateOrderResponse>(){
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        showShortToast(info.getInfo());
                    }

                    @Override
                    public void onResponse(CreateOrderResponse response) {

                        Log.e("ee","sendgift----"+response.getOrder().getId());

                        // Copies the display fields of each ordered item into CartInfo objects,
                        // which the payment screen receives as "orderList".
                        List<CartInfo> cartInfoList = new ArrayList<>();
                        for(int i = 0;i < response.getOrder().getGoods().size();i++){
                            CartInfo cartInfo = new CartInfo();
                            cartInfo.setName(response.getOrder().getGoods().get(i).getName());
                            cartInfo.setImageUrl(response.getOrder().getGoods().get(i).getImageUrl());
                            cartInfo.setPrice(response.getOrder().getGoods().get(i).getPrice());
                            cartInfo.setNum(response.getOrder().getGoods().get(i).getNum());
                            cartInfo.setSkuTip(response.getOrder().getGoods().get(i).getSkuTip());
                            cartInfoList.add(cartInfo);
                        }

                        Intent intent = new Intent(getApplicationContext(),SelectPayMethodActivity.class);
                        intent.putExtra("orderList",(Serializable)cartInfoList);
                        intent.putExtra("orderId",response.getOrder().getId());
                        intent.putExtra("orderType",response.getOrder().getOrderType());
                        intent.putExtra("shareInfo",shareInfo);
                        intent.putExtra("blessId",blessId);
                        intent.putExtra("paySummary",response.getPaySummary());
                        intent.putExtra("payType",(Serializable)response.getPayType());
                        intent.putExtra(SelectPayMethodActivity.CART_OR_SEND,"618");
                        startActivity(intent);
                        // Closes the list screen through its static reference, then this one, so
                        // going back from payment skips both; requires that reference to be set.
                        FatherGiftListActivity.activity.finish();
                        finish();
                    }

                    @Override
                    public void onOtherError(Request request, Exception exception) {
                        // Failures that are not server errors are logged and shown as a short
                        // message.
                        Log.e("xxxxxx", "onError , e = " + exception.getMessage());
                        showShortToast("请求失败，请稍后重试");
                    }
                }, sendGiftRequest,CreateOrderResponse.class);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.content_send_father_info__next:
                // The tip stays visible until an address result arrives, so its visibility means
                // no address is chosen.
                if(addressTip.getVisibility() == View.VISIBLE){
                    showShortToast("请选择收货地址");
                }else{
                    if(inspectNet()){
                        creatOrder();
                    }else {
                        showTopToast();
                    }
                }
                break;
            case R.id.order_info_address__layout_parent:
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("address_flag","0");
                // Request code 8 is matched by the case in onActivityResult.
                startActivityForResult(intent, 8);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 is handled; any other result keeps the previous address and tip
        // state.
        if (resultCode == 25) {//判断请求成功
            switch (requestCode) {
                case 8://接收成功requestCode==8
                    addressTip.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    // The "address" extra must hold a UserAddressInfo, since its fields are read
                    // with no null check.
                    UserAddressInfo addressInfo = (UserAddressInfo)data.getSerializableExtra("address");
                    name.setText(addressInfo.getUserName());
                    phone.setText(addressInfo.getPhone());
                    // Area and detail are joined with no separator.
                    address.setText(addressInfo.getArea()+addressInfo.getDetail());
                    addrId = addressInfo.getId();
                    break;
            }
        }
    }
}
