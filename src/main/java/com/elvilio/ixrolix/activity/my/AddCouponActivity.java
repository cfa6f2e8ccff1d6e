/*
 * Binds a coupon to the user by its code. Confirm trims the text, refuses an empty code, and posts
 * it to card/bind. On success it shows a toast and finishes with result 25 and "isCoupon" set to
 * -1. Backing out, by the toolbar arrow or the Back key, also finishes with code 25 but returns
 * the "isCoupon" int the screen was started with, or -1 if it was absent.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.requestdata.CouponRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.response.card.CardInfoResponse;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加优惠券界面
 *
 */
public class AddCouponActivity extends AbstractActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;
    private EditText couponNum;
    private TextView confirm;

    /**
     * When the field is emptied, the prompt hint is set again. Other text changes do nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(editable.length()>0){

            }else{
                couponNum.setHint("输入优惠码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_add_coupon);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText("添加优惠券");

        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.left_arrow);

        couponNum = (EditText) findViewById(R.id.content_my_add_coupon__num);
        confirm = (TextView) findViewById(R.id.content_my_add_coupon__confirm);

        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        couponNum.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar__left:
                // Returns the caller's own isCoupon value unchanged, so backing out reports what
                // it was given.
                setResult(25, new Intent().putExtra("isCoupon",getIntent().getIntExtra("isCoupon",-1)));
                finish();
                break;
            case R.id.content_my_add_coupon__confirm:
                //确定
                String number = couponNum.getText().toString().trim();
                // Because of the trim, a code of only spaces counts as empty and gets the toast.
                if(number.length()>0){
                    addCoupon(number);
                }else{
                    showShortToast("优惠码不能为空!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加优惠券
     */
    private void addCoupon(String number){
        // Sends only the trimmed code; the response body is not read.
        final CouponRequest pagerRequest = new CouponRequest();
        pagerRequest.setCode(number);
        OkHttpClientManager.postAsyn("card/bind", new OkHttpClientManager.ResultCallback<CardInfoResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error e) {
                Log.e("xxxxxx", "onError , e = " + e.getInfo());
                showShortToast(e.getInfo());
            }

            @Override
            public void onResponse(CardInfoResponse response) {
                showShortToast("优惠券绑定成功!");
                // A successful bind always reports -1, whatever isCoupon value came in.
                setResult(25, new Intent().putExtra("isCoupon",-1));
                finish();
            }
            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        },pagerRequest, CardInfoResponse.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled, with key repeats ignored. It returns the same
        // result as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(25, new Intent().putExtra("isCoupon",getIntent().getIntExtra("isCoupon",-1)));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart("AddCouponActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddCouponActivity");
        MobclickAgent.onPause(this);
    }
}
