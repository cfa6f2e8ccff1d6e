/*
 * Collects a wish's recipient details and publishes the wish. onCreate reads the
 * CreateWishResponse passed under "creatWish", binds the views and, when that response carries
 * addresses, fills the form from the first one. Tapping a field opens a child screen for a result,
 * using a per-field request code. onActivityResult writes the returned value back and marks the
 * form as edited. The next button runs isNull, checks the network, then calls publishWish, which
 * posts to "wish/publish" and opens PublishEndActivity on success; areaId, roadId, flag and
 * isNotUpdate carry state between these steps.
 */
package com.elvilio.ixrolix.activity.wish;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.my.ProvinceActivity;
import com.elvilio.ixrolix.activity.my.TownActivity;
import com.elvilio.ixrolix.requestdata.CreatWishAddressRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.wish.CreateWishResponse;
import com.ixrolix.dto.response.wish.PublishWishResponse;
import com.ixrolix.dto.user.UserAddressInfo;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * 许愿收货人信息
 */
public class PublishConsigneeInfoActivity extends AbstractActivity implements View.OnClickListener {
    private LinearLayout nameLayout, phoneLayout, areaLayout, addressLayout;
    private TextView name, phone, area, road, address, title, next, addressTitle;
    private ImageView back;
    private EditText remarks;
    private CheckBox isDefault;
    private TextView isDefaultText;
    /**
     * Set from the prefilled address or the area picker's "areaId" extra and sent as the area in an
     * edited publish, unless a town is picked. It is also passed to the town picker.
     */
    private String areaId = "";
    /**
     * Id of the picked town. It is empty until the town picker returns, and emptied again whenever
     * a new area is picked; publishWish sends it in place of areaId only while it is non-empty.
     */
    private String roadId = "";
    /**
     * Becomes true only when the area picker is opened, so a prefilled area alone does not unlock
     * the town picker.
     */
    private boolean flag = false;
    /**
     * Wish created on the previous screen; supplies the wish id and the prefilled addresses used
     * by initDate and publishWish.
     */
    private CreateWishResponse createWishResponse;
    /**
     * Stays true until any child screen returns result code 25, including the remarks editor. It
     * decides whether publishWish sends the stored address id or the typed fields.
     */
    private boolean isNotUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_consignee_info);
        createWishResponse = (CreateWishResponse) getIntent().getSerializableExtra("creatWish");
        initView();
        // With an empty address list the form starts blank and areaId stays "".
        if (createWishResponse.getAddresses().size() > 0) {
            initDate(createWishResponse.getAddresses().get(0));
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("个人信息");
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);
        nameLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_name_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_phone_layout);
        areaLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_area_layout);
        addressLayout = (LinearLayout) findViewById(R.id.content_mall_consignee_info__her_address_layout);
        addressTitle = (TextView) findViewById(R.id.content_mall_consignee_info__her_address_details_title);
        name = (TextView) findViewById(R.id.content_mall_consignee_info__her_name);
        phone = (TextView) findViewById(R.id.content_mall_consignee_info__her_phone);
        area = (TextView) findViewById(R.id.content_mall_consignee_info__her_area);
        road = (TextView) findViewById(R.id.content_mall_consignee_info__her_road);
        address = (TextView) findViewById(R.id.content_mall_consignee_info__her_address);
        remarks = (EditText) findViewById(R.id.content_mall_consignee_info__remarks);
        isDefault = (CheckBox) findViewById(R.id.content_publish__is_select);
        isDefaultText = (TextView) findViewById(R.id.content_publish__is_select_text);
        next = (TextView) findViewById(R.id.content_mall_consignee_info__next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        findViewById(R.id.content_mall_consignee_info__her_road_layout).setOnClickListener(this);
        findViewById(R.id.content_mall_consignee_info__remarks_layout).setOnClickListener(this);
        addressTitle.setOnClickListener(this);
        isDefault.setOnClickListener(this);
        isDefaultText.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initDate(UserAddressInfo addressInfo) {
        name.setText(addressInfo.getUserName());
        phone.setText(addressInfo.getPhone());
        area.setText(addressInfo.getArea());
        areaId = String.valueOf(addressInfo.getAreaId());
        road.setText(addressInfo.getDetail());
        // The shown address is the detail alone, since the same value is later sent as the detail.
        address.setText(addressInfo.getDetail());
    }

    /**
     * 判断收件人信息是否填写完整
     */
    private boolean isNull() {
        boolean isOk = false;

        // Checks run in this order and stop at the first failure, which gets its own toast. The
        // road line is not checked.
        if ("".equals(name.getText().toString().trim())) {
            showShortToast("收件人姓名不能为空");
        } else if ("".equals(phone.getText().toString().trim())) {
            showShortToast("收件人联系电话不能为空");
        } else if (phone.getText().toString().trim().length() != 11) {
            showShortToast("收件人联系电话不对");
        } else if ("".equals(area.getText().toString().trim())) {
            showShortToast("收件人地区不能为空");
        } else if ("".equals(address.getText().toString().trim())) {
            showShortToast("收件人详细地址不能为空");
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 发布许愿
     */
    private void publishWish(String name, String phone, String address, int isDefaultAddress, String remarks) {
        CreatWishAddressRequest request = new CreatWishAddressRequest();
        // The wish id is turned into a string by concatenation with "".
        request.setWishId(createWishResponse.getWishId() + "");

        // While nothing has been edited, the wish points at the first prefilled address by its id.
        // After any edit, name, phone, area id (the town's when one is picked) and detail are sent
        // instead.
        if (isNotUpdate) {
            request.setAddrId(String.valueOf(createWishResponse.getAddresses().get(0).getId()));
        } else {
            request.setUserName(name);
            request.setPhone(phone);
            request.setArea("".equals(roadId) ? areaId : roadId);
            request.setDetail(address);
        }
        // The caller passes the trimmed remarks, so blank remarks leave the memo unset.
        if (!"".equals(remarks)) {
            request.setMemo(remarks);
        }
        // Sent as "1" when the default box is checked and "0" otherwise.
        request.setIsDefault("" + isDefaultAddress);

        // The post is asynchronous: this method returns at once, and the callback below handles
        // the result on the server's reply.
        OkHttpClientManager.postAsyn("wish/publish", new OkHttpClientManager.ResultCallback<PublishWishResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                // Server-reported errors show the server's own message; other failures, in
                // onOtherError, show a generic retry toast.
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(PublishWishResponse response) {
                Log.e("ee", "-----publishwish------" + response.getId());
                // On success the published wish is handed to the end screen. This activity stays
                // on the back stack.
                Intent intent = new Intent(PublishConsigneeInfoActivity.this, PublishEndActivity.class);
                intent.putExtra("publishWishResponse", response);
                startActivity(intent);

            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("发布失败，请稍后重试");
            }
        }, request, PublishWishResponse.class);
    }

    @Override
    public void onClick(View view) {
        // Cases that open no screen return early. Every case that breaks sets intent and a request
        // code for the shared launch at the end.
        Intent intent = null;
        int result = 0;
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                finish();
                return;
            case R.id.content_mall_consignee_info__next:
                // Computed before validation; it is only used if every check in isNull passes.
                int isDefaultAddress = 0;
                if (isDefault.isChecked()) {
                    isDefaultAddress = 1;
                }
                if (isNull()) {
                    if (inspectNet()) {
                        publishWish(name.getText().toString().trim(), phone.getText().toString().trim(),
                                address.getText().toString().trim(), isDefaultAddress, remarks.getText().toString().trim());
                    } else {
                        showTopToast();
                    }
                }
                return;
            case R.id.content_mall_consignee_info__her_name_layout:
                // Name (16), phone (6), remarks (21) and address (20) share one text editor,
                // seeded with the current text under "info"; the request code tells
                // onActivityResult which field to fill.
                intent = new Intent(this, AddSendInfoActivity.class);
                result = 16;
                intent.putExtra("info", name.getText().toString());
                break;
            case R.id.content_mall_consignee_info__her_phone_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                result = 6;
                intent.putExtra("info", phone.getText().toString());
                break;
            case R.id.content_mall_consignee_info__her_area_layout:
                flag = true;
                intent = new Intent(this, ProvinceActivity.class);
                intent.putExtra("address", 1);
                result = 18;
                break;
            case R.id.content_mall_consignee_info__her_road_layout:
                // The town picker needs both the area picker to have been opened and a known area
                // id. A form prefilled with an area but never re-picked gets the toast instead.
                if (flag && !"".equals(areaId)) {
                    intent = new Intent(this, TownActivity.class);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("address", 1);
                    result = 19;
                } else {
                    showShortToast("请先选择地区");
                    return;
                }
                break;
            case R.id.content_mall_consignee_info__remarks_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                result = 21;
                intent.putExtra("info", remarks.getText().toString());
                break;
            case R.id.content_mall_consignee_info__her_address_details_title:
            case R.id.content_mall_consignee_info__her_address_layout:
                intent = new Intent(this, AddSendInfoActivity.class);
                result = 20;
                intent.putExtra("info", address.getText().toString());
                break;
            // The label toggles the box; the box toggles itself.
            case R.id.content_publish__is_select_text:
                isDefault.setChecked(isDefault.isChecked() ? false : true);
                return;
            case R.id.content_publish__is_select:
                return;
        }
        // The request code is also passed as the "flag" extra, so the child screen receives the
        // same number it is launched with.
        intent.putExtra("flag", result);
        startActivityForResult(intent, result);
    }

    /**
     * 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 25 is handled, so any other result leaves the form and isNotUpdate
        // unchanged.
        if (resultCode == 25) {
            // Text editors return "info"; the area and town pickers return "cityName".
            String string = data.getStringExtra("info");
            String cityName = data.getStringExtra("cityName");
            // Any accepted result, even an edit to remarks only, switches publishWish from the
            // prefilled address id to the form fields.
            isNotUpdate = false;
            switch (requestCode) {
                case 6:
                    phone.setText(string);
                    break;
                case 16:
                    name.setText(string);
                    break;
                case 18:
                    area.setText(cityName);
                    areaId = data.getStringExtra("areaId");
                    // The old town belongs to the old area, so it is dropped. Publishing then
                    // sends the new areaId until a new town is picked.
                    roadId = "";
                    break;
                case 19:
                    road.setText(cityName);
                    // The town picker also returns its id under "areaId"; it is kept apart from
                    // the area id, which the town picker is given, and is sent in its place.
                    roadId = data.getStringExtra("areaId");
                    break;
                case 20:
                    address.setText(string);
                    break;
                case 21:
                    remarks.setText(string);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page record under this class name; onPause closes it with the same
        // name.
        MobclickAgent.onPageStart("PublishConsigneeInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page record opened in onResume so each visit is counted once.
        MobclickAgent.onPageEnd("PublishConsigneeInfoActivity");
        MobclickAgent.onPause(this);
    }
}
