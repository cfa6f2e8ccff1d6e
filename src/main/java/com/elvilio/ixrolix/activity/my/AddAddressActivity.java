/*
 * Form for adding a new delivery address or editing an existing one. A launch with an "addrId"
 * extra other than -1 puts it in edit mode: the stored address is fetched to fill the fields, and
 * Save posts an update instead of an add. The area is chosen on ProvinceActivity under request
 * code 35; the result with code 25 supplies the display text and areaId, the same extras
 * AreaActivity returns. Each exit finishes with result code 25 and a boolean "isUpdate", which is
 * true only after the server accepts a save.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.model.IdResponse;
import com.elvilio.ixrolix.requestdata.AddressIdRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.ixrolix.dto.user.UserAddressInfo;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * 新增地址界面
 *
 */
public class AddAddressActivity extends AbstractActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;
    private TextView save;
    private EditText userName;
    private EditText phone;
    private TextView area;
    private EditText address;
    private LinearLayout areaLayout;
    /**
     * Stays empty until an area is picked on this screen. In edit mode an empty value keeps the
     * area out of the update request.
     */
    private String areaId = "";
    /**
     * True in edit mode. It makes Save call updateAddress instead of setAddress.
     */
    private boolean flag = false;
    /**
     * -1 means no id was passed, which is add mode.
     */
    private long addrId;
    private CheckBox isDefault;
    private TextView isDefaultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("新增地址");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        save = (TextView) findViewById(R.id.base_toolbar__right_text);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);

        userName = (EditText) findViewById(R.id.content_add_address__name);
        phone = (EditText) findViewById(R.id.content_add_address__phone);
        area = (TextView) findViewById(R.id.content_add_address__area);
        address = (EditText) findViewById(R.id.content_add_address__address);
        areaLayout = (LinearLayout) findViewById(R.id.content_add_address__area_layout);

        isDefault = (CheckBox) findViewById(R.id.content_add_address__is_select);
        isDefaultText = (TextView) findViewById(R.id.content_add_address__is_select_text);

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        isDefault.setOnClickListener(this);
        isDefaultText.setOnClickListener(this);

        flag = false;
        // -1 is the default when the extra is absent, so only a real id turns on edit mode.
        addrId = getIntent().getLongExtra("addrId",-1);
        if(addrId != -1){
            flag = true;
            getAddress(getIntent().getLongExtra("addrId",-1));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_toolbar__left:
                // Leaving without saving still returns code 25, with isUpdate false, so the caller
                // can tell that nothing changed.
                setResult(25,new Intent().putExtra("isUpdate",false));
                finish();
                break;
            case R.id.base_toolbar__right_text:
                //保存
                String name = userName.getText().toString().trim();
                String phoneNum = phone.getText().toString().trim();
                // The visible area text is checked, not areaId. In edit mode it is filled from the
                // server, so it passes even when no new area is picked.
                String areaCode = area.getText().toString().trim();
                String areaDetailAddress = address.getText().toString().trim();

                if("".equals(name)){
                    showShortToast("收货人姓名不能为空");
                    return;
                }
                if("".equals(phoneNum)){
                    showShortToast("手机号码不能为空");
                    return;
                }
                // Only the length is checked. "1380013800" has 10 characters and is rejected; any
                // 11 characters pass.
                if(phoneNum.length() != 11){
                    showShortToast("手机号码不对");
                    return;
                }
                if("".equals(areaCode)){
                    showShortToast("收货人地区不能为空");
                    return;
                }
                if("".equals(areaDetailAddress)){
                    showShortToast("收货人地址不能为空");
                    return;
                }
                // The server flag is 1 when the default box is checked and 0 otherwise.
                int isDefaultAddress = 0;
                if(isDefault.isChecked()){
                    isDefaultAddress = 1;
                }else{
                    isDefaultAddress = 0;
                }
                // With no network nothing is sent and showTopToast is shown instead.
                if(inspectNet()){
                    if(flag){
                        updateAddress(name,phoneNum,areaDetailAddress,isDefaultAddress);
                    }else{
                        setAddress(name,phoneNum,areaDetailAddress,isDefaultAddress);
                    }
                }else{
                    showTopToast();
                }

                break;
            case R.id.content_add_address__area_layout:
                // Request code 35 is the one onActivityResult matches to read the picked area.
                startActivityForResult(new Intent(this,ProvinceActivity.class),35);
                break;
            case R.id.content_add_address__is_select:
                // The box toggles itself.
                break;
            case R.id.content_add_address__is_select_text:
                // Tapping the label flips the box, so it behaves like tapping the box itself.
                isDefault.setChecked(isDefault.isChecked()?false:true);
                break;
            default:
                break;
        }
    }

    /**
     * 新增地址
     */
    private void setAddress(String name,String phoneNum ,String areaDetailAddress,int isDefaultAddress){
        // Posts a new address to user/address/add. On success it returns isUpdate true and closes.
        // onError shows the server message. onOtherError only logs, so the form stays open for a
        // retry.
        AddressIdRequest addressIdRequest = new AddressIdRequest();
        addressIdRequest.setUserName(name);
        addressIdRequest.setPhone(phoneNum);
        // Sends areaId as it stands. In add mode it comes from the last area pick.
        addressIdRequest.setAreaId(areaId);
        addressIdRequest.setDetail(areaDetailAddress);
        // The 0/1 default flag goes into the request as a string, "0" or "1".
        addressIdRequest.setIsDefault(""+isDefaultAddress);
        OkHttpClientManager.postAsyn("user/address/add", new OkHttpClientManager.ResultCallback<IdResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(IdResponse response) {
                Log.e("ee",response.getId()+"------------");
                setResult(25,new Intent().putExtra("isUpdate",true));
                finish();
            }
            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        },addressIdRequest, IdResponse.class);
    }
    /**
     * 获取地址信息
     */
    private void getAddress(long addrIds){
        // Loads the address with the given id and copies its fields into the form. areaId is left
        // empty, so an update keeps the area unless the user picks a new one.
        AddressIdRequest addressIdRequest = new AddressIdRequest();
        addressIdRequest.setAddrId(addrIds);
        OkHttpClientManager.postAsyn("user/address/get", new OkHttpClientManager.ResultCallback<UserAddressInfo>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(UserAddressInfo response) {
                userName.setText(response.getUserName());
                phone.setText(response.getPhone());
                area.setText(response.getArea());
                address.setText(response.getDetail());
                // Clears the box first and checks it only when the value is 1, so any other value
                // shows as not default.
                isDefault.setChecked(false);
                if(response.getIsDefault() == 1){
                    isDefault.setChecked(true);
                }
            }
            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        },addressIdRequest, UserAddressInfo.class);
    }

    /**
     * 修改地址
     */
    private void updateAddress(String name,String phoneNum ,String areaDetailAddress,int isDefaultAddress){
        AddressIdRequest addressIdRequest = new AddressIdRequest();
        // Uses the id read in initView to name the record being changed.
        addressIdRequest.setAddrId(addrId);
        addressIdRequest.setUserName(name);
        addressIdRequest.setPhone(phoneNum);
        addressIdRequest.setDetail(areaDetailAddress);
        addressIdRequest.setIsDefault(""+isDefaultAddress);
        // The area is sent only if the user picked one on this screen.
        if(!"".equals(areaId)){
            addressIdRequest.setAreaId(areaId);
        }
        OkHttpClientManager.postAsyn("user/address/update", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(ResponseData response) {
                // Only the success path reports isUpdate true. Failures keep the activity open.
                setResult(25,new Intent().putExtra("isUpdate",true));
                finish();
            }
            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        },addressIdRequest, ResponseData.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 25 is handled, so a picker closed any other way leaves the current area
        // unchanged.
        if (resultCode == 25 ) {
            switch (requestCode) {
                case 35:
                    area.setText(data.getStringExtra("cityName"));
                    // Stores the id for the next save; the area text only shows the choice.
                    areaId = data.getStringExtra("areaId");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A first Back press, with repeats ignored, does what the toolbar back arrow does: result
        // 25 with isUpdate false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            setResult(25,new Intent().putExtra("isUpdate",false));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking. Each start and resume here is paired with the end and pause in
        // onPause.
        MobclickAgent.onPageStart("AddAddressActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddAddressActivity");
        MobclickAgent.onPause(this);
    }
}
