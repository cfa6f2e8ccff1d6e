/*
 * Sign-in screen offering phone-and-password login and a WeChat login path. It saves the returned
 * user data in the "ixrolix" shared preferences and reports to its caller with result code 25 and
 * an "isSuccess" extra. onCreate can skip the screen and open MainActivity when the stored
 * preferences show an earlier sign-in. Taps go through onClick to login(), WxLogin() or a WeChat
 * SDK auth request. On success the network callbacks store the user fields and then either finish
 * back to the caller or, when opened from MyInfoActivity, open MainActivity. Requests 151 and 152
 * open the password-recovery and register screens; only a successful 152 result is passed on.
 */
package com.elvilio.ixrolix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.content.MyPagerContent;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.UserInfoResponse;
import com.elvilio.ixrolix.requestdata.RegisterRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.viewutils.CustomDialog;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * description：登录页
 */
public class LoginActivity extends AbstractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView cancel;
    private EditText phone;
    private EditText password;
    private TextView forgetPassword;
    private TextView register;
    private TextView login;
    private View line;
    /**
     * Public and static, so it is reachable without an instance of this screen; each onCreate
     * replaces it with a newly created and registered handle.
     */
    public static IWXAPI msgApi;
    private LinearLayout weChatLogin;
    /**
     * Set to 1 just before onClick sends a fresh WeChat auth request; the 412 retry in WxLogin
     * sends one without touching it.
     */
    public static int wxLogin = 1;
    private LinearLayout headLayout;
    private ImageView headImage;
    private TextView nickName;
    /**
     * Holds the string "true" when this screen was opened from MyInfoActivity and "false"
     * otherwise, and keeps that value after the screen finishes because it is static.
     */
    public static String MyInfoFlag = "false";
    private TextView appName;

    //加载中布局
    CustomDialog customDialog;

    private long mExitTime;

    /**
     * Name of the opening screen, taken from the "isPager" extra; the value "MyInfoActivity" makes
     * each success path open MainActivity instead of returning a result.
     */
    private String isPager = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // The API handle is created and registered here, before any click handler can call sendReq
        // on it.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        customDialog = new CustomDialog(this,"加载中...");
        isPager = getIntent().getStringExtra("isPager");
        if(isPager.equals("MyInfoActivity")){
            MyInfoFlag = "true";
        }else {
            MyInfoFlag = "false";
        }
        // A "loginflag" of "1" keeps this screen open even when a session is stored; "flag" reads
        // "0" until a successful login writes "1".
        String flag = getIntent().getStringExtra("loginflag");
        String isLogin = SharePrefUtil.getString("ixrolix", "flag", "0", this);
        String userName= SharePrefUtil.getString("ixrolix", "phone", "", this);
        // The password is not kept on the device; a kept sign-in is its token.
        String token = SharePrefUtil.getString("ixrolix", "token", "", this);
        if (!userName.isEmpty()){
            phone.setText(userName);
        }

        // All four checks must pass to skip the screen. Example: the stored flag is "1", phone and
        // token are non-empty and no "loginflag" extra was sent, so MainActivity opens and this
        // screen closes unseen.
        if (!"1".equals(flag) && !"0".equals(isLogin) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(token)){ // 已经登录
            startActivity(MainActivity.class);
            finish();
        }
    }

    /**
     * 判断 用户是否安装微信客户端
     */
    private boolean isWXAppInstalledAndSupported() {
        // Both checks must pass; if either fails, the register link falls back to the phone-number
        // registration screen.
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * 初始化view及相关控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.base_toolbar__text);
        title.setText(Application.getInstance().getResources().getString(R.string.login));
        cancel = (ImageView) findViewById(R.id.base_toolbar__left);
        cancel.setVisibility(View.VISIBLE);
        cancel.setImageResource(R.mipmap.cancel);
        phone = (EditText) findViewById(R.id.content_login__phone);
        password = (EditText) findViewById(R.id.content_login__password);
        forgetPassword = (TextView) findViewById(R.id.content_login__forget_password);
        register = (TextView) findViewById(R.id.content_login__quick_register);
        login = (TextView) findViewById(R.id.content_login__login);
        line = findViewById(R.id.content_login__line);
        weChatLogin = (LinearLayout) findViewById(R.id.content_login__wechat);
        headLayout = (LinearLayout) findViewById(R.id.content_login__head_layout);
        headImage = (ImageView) findViewById(R.id.content_login__head_img);
        nickName = (TextView) findViewById(R.id.content_login__nick_name);
        forgetPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        weChatLogin.setOnClickListener(this);
        login.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    //  防止暴力点击
    private final int MIN_CLICK_DELAY_TIME = 5000;
    /**
     * Time of the last accepted WeChat login tap; it starts at 0, so the first tap always clears
     * the 5000 ms gap.
     */
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar__left: //取消
                // The cancel button reports isSuccess false under the same result code 25 that
                // success uses, so the caller must read the extra.
                setResult(25, new Intent().putExtra("isSuccess", false));
                finish();
                break;
            case R.id.content_login__forget_password: //忘记密码？
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                // Results for request 151 reach onActivityResult but are not acted on there.
                startActivityForResult(intent1, 151);
                break;
            case R.id.content_login__quick_register: //快速注册
                //注册说明  判断用户是否安装微信客户端
                if(!isWXAppInstalledAndSupported()){ //用户没有安装微信客户端
                    // Without WeChat the register screen opens in mode "1"; its result comes back
                    // under request 152.
                    Intent intent2 = new Intent(this, RegisterActivity.class);
                    intent2.putExtra("phoneOrWechat","1");
                    // Tells the register screen which screen opened the login flow, so it can
                    // treat the MyInfoActivity case differently.
                    if(isPager.equals("MyInfoActivity")){
                        intent2.putExtra("MyInfoActivity","myInfo");
                    }else{
                        intent2.putExtra("MyInfoActivity","");
                    }
                    startActivityForResult(intent2, 152);
                }else{
                    // With WeChat available, the register link starts the same WeChat login as the
                    // WeChat button, but without the 5000 ms tap guard.
                    if (inspectNet()) { //判断网络连接情况
                        String refreshToken = SharePrefUtil.getString("ixrolix", "refreshToken", "", this);
                        // A stored refresh token lets the server sign the user in directly; an
                        // empty one means a new authorization must be requested from the WeChat
                        // app.
                        if(!"".equals(refreshToken)){ //刷新token
                            WxLogin(refreshToken);
                        }else{
                            // 发送授权登录请求
                            SendAuth.Req req = new SendAuth.Req();
                            wxLogin = 1;
                            // The snsapi_userinfo scope asks for profile access, and WeChat
                            // returns the state string unchanged with its auth response.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            msgApi.sendReq(req);
                        }
                    } else {
                        //无网络连接
                        showTopToast();
                    }
                }
                break;
            case R.id.content_login__wechat: //微信登录
                if (inspectNet()) { //判断网络连接情况
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // A tap is accepted only when more than 5000 ms have passed since the last
                    // accepted tap. Example: taps at 10000 and 14000 ms leave the second ignored,
                    // while a tap at 15001 ms passes. Ignored taps do not move lastClickTime.
                    if(currentTime - lastClickTime >MIN_CLICK_DELAY_TIME){
                        lastClickTime = currentTime;
                        String refreshToken = SharePrefUtil.getString("ixrolix", "refreshToken", "", this);
                        if(!"".equals(refreshToken)){ //刷新token
                            WxLogin(refreshToken);
                        }else{
                            // 发送授权登录请求
                            SendAuth.Req req = new SendAuth.Req();
                            wxLogin = 1;
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            msgApi.sendReq(req);
                        }
                    }
                } else {
                    //无网络连接
                    showTopToast();
                }
                break;
            case R.id.content_login__login: //登录
                if (inspectNet()) { //判断网络连接情况
                    login();
                } else {
                    //无网络连接
                    showTopToast();
                }
                break;
        }
    }
    //  微信登录
    private void WxLogin(String refreshTokens){
        // Sends the stored WeChat refresh token to "user/login/weixin"; success and failure are
        // handled only in the callbacks below.
        RegisterRequest regiesterRequest = new RegisterRequest();
        regiesterRequest.setRefreshToken(refreshTokens);
        OkHttpClientManager.postAsyn("user/login/weixin", new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error mError) {
                Log.e("xxxxxx", "onError , Error = " + mError.getInfo());
                // Code 412 starts a new WeChat authorization and code 410 shows the server's
                // message; other codes are only logged.
                if ("412".equals(mError.getCode())){
                    //token失效，重新发送授权登录请求
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    msgApi.sendReq(req);
                }else if ("410".equals(mError.getCode())){
                    showShortToast(mError.getInfo());
                }
            }

            @Override
            public void onResponse(UserInfoResponse mUserInfo) {
                // The WeChat path also stores the refresh token, the server's phone and innerUser;
                // flag "1" lets the next onCreate skip this screen.
                SharePrefUtil.putString("ixrolix", "refreshToken", mUserInfo.getRefreshToken(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "token", mUserInfo.getToken(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "phone", mUserInfo.getPhone(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "headImage", mUserInfo.getHeadImgUrl(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "nickName", mUserInfo.getNickName(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "userId", mUserInfo.getUserId(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "innerUser", mUserInfo.getInnerUser(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "flag", "1", LoginActivity.this);
                //判断微信登录是否绑定手机号
                if(mUserInfo.getPhone() == null){ //未绑定手机号跳转绑定手机号页
                    Intent intent3 = new Intent(Application.getInstance().getCurrentActivity(), RegisterActivity.class);
                    intent3.putExtra("phoneOrWechat","2");
                    if(isPager.equals("MyInfoActivity")){
                        intent3.putExtra("MyInfoActivity","myInfo");
                    }else{
                        intent3.putExtra("MyInfoActivity","");
                    }
                    startActivityForResult(intent3, 152);
                }else{ //已经绑定手机号直接返回
                    // When opened from MyInfoActivity it opens MainActivity; otherwise it returns
                    // isSuccess true to the caller. Both branches then close this screen.
                    if(isPager.equals("MyInfoActivity")){
                        startActivity(MainActivity.class);
                    }else {
                        setResult(25, new Intent().putExtra("isSuccess", true));
                    }
                    finish();
                }
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showShortToast("登录失败，请检查网络");
            }
        }, regiesterRequest, UserInfoResponse.class);
    }
    /**
     * 登录
     */
    private void login() {
        final String phones = phone.getText().toString().trim();
        final String passwords = password.getText().toString().trim();
        // Input is trimmed first, so input of only spaces counts as empty and stops here with a
        // prompt before any request is sent.
        if (phones.isEmpty() || "".equals(phones)) {
            showShortToast(getString(R.string.enter_phone));
            return;
        }
        if (passwords.isEmpty() || "".equals(passwords)) {
            showShortToast(getString(R.string.enter_password));
            return;
        }
        // The loading dialog opens before the request, and each of the three callbacks dismisses
        // it.
        customDialog.show();
        RegisterRequest regiesterRequest = new RegisterRequest();
        regiesterRequest.setPhone(phones); //手机号码
        regiesterRequest.setPwd(passwords); //密码
        OkHttpClientManager.postAsyn("user/login", new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error mError) {
                Log.e("xxxxxx", "onError , Error = " + mError.getInfo());
                showShortToast(mError.getInfo());
                customDialog.dismiss();
            }

            @Override
            public void onResponse(UserInfoResponse mUserInfo) {
                customDialog.dismiss();
                SharePrefUtil.putString("ixrolix", "token", mUserInfo.getToken(), LoginActivity.this);
                // Stores the phone the user typed, not a value from the response.
                SharePrefUtil.putString("ixrolix", "phone", phones, LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "headImage", mUserInfo.getHeadImgUrl(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "nickName", mUserInfo.getNickName(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "userId", mUserInfo.getUserId(), LoginActivity.this);
                SharePrefUtil.putString("ixrolix", "flag", "1", LoginActivity.this);
                // bindAccount reads the userId written just above, so it must run after the
                // preferences are saved.
                bindAccount();
                if(isPager.equals("MyInfoActivity")){
                    startActivity(MainActivity.class);
                }else {
                    setResult(25, new Intent().putExtra("isSuccess", true));
                    // The My tab's views exist only once MainActivity has been built in this process.
                    if (MyPagerContent.nickName != null && !(mUserInfo.getNickName()==null) && !"".equals(mUserInfo.getNickName())) {
                        MyPagerContent.nickName.setText(mUserInfo.getNickName());
                    }
                    if (MyPagerContent.headImage != null) {
                        // Glide shows the default head image while loading and if the URL fails.
                        Glide.with(Application.getInstance().getCurrentActivity().getBaseContext())
                                .load(mUserInfo.getHeadImgUrl())
                                .dontAnimate()
                                .placeholder(R.mipmap.head_image_default)
                                .error(R.mipmap.head_image_default)
                                .into(MyPagerContent.headImage);
                    }
                }
                // Finishes on both branches, after the result or the MainActivity start has been
                // set.
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                customDialog.dismiss();
                showShortToast("登录失败，请检查网络");
            }
        }, regiesterRequest, UserInfoResponse.class);
    }

    //推送绑定设备
    private void bindAccount(){
        // With no stored userId the push binding is skipped.
        final String userId = SharePrefUtil.getString("ixrolix", "userId", "", LoginActivity.this);
        if(!"".equals(userId)){
            final CloudPushService pushService = Application.getInstance().pushService;
            // Binds the push account to the user's id; on success the device id is stored under
            // "deviceId", and a failure is ignored.
            pushService.bindAccount(userId, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("TAG", "----" + pushService.getDeviceId());
                    SharePrefUtil.putString("ixrolix", "deviceId", pushService.getDeviceId(), LoginActivity.this);
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 25 from request 152 carrying isSuccess true is acted on: this
        // screen passes the success to its own caller and closes.
        if (resultCode == 25) {
            switch (requestCode) {
                case 152: //快速注册页退出方式
                    if (data.getBooleanExtra("isSuccess", false)) { //快速注册成功
                        setResult(25, new Intent().putExtra("isSuccess", true));
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the cancel button, returning isSuccess false, and returns true so
        // the key is treated as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //设备自带返回键触发事件
            setResult(25, new Intent().putExtra("isSuccess", false));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts under "Login" here and ends under the same name in onPause.
        MobclickAgent.onPageStart("Login");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Login");
        MobclickAgent.onPause(this);
    }

}
