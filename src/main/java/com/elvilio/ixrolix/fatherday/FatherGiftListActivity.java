/*
 * Shows a two-column grid of gifts fetched from the server, lets the user toggle gifts into a send
 * list, and passes that list to the next screen. onCreate reads the bless id and share info from
 * the intent and builds the views. It loads the list only when inspectNet() passes; otherwise it
 * shows a retry layout, and tapping that layout repeats the same load. Each successful load
 * rebuilds the adapter and the giftLists mirror, whose entries are the same model objects the
 * adapter shows, so toggling selection through giftLists changes what the grid draws. On a first
 * visit, as marked by a stored preference, a coupon request follows the list load, and if it
 * succeeds a dimmed popup appears after one second.
 */
package com.elvilio.ixrolix.fatherday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvilio.ixrolix.AppManager;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.elvilio.ixrolix.fatherday.adapter.FatherGiftGridAdapter;
import com.elvilio.ixrolix.fatherday.model.BlessIdRequest;
import com.elvilio.ixrolix.fatherday.model.BlessIdStatusResponse;
import com.elvilio.ixrolix.fatherday.model.FatherGiftInfoModel;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.requestdata.Goods;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.response.blessing.GiftListResponse;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles both click interfaces itself: the toolbar, bottom buttons, retry layout and popup close
 * button all route to onClick, and clicks on grid item children route to onItemChildClick.
 */
public class FatherGiftListActivity extends AbstractActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    private ImageView back;
    private TextView title, skip, sendGift;
    private CustomDialog customDialog;
    private RecyclerView giftRecycleView;
    private GridLayoutManager gridLayoutManager;
    private List<FatherGiftInfoModel> giftList;
    /**
     * Holds the same FatherGiftInfoModel references as the adapter's giftList, in the same order,
     * so one grid position indexes both lists.
     */
    private List<FatherGiftInfoModel> giftLists;
    private FatherGiftGridAdapter adapter;
    /**
     * Static reference to the most recently created instance, overwritten on every onCreate and
     * never cleared in this class.
     */
    public static Activity activity;
    /**
     * Stays 0 when the intent carries no "blessId" extra; it is forwarded unchanged to the coupon
     * request and to both follow-up screens.
     */
    private long blessId = 0;
    private LinearLayout nodataLayout, bottomLayout;
    /**
     * Gifts the user has selected, in selection order, with one entry per selected grid item; an
     * entry is removed again on deselect.
     */
    private List<SendGiftModel> sendGiftModelList;
    private ShareInfo shareInfo;
    /**
     * Created only by showRedPackage, so it stays null until the coupon popup has been shown once.
     */
    PopupWindow mPopupWindow;
    private String isLogin;
    /**
     * Read once in onCreate; later writes to the preference do not update this field.
     */
    private String isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_father_gift_list);
        AppManager.getInstance().initWidthHeight(getBaseContext());
        isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        // The "fatherGiftList" preference defaults to "true", so a visit counts as a first visit
        // until the coupon popup has actually been shown.
        isFirst = SharePrefUtil.getString("ixrolix", "fatherGiftList", "true", this);
        giftLists = new ArrayList<>();
        sendGiftModelList = new ArrayList<>();
        activity = this;
        blessId = getIntent().getLongExtra("blessId", 0);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        initView();
        // The views must be built before this branch, because both paths toggle their visibility.
        if (inspectNet()) {
            initData();
            giftRecycleView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            noWifiLayout.setVisibility(View.GONE);
        } else {
            giftRecycleView.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the bless id as a string (42 becomes "42") to the coupon endpoint. Only status 0 leads
     * to the popup; other statuses are ignored, while errors are logged, and server errors are
     * also toasted.
     */
    private void initCoupon() {
        BlessIdRequest reId = new BlessIdRequest();
        reId.setId(blessId + "");
        OkHttpClientManager.postAsyn("bless/sendCoupon", new OkHttpClientManager.ResultCallback<BlessIdStatusResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(BlessIdStatusResponse response) {
                if (response.getStatus() == 0) {
                    // Waits one second and then requires window focus. If the window has no focus
                    // at that point, neither the flag is written nor the popup shown, so the next
                    // visit requests the coupon again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasWindowFocus()) {
                                // The flag is written only together with showing the popup, and
                                // that marks the first visit as done.
                                SharePrefUtil.putString("ixrolix", "fatherGiftList", "false", FatherGiftListActivity.this);
                                showRedPackage();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, reId, BlessIdStatusResponse.class);
    }

    private void initView() {
        customDialog = new CustomDialog(this, "加载中...");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        title.setText("选择礼品");
        back.setVisibility(View.VISIBLE);
        noWifiLayout = (LinearLayout) findViewById(R.id.no_wifi__layout);
        nodataLayout = (LinearLayout) findViewById(R.id.content_gift_list__no_data);
        giftRecycleView = (RecyclerView) findViewById(R.id.content_gift_list__listView);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        giftRecycleView.setLayoutManager(gridLayoutManager);
        // Inflated against the grid's parent with attachToRoot false, so the view gets layout
        // params without being added to the hierarchy.
        notLoadingView = LayoutInflater.from(this).inflate(R.layout.not_loading, (ViewGroup) giftRecycleView.getParent(), false);
        bottomLayout = (LinearLayout) findViewById(R.id.content_father_gift__bottom_layout);
        skip = (TextView) findViewById(R.id.content_father_gift__skip);
        sendGift = (TextView) findViewById(R.id.content_father_gift__send);
        back.setOnClickListener(this);
        noWifiLayout.setOnClickListener(this);
        sendGift.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    private void initData() {
        // The loading dialog is shown before the request, and each of the three callbacks
        // dismisses it.
        customDialog.show();
        RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("bless/giftList", new OkHttpClientManager.ResultCallback<GiftListResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(GiftListResponse response) {
                customDialog.dismiss();
                // On the first visit the coupon is requested before the list is checked. Its
                // callback writes the flag and shows the popup.
                if ("true".equals(isFirst)) {
                    initCoupon();
                }
                if (response != null) {
                    // An empty list shows the no-data layout and leaves any earlier adapter in
                    // place.
                    if (response.getGiftList().size() > 0) {
                        giftList = new ArrayList<>();
                        for (int i = 0; i < response.getGiftList().size(); i++) {
                            FatherGiftInfoModel model = new FatherGiftInfoModel();
                            model.setName(response.getGiftList().get(i).getName());
                            model.setSkuId(response.getGiftList().get(i).getSkuId());
                            model.setSpuId(response.getGiftList().get(i).getSpuId());
                            model.setSelect(false);
                            model.setImageUrl(response.getGiftList().get(i).getImageUrl());
                            model.setPrice(response.getGiftList().get(i).getPrice());
                            giftList.add(model);
                        }
                        // Clearing before addAll keeps giftLists in step with the new adapter on a
                        // retry, instead of appending a second copy of the gifts.
                        giftLists.clear();
                        giftLists.addAll(giftList);
                        // The adapter receives giftList itself, not a copy, which is why selection
                        // changes made through giftLists show up after notifyItemChanged.
                        adapter = new FatherGiftGridAdapter(giftList);
                        adapter.openLoadAnimation();
                        adapter.openLoadMore(giftList.size(), true);
                        giftRecycleView.setAdapter(adapter);
                        adapter.setOnRecyclerViewItemChildClickListener(FatherGiftListActivity.this);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
            }
        }, requestNull, GiftListResponse.class);
    }


    /**
     * Sizes the popup from the screen size. The width is the screen width minus 150 px. The height
     * divides by 3 before doubling, using integer division, so a 1920 px height gives 1920/3*2 =
     * 1280, and 1921 also gives 1280.
     */
    private void showRedPackage() {
        View parent = getWindow().getDecorView();
        View view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.popupwindows_red_package, null);
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
        view.startAnimation(animation);
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWidth(AppManager.getInstance().getWidth() - 150);
        mPopupWindow.setHeight(AppManager.getInstance().getHeight() / 3 * 2);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With focusable and outside-touchable both false, taps outside the popup do not close it;
        // the close button wired below dismisses it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setContentView(view);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha 0.6 dims the activity behind the popup, and the dismiss listener below sets
        // it back to 1 on the same LayoutParams object.
        lp.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        ImageView cancel = (ImageView) view.findViewById(R.id.red_cancel);
        // The close button shares the activity's onClick, which matches it by the red_cancel id.
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.base_toolbar__left:
                // Dismissing the popup first keeps it from outliving the window of the finishing
                // activity.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                finish();
                break;
            case R.id.content_father_gift__skip:
                // Skip opens the relay screen with back_gift set to "true" and needs neither a
                // selection nor a network check.
                Intent intents = new Intent(this, FatherRelayActivity.class);
                intents.putExtra("blessId", blessId);
                intents.putExtra("back_gift", "true");
                startActivity(intents);
                break;
            case R.id.content_father_gift__send:
                if (inspectNet()) {
                    // At least one selected gift is required. The list is passed as Serializable,
                    // which works because it is an ArrayList.
                    if (sendGiftModelList.size() > 0) {
                        Intent intent = new Intent(this, SendFatherInfoActivity.class);
                        intent.putExtra("sendGiftList", (Serializable) sendGiftModelList);
                        intent.putExtra("blessId", blessId);
                        intent.putExtra("shareInfo", shareInfo);
                        startActivity(intent);
                    } else {
                        showShortToast("请先选择礼品");
                    }
                } else {
                    showTopToast();
                }
                break;
            case R.id.no_wifi__layout:
                // Runs the same branch as onCreate, so a tap retries the full load, including the
                // coupon request while isFirst is still "true".
                if (inspectNet()) {
                    //重新连接网络
                    initData();
                    giftRecycleView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noWifiLayout.setVisibility(View.GONE);
                } else {
                    giftRecycleView.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.red_cancel:
                // Reached only from the popup's close button, so mPopupWindow has been set by the
                // time this runs.
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Tapping the card opens the details screen and passes the sku id under the "goodId"
            // key.
            case R.id.item_father_gift__parent:
                Intent intent = new Intent(this, FatherGiftDetailsActivity.class);
                intent.putExtra("goodId", giftLists.get(position).getSkuId());
                startActivity(intent);
                break;
            case R.id.item_father_gift__select:
                // The model is built before the selection check; on deselect it serves only to
                // supply its sku for the comparison below.
                SendGiftModel sendGiftModel = new SendGiftModel();
                List<Goods> goodsList = new ArrayList<>();
                Goods goods = new Goods();
                goods.setNum(1);
                long[] sku = new long[1];
                sku[0] = giftLists.get(position).getSkuId();
                goods.setSku(sku);
                goods.setId(giftLists.get(position).getSpuId());
                goodsList.add(goods);
                sendGiftModel.setGoods(goodsList);
                sendGiftModel.setGoodsName(giftLists.get(position).getName());
                sendGiftModel.setGoodsPrice(giftLists.get(position).getPrice());
                sendGiftModel.setGoodsSpeciName("");
                sendGiftModel.setGoodsSpeci("");
                sendGiftModel.setImagePath(giftLists.get(position).getImageUrl());
                // Selecting adds a new SendGiftModel. Deselecting removes the one entry whose first
                // Goods sku matches this gift's sku.
                if (giftLists.get(position).isSelect()) {
                    giftLists.get(position).setSelect(false);
                    for (int i = 0; i < sendGiftModelList.size(); i++) {
                        // Compares primitive long sku values, so equal ids match even across
                        // different Goods objects, and the break removes only the first match.
                        if (sendGiftModel.getGoods().get(0).getSku()[0] == sendGiftModelList.get(i).getGoods().get(0).getSku()[0]) {
                            sendGiftModelList.remove(i);
                            break;
                        }
                    }
                } else {
                    giftLists.get(position).setSelect(true);
                    sendGiftModelList.add(sendGiftModel);
                }
                // 更新点击的那项
                adapter.notifyItemChanged(position);
                break;
        }
    }
}
