/*
 * A form screen for the details of a gift order: the recipient's name, phone, area, street and
 * detailed address, plus the creator's name and phone. Tapping a row opens an editor or picker
 * with startActivityForResult, and each screen's reply is routed back by request code into the
 * matching TextView. The next button checks the form's text and then sends an asynchronous request
 * through OkHttpClientManager. The area picker's reply sets areaId, which the street picker then
 * receives.
 */
package com.elvilio.ixrolix.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.my.ProvinceActivity;
import com.elvilio.ixrolix.activity.my.TownActivity;
import com.elvilio.ixrolix.model.ProvinceResponse;
import com.elvilio.ixrolix.model.SkuResponse;
import com.elvilio.ixrolix.requestdata.RequestId;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as the single click listener for the toolbar back arrow, every editable row and the next
 * button, and tells them apart by view id.
 */
public class ConsigneeInfoActivity extends AbstractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private LinearLayout herNameLayout, herPhoneLayout, herAreaLayout, herRoadLayout, herAddressLayout, myNameLayout, myPhoneLayout;
    private TextView myName, myPhone, herName, herPhone, herArea, herRoad, herAddress, next, herAddressTitle;
    /**
     * Read from the launching Intent's "videoUrl" and "leaveWords" extras when the views are set
     * up.
     */
    private String videoUrl, leaveword;
    /**
     * Starts empty and is replaced on each accepted result, so the street picker gets whatever the
     * latest returning screen put under "areaId".
     */
    private String areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_consignee_info);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up ids in
     * activity_mall_consignee_info.
     */
    private void initView() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        leaveword = getIntent().getStringExtra("leaveWords");
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("确认信息");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        herNameLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_name_layout);
        herPhoneLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_phone_layout);
        herAreaLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_area_layout);
        herRoadLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_road_layout);
        herAddressLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_address_layout);
        herAddressTitle = (TextView) findViewById(R.id.content_mall_consignee_info__her_address_details_title);
        myNameLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__my_name_layout);
        myPhoneLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__my_phone_layout);
        herName = (TextView) findViewById(R.id.content_mall_consignee_info__her_name);
        herPhone = (TextView) findViewById(R.id.content_mall_consignee_info__her_phone);
        herArea = (TextView) findViewById(R.id.content_mall_consignee_info__her_area);
        herRoad = (TextView) findViewById(R.id.content_mall_consignee_info__her_road);
        herAddress = (TextView) findViewById(R.id.content_mall_consignee_info__her_address);
        myName = (TextView) findViewById(R.id.content_mall_consignee_info__my_name);
        myPhone = (TextView) findViewById(R.id.content_mall_consignee_info__my_phone);
        next = (TextView) findViewById(R.id.content_mall_consignee_info__next);
        // The address title and its layout both get this listener, so tapping either opens the
        // same address editor.
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        herNameLayout.setOnClickListener(this);
        herPhoneLayout.setOnClickListener(this);
        herAreaLayout.setOnClickListener(this);
        herRoadLayout.setOnClickListener(this);
        herAddressLayout.setOnClickListener(this);
        herAddressTitle.setOnClickListener(this);
        myNameLayout.setOnClickListener(this);
        myPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                this.finish();
                break;
            case R.id.content_mall_consignee_info__her_name_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                // Codes 16 to 20 are for recipient fields and 5 and 6 for creator fields;
                // onActivityResult uses the same numbers to decide which TextView to fill.
                requestCode = 16;
                // The current text goes to the editor as "info", so it opens with the existing
                // value already filled in.
                intent.putExtra("info", herName.getText().toString());
                break;
            case R.id.content_mall_consignee_info__her_phone_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                requestCode = 17;
                intent.putExtra("info", herPhone.getText().toString());
                break;
            case R.id.content_mall_consignee_info__her_area_layout:
                // The area picker is a ProvinceActivity; its reply carries "cityName" and "areaId"
                // rather than "info".
                intent = new Intent(this, ProvinceActivity.class);
                intent.putExtra("flag", 1);
                requestCode = 18;
                break;
            case R.id.content_mall_consignee_info__her_road_layout:
                intent = new Intent(this, TownActivity.class);
                // Passes the areaId from the last accepted result, or the initial empty string if
                // there has been none.
                intent.putExtra("areaId", areaId);
                intent.putExtra("flag", 1);
                requestCode = 19;
                break;
            // Both ids fall through to one branch, so the title and the row behave the same.
            case R.id.content_mall_consignee_info__her_address_details_title:
            case R.id.content_mall_consignee_info__her_address_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                requestCode = 20;
                intent.putExtra("info", herAddress.getText().toString());
                break;
            case R.id.content_mall_consignee_info__my_name_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                requestCode = 5;
                intent.putExtra("info", myName.getText().toString());
                break;
            case R.id.content_mall_consignee_info__my_phone_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                requestCode = 6;
                intent.putExtra("info", myPhone.getText().toString());
                break;

            // The checks run in a fixed order and stop at the first failure, so the user sees only
            // one toast per tap.
            case R.id.content_mall_consignee_info__next: {
                // The phone numbers are trimmed and must be exactly 11 characters long; for
                // example " 13800000000 " passes, but "138 0000 0000" has 13 characters and is
                // rejected.
                if (herPhone.getText().toString().trim().length() != 11) {
                    showShortToast("收货人电话号码不对");
                    return;
                }
                if (myPhone.getText().toString().trim().length() != 11) {
                    showShortToast("创建人电话号码不对");
                    return;
                }
                // The name and address fields are not trimmed, so a value made only of spaces
                // passes these emptiness checks.
                if ("".equals(herName.getText().toString())) {
                    showShortToast("请填写收货人姓名");
                    break;
                }
                if ("".equals(herArea.getText().toString())) {
                    showShortToast("请填写所在地区");
                    break;
                }
                if ("".equals(herRoad.getText().toString())) {
                    showShortToast("请填写接到");
                    break;
                }
                if ("".equals(herAddress.getText().toString())) {
                    showShortToast("请填写详细地址");
                    break;
                }
                if ("".equals(myName.getText().toString())) {
                    showShortToast("请填写创建人姓名");
                    break;
                }
                // Runs only when every check above has passed; the block then ends in default's
                // break, and intent stays null.
                createOrderByGift();
            }
            default:
                break;
        }
        // Only the edit rows open another screen; back and next leave intent unset
        if (intent != null) {
            intent.putExtra("flag", requestCode);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds the request body from the "pId" Intent extra and posts it without blocking; the
     * result arrives later through the callback below.
     */
    private void createOrderByGift() {
        SkuResponse goods = new SkuResponse();
        // Falls back to 0 when the launching Intent has no "goodid" extra.
        goods.setId(getIntent().getLongExtra("goodid", 0L));
        goods.setNum(1);
        RequestId requestId = new RequestId();
        requestId.setpId(getIntent().getStringExtra("pId"));
        // onError shows the message from the service's own Error type, while onOtherError covers
        // any other exception with a generic network-failure toast.
        OkHttpClientManager.ResultCallback<List<ProvinceResponse>> callback = new OkHttpClientManager.ResultCallback<List<ProvinceResponse>>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(List<ProvinceResponse> response) {

            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("提交失败，请检查网络");
            }
        };
        // The empty anonymous TypeReference subclass keeps the generic type List<ProvinceResponse>
        // at runtime, so Jackson can deserialise the response as that list.
        OkHttpClientManager.postAsyn("base/area", callback, requestId, new TypeReference<List<ProvinceResponse>>() {
        });

    }

    /**
     * Only replies with result code 25 are applied; backing out of a child screen normally gives
     * RESULT_CANCELED, which leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 25) {
            // All three extras are read on every accepted reply, whichever screen sent it; an
            // extra the child did not set comes back as null.
            String info = data.getStringExtra("info");
            String address = data.getStringExtra("cityName");
            areaId = data.getStringExtra("areaId");
            switch (requestCode) {
                case 5:
                    myName.setText(info);
                    break;
                case 6:
                    myPhone.setText(info);
                    break;
                case 16:
                    herName.setText(info);
                    break;
                case 17:
                    herPhone.setText(info);
                    break;
                // Area and street rows show "cityName", while the text editors' rows show "info".
                case 18:
                    herArea.setText(address);
                    break;
                case 19:
                    herRoad.setText(address);
                    break;
                case 20:
                    herAddress.setText(info);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time spent on this screen for
        // Umeng analytics, so the two must stay paired.
        MobclickAgent.onPageStart("ConsigneeInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page first and then the session, the reverse of the order used in onResume.
        MobclickAgent.onPageEnd("ConsigneeInfoActivity");
        MobclickAgent.onPause(this);
    }

}
