/*
 * Shows the shipment tracking for one order. onCreate reads an order id and a type flag from the
 * launching intent, and initView either starts the request or shows the no-network layout. Tapping
 * that layout, or a successful result from a child screen, retries the same way. When the response
 * arrives, initDate fills the courier header and builds one view per package, each listing its
 * tracking events through addLogisticsViewItem. isShowAllList holds each package's expand state by
 * index and must stay in step with the package views, because every toggle rebuilds all packages
 * from that list.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.model.express.BillNoModel;
import com.elvilio.ixrolix.model.express.ExpressModel;
import com.elvilio.ixrolix.model.express.TrackingInfo;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLogisticsInfoActivity extends AbstractActivity implements View.OnClickListener {

    private LinearLayout logisticsLayout;
    private TextView title;
    private ImageView backImg;
    private ImageView tipImage;
    private TextView tipTitle;
    private TextView tipContent;
    private TextView tipReason;
    private TextView tipUpdateApply;
    private TextView tipRevokeApply;

    private ScrollView scrollView;

    private String orderId;
    private String flag;
    private ExpressModel expressModel;
    private CustomDialog customDialog;
    /**
     * One entry per package, by index: "true" lists every tracking event, "false" lists at most
     * two, and "null" marks a package whose tracking list is null. initDate rebuilds it for each
     * response.
     */
    private List<String>  isShowAllList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_logistics_info);
        // Created once here so that every getExpressInfo call, whether first load or retry, can
        // show and dismiss the same dialog.
        customDialog = new CustomDialog(this, "请稍后。。。");
        // Both extras go unchanged into the express request body, as its id and type.
        orderId = getIntent().getStringExtra("orderId");
        flag = getIntent().getStringExtra("flag");
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("订单跟踪");
        backImg = (ImageView) findViewById(R.id.base_toolbar__left);
        backImg.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.content_my_logistics_info__content);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        //快递信息
        tipImage = (ImageView) findViewById(R.id.item_apply_tip__image);
        tipTitle = (TextView) findViewById(R.id.item_apply_tip__title);
        tipContent = (TextView) findViewById(R.id.item_apply_tip__content);
        tipReason = (TextView) findViewById(R.id.item_apply_tip__reason);
        tipUpdateApply = (TextView) findViewById(R.id.item_apply_tip__update);
        tipRevokeApply = (TextView) findViewById(R.id.item_apply_tip__revoke);

        logisticsLayout = (LinearLayout) findViewById(R.id.content_my_logistics_info__parent);

        backImg.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);

        // The reason line and both apply buttons of the tip header stay hidden on this screen;
        // only the image, title and content are filled later.
        initVisibility();
        // With no network only the retry layout is shown; tapping it runs this same check again in
        // onClick.
        if (inspectNet()) {
            getExpressInfo();
            scrollView.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initVisibility() {
        tipReason.setVisibility(View.GONE);
        tipUpdateApply.setVisibility(View.GONE);
        tipRevokeApply.setVisibility(View.GONE);
    }

    //后台返回的数据:
    // isShowAll 即是：这个包裹中的tracking中的个数 <=2显示全部，或者显示2条
    private void initDate() {
        //来自快递的信息
        tipImage.setImageResource(R.mipmap.logistics);
        tipTitle.setText(expressModel.getCompany());
        tipContent.setText("包裹数量：共" + expressModel.getQuantity()
                + "个" + "\n" + "快递电话：" + expressModel.getHotLine());

        // A new list on each response keeps states from an earlier load from piling up ahead of
        // the new ones; removeAllViews likewise drops that load's package views.
        isShowAllList = new ArrayList<>();
        logisticsLayout.removeAllViews();
        // The loop runs up to getQuantity() and uses that index into getBillnoes(), so the bill
        // list must hold at least that many entries. Example: a package with five events gets
        // "false" and starts collapsed at two, one with two events gets "true", and one with a
        // null list gets "null".
        for (int i = 0; i < expressModel.getQuantity(); i++) {
            String isShowAll;
            if (expressModel.getBillnoes().get(i).getTracking() != null) {
                if (expressModel.getBillnoes().get(i).getTracking().size() > 2) {
                    isShowAll = "false";
                } else {
                    isShowAll = "true";
                }
            } else {
                isShowAll = "null";
            }
            isShowAllList.add(isShowAll+"");
            logisticsLayout.addView(addLogisticsView(isShowAll, i));
        }
    }

    //物流信息主体部分
    private View addLogisticsView(final String isShowAll, final int position) {
        // Inflated without a parent; the caller adds the returned view to logisticsLayout.
        View view = LayoutInflater.from(getBaseContext())
                .inflate(R.layout.item_my_logistics, null, false);
        TextView logisticsNum = (TextView) view.findViewById(R.id.item_my_logistics__num);
        final LinearLayout listView = (LinearLayout) view.findViewById(R.id.item_my_logistics__listview);
        final LinearLayout lookMoreLayout = (LinearLayout) view.findViewById(R.id.item_my_logistics__look_more);
        final TextView lookMoreText = (TextView) view.findViewById(R.id.item_my_logistics__look_more_text);
        final ImageView lookMoreImage = (ImageView) view.findViewById(R.id.item_my_logistics__look_more_image);

        logisticsNum.setText("包裹" + (position + 1) + "快递单号："
                + expressModel.getBillnoes().get(position).getBillno());
        listView.removeAllViews();
        // "null" hides the toggle, so a package without tracking shows only its bill number.
        if ("null".equals(isShowAll)) {
            lookMoreLayout.setVisibility(View.GONE);
        } else {
            lookMoreLayout.setVisibility(View.VISIBLE);
            int num;
            // "true" lists every event and offers the collapse label. With two or fewer events the
            // full list and the collapsed list are the same, so toggling such a package only swaps
            // the label and arrow.
            if ("true".equals(isShowAll)) {
                num = expressModel.getBillnoes().get(position).getTracking().size();
                for (int i = 0; i < num; i++) {
                    listView.addView(addLogisticsViewItem(expressModel.getBillnoes()
                            .get(position).getTracking().get(i), i, num));
                }
                lookMoreText.setText("收起");
                lookMoreImage.setImageResource(R.mipmap.up_arrow);
            } else {
                // Caps the list at two. The size check matters after a toggle: a two-event package
                // switched to "false" reaches here with fewer than three entries and must not be
                // read past its end.
                if (expressModel.getBillnoes().get(position).getTracking().size() <= 2) {
                    num = expressModel.getBillnoes().get(position).getTracking().size();
                } else {
                    num = 2;
                }
                for (int i = 0; i < num; i++) {
                    listView.addView(addLogisticsViewItem(expressModel.getBillnoes()
                            .get(position).getTracking().get(i), i, num));
                }
                lookMoreText.setText("查看更多");
                lookMoreImage.setImageResource(R.mipmap.down_arrow);
            }
        }

        lookMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read back from the label text, so these strings must match
                // the labels set above exactly.
                if ("查看更多".equals(lookMoreText.getText().toString().trim())) {
                    isShowAllList.set(position, "true");
                    lookMoreText.setText("收起");
                    lookMoreImage.setImageResource(R.mipmap.up_arrow);
                } else {
                    isShowAllList.set(position, "false");
                    lookMoreText.setText("查看更多");
                    lookMoreImage.setImageResource(R.mipmap.down_arrow);
                }
                // Every package is rebuilt from isShowAllList, not only this one, so the others
                // keep their state; that is why the list is updated before the loop. Example:
                // tapping "查看更多" on package 2 of 3 sets index 1 to "true", and the rebuild lists
                // all of its events.
                logisticsLayout.removeAllViews();
                for (int i = 0; i < expressModel.getQuantity(); i++) {
                    logisticsLayout.addView(addLogisticsView(isShowAllList.get(i), i));
                }
            }
        });

        return view;
    }

    //物流信息每一条的信息
    private View addLogisticsViewItem(TrackingInfo trackingInfo, final int position, int size) {
        View view = LayoutInflater.from(getBaseContext())
                .inflate(R.layout.item_my_logistics_, null, false);
        TextView topLine = (TextView) view.findViewById(R.id.item_my_logistics__top_line);
        TextView bottomLine = (TextView) view.findViewById(R.id.item_my_logistics__bottom_line);
        ImageView dot = (ImageView) view.findViewById(R.id.item_my_logistics__dot);
        TextView address = (TextView) view.findViewById(R.id.item_my_logistics__address);
        TextView time = (TextView) view.findViewById(R.id.item_my_logistics__time);

        // Every item starts gray with both connector lines shown; the first item is then switched
        // to the yellow style below.
        address.setTextColor(getResources().getColor(R.color.gray));
        time.setTextColor(getResources().getColor(R.color.gray));
        dot.setImageResource(R.mipmap.logistics_gray);
        topLine.setAlpha(1);
        bottomLine.setAlpha(1);

        address.setText(trackingInfo.getEvent());
        time.setText(ChangeUtils.changeMinute(trackingInfo.getTime()));


        // The first event, index 0, is the highlighted one and has no line above its dot.
        if (position == 0) {
            topLine.setAlpha(0);
            dot.setImageResource(R.mipmap.logistics_yellow);
            address.setTextColor(getResources().getColor(R.color.yellow_text));
            time.setTextColor(getResources().getColor(R.color.yellow_text));
        }

        // size is the number of items shown, not the full list length, so in a collapsed package
        // the second event loses its bottom line. A single event hides both lines.
        if (position == size - 1) {
            bottomLine.setAlpha(0);
        }
        return view;
    }

    /**
     * Posts the order id and flag to order/express, and each of the three callbacks dismisses the
     * loading dialog. onError also shows the returned message as a toast, while onOtherError only
     * logs it. A null response leaves any views from an earlier load in place.
     */
    private void getExpressInfo() {
        customDialog.show();
        RequestId requestId = new RequestId();
        requestId.setId(orderId);
        requestId.setType(flag);
        OkHttpClientManager.postAsyn("order/express",
                new OkHttpClientManager.ResultCallback<ExpressModel>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                        Log.e("xxxxxx", "onError , e = " + e.getInfo());
                        showShortToast(e.getInfo());
                        customDialog.dismiss();
                    }

                    @Override
                    public void onResponse(ExpressModel response) {
                        customDialog.dismiss();
                        expressModel = response;
                        if (expressModel != null) {
                            initDate();
                        }
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        customDialog.dismiss();

                    }
                }, requestId, ExpressModel.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 25 with request code 153 is handled. An isSuccess of true reloads the
        // tracking, or shows the retry layout when offline. False, or a missing extra (which
        // defaults to false), closes this screen.
        if (25 == resultCode) {
            switch (requestCode) {
                case 153:
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        if (inspectNet()) {
                            getExpressInfo();
                            scrollView.setVisibility(View.VISIBLE);
                            noWifiLayout.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.GONE);
                            noWifiLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finish();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.no_wifi__layout:
                if (inspectNet()) {
                    getExpressInfo();
                    scrollView.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired in onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("MyLogisticsInfoActivity");
        MobclickAgent.onResume(this); // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyLogisticsInfoActivity");
        MobclickAgent.onPause(this); // 友盟统计
    }

}
