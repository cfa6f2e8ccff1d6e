/*
 * Shows the WeChat profile linked to the account and lets the user unlink it. onCreate binds the
 * views and, when the network check passes, calls getSelfInfo, which posts to
 * "social/weixin/userInfo" and fills the avatar, nickname, sex and location from the parsed
 * WeiXinInfoResponse. The toolbar's right-hand text opens a confirmation dialog; confirming posts
 * to "user/unBindWeiXin". On success it clears the saved accessToken, returns result code 25 with
 * "unbind" set to "yes", and finishes. A failed request only logs or toasts and leaves the screen
 * open.
 */
package com.elvilio.ixrolix.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.WeiXinInfoResponse;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.elvilio.ixrolix.viewutils.CircleImageView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

public class WxInfoActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    public final static int ACTIVITY_WX_RESULT = 10072;
    private TextView addressText;
    private TextView phoneText;
    private TextView nickText;
    private TextView sexTv;
    private CircleImageView headImage;
    private TextView unbindWx;
    private int year, monthOfYear, dayOfMonth;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_info);
        title = (TextView) findViewById(R.id.base_toolbar__text);
        back = (ImageView) findViewById(R.id.base_toolbar__left);
        back.setVisibility(View.VISIBLE);
        title.setText("绑定微信信息");
        addressText = (TextView) findViewById(R.id.activity_wx_info__address);
        phoneText = (TextView) findViewById(R.id.activity_wx_info__phone);
        nickText = (TextView) findViewById(R.id.activity_wx_info__nick);
        sexTv = (TextView) findViewById(R.id.activity_wx_info__sex);
        headImage = (CircleImageView) findViewById(R.id.activity_wx_info__head_img);
        unbindWx = (TextView) findViewById(R.id.base_toolbar__right_text);
        unbindWx.setText("解绑");
        unbindWx.setVisibility(View.VISIBLE);
        // The profile request is sent only when inspectNet passes; otherwise the top toast shows
        // and the labels keep their layout values. The click listeners below are set in both
        // cases.
        if(inspectNet()){

            getSelfInfo();

        }else{

            showTopToast();
        }
        back.setOnClickListener(this);
        unbindWx.setOnClickListener(this);
    }

    /**
     * 获取信息
     */
    private void getSelfInfo() {

        final RequestNull requestNull = new RequestNull();
        OkHttpClientManager.postAsyn("social/weixin/userInfo", new OkHttpClientManager.ResultCallback<WeiXinInfoResponse>() {

            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(WeiXinInfoResponse response) {
                // Runs with the parsed response; Glide shows the default head image while loading
                // and again if the URL fails to load.
                Glide.with(getBaseContext())
                        .load(response.getHeadimgurl())
                        .placeholder(R.mipmap.head_image_default)
                        .error(R.mipmap.head_image_default)
                        .into(headImage);
                // Concatenating with "" hands setText a String, so a null nickname appears as the
                // text "null".
                nickText.setText("" + response.getNickname());
                // Only "1" selects the first label; every other value, including null, shows the
                // second, and calling equals on the literal avoids a null dereference.
                if ("1".equals(response.getSex())) {
                    sexTv.setText("男");
                } else {
                    sexTv.setText("女");
                }
                // The three parts are joined with no separator, so "A", "B" and "C" display as
                // "ABC".
                addressText.setText(response.getCountry() + response.getProvince() + response.getCity());
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
            }
        }, requestNull, WeiXinInfoResponse.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__right_text:
                showUnBindDialog();
                break;
        }
    }

    private void showUnBindDialog() {
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog,null);
        // The variable holds the created dialog, not a builder; it is final so both button
        // listeners can dismiss it. With setCancelable(false), back and outside taps do not close
        // it, so only the two buttons can.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(alertView);
        builder.setCancelable(false);
        builder.show();
        // These views belong to alertView, inflated above, so they can be filled after show() has
        // run.
        TextView title = (TextView) alertView.findViewById(R.id.alert_dialog_title);
        TextView message = (TextView) alertView.findViewById(R.id.alert_dialog_message);
        title.setText(getResources().getString(R.string.app_name)+" "+"提醒");
        message.setText("确定解除绑定微信?");
        alertView.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        alertView.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so it goes away whether or not the unbind request is
                // sent.
                builder.dismiss();
                if(inspectNet()){
                    RequestNull requerstNull = new RequestNull();
                    OkHttpClientManager.postAsyn("user/unBindWeiXin", new OkHttpClientManager.ResultCallback<ResponseData>() {
                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                            // A server-reported error is shown as a toast and the screen stays
                            // open with the binding unchanged.
                            showShortToast(info.getInfo());
                        }

                        @Override
                        public void onResponse(ResponseData response) {
                            showShortToast("解绑成功");
                            // The stored accessToken is overwritten with an empty string rather
                            // than removed. The result code 25 and the "unbind" extra are what
                            // tell the caller that unlinking succeeded.
                            SharePrefUtil.putString("ixrolix","accessToken","",WxInfoActivity.this);
                            Bundle resultBundles = new Bundle();
                            resultBundles.putString("unbind", "yes");
                            Intent resultIntent = new Intent().putExtras(resultBundles);
                            setResult(25, resultIntent);
                            finish();
                        }

                        @Override
                        public void onOtherError(Request request, Exception e) {
                            Log.e("xxxxxx", "onError , e = " + e.getMessage());
                            showShortToast("解绑失败");
                        }
                    }, requerstNull, ResponseData.class);
                }else {
                    showTopToast();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WxInfoActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WxInfoActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
