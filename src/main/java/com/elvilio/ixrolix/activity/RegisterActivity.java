/*
 * Collects a phone number, verification code and password, and either registers a new account or
 * binds a phone to the user already stored under userId, depending on the phoneOrWechat extra.
 * Clicks go through onClick, which checks inspectNet and the tag before calling one of four
 * request methods. The two code-request methods start the shared TimeCount on success, so the
 * get-code button shows a countdown. The two submit methods validate the password fields before
 * posting. On a successful submit the token, ids and profile go into the ixrolix preferences, and
 * the screen either restarts MainActivity or returns result code 25 to its caller.
 */
package com.elvilio.ixrolix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.UserInfoResponse;
import com.elvilio.ixrolix.model.VerificationCode;
import com.elvilio.ixrolix.requestdata.RegisterRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends AbstractActivity implements View.OnClickListener {
    private EditText nick, phone, code, password, passwordAgain;
    private TextView getCode, register, cancel, protocol;
    private ImageView back;
    private TextView title;
    /**
     * One countdown shared by both code requests: it is started on a successful reply, reset by
     * hand on a server error and cancelled in onDestroy.
     */
    private TimeCount timeCount;
    /**
     * tag selects the flow and pageFrom decides where to go after success; both are overwritten
     * from intent extras in initView, so they become null when the extra is absent.
     */
    private String tag = "0", pageFrom = "0";
    private LinearLayout nickLayout;//用于判断微信登录时需隐藏账号昵称输入框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        tag = getIntent().getStringExtra("phoneOrWechat");//1手机号注册，2微信更改手机号
        pageFrom = getIntent().getStringExtra("MyInfoActivity");//myInfo个人信息页面启动,点击保存后，关闭所有activity，回到主页面
        title = (TextView) findViewById(R.id.base_toolbar__text);
        // 60000 ms total with 1000 ms ticks gives the get-code button about sixty seconds of
        // countdown text before onFinish re-enables it.
        timeCount = new TimeCount(60000, 1000);
        nickLayout = (LinearLayout) findViewById(R.id.content_register__nick_layout);
        phone = (EditText) findViewById(R.id.content_register__phone);
        code = (EditText) findViewById(R.id.content_register__code);
        password = (EditText) findViewById(R.id.content_register__password);
        passwordAgain = (EditText) findViewById(R.id.content_register__password_again);
        nick = (EditText) findViewById(R.id.content_register__nick);
        // The binding layout hides the nick field and shows an image back button with the
        // phone-verification title; the other layout shows a text cancel button, and both buttons
        // only finish the screen.
        if ("2".endsWith(tag)) {//2微信登录
            nickLayout.setVisibility(View.GONE);
            back = (ImageView) findViewById(R.id.base_toolbar__left);
            back.setVisibility(View.VISIBLE);
            back.setImageResource(R.mipmap.cancel);
            title.setText(getResources().getString(R.string.phone_yanzheng));
            back.setOnClickListener(this);
        } else {
            title.setText(getResources().getString(R.string.register));
            cancel = (TextView) findViewById(R.id.base_toolbar__left_text);
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(getResources().getString(R.string.cancel));
            cancel.setOnClickListener(this);
        }

        getCode = (TextView) findViewById(R.id.content_register__get_code);
        register = (TextView) findViewById(R.id.content_register__register);
        protocol = (TextView) findViewById(R.id.content_login__quick_register);
        getCode.setOnClickListener(this);
        register.setOnClickListener(this);
        protocol.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The phone is read and trimmed on every click, even for the close and protocol buttons
        // that don't use it.
        final String phoneStr = phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.base_toolbar__left_text:
                finish();
                break;
            case R.id.content_login__quick_register:
                //协议
                startActivity(new Intent(RegisterActivity.this, ProtocolActivity.class).putExtra("protocalStatus", 1));
                break;
            case R.id.content_register__get_code:
                // With no network nothing is sent and the top toast is shown; only a tag of
                // exactly "1" uses the register endpoints, so a missing or other tag falls to the
                // binding ones.
                if (inspectNet()) {
                    if ("1".equals(tag)) {//1手机号注册
                        getCode(phoneStr);
                    } else {//2微信更改手机号
                        getWxCode(phoneStr);
                    }
                } else {
                    showTopToast();
                }
                break;
            case R.id.content_register__register:
                if (inspectNet()) {
                    if ("1".equals(tag)) {//1手机号注册
                        register(phoneStr);
                    } else {//2微信更改手机号
                        registerWx(phoneStr);
                    }
                } else {
                    showTopToast();
                }
                break;
        }
    }

    /**
     * Binds the entered phone to the stored userId through user/newBindPhone. The trimmed password
     * must be 6 to 12 characters and equal the repeat field: "abc12" (5 characters) is rejected as
     * too short, a 13-character one as too long, and either case shows a toast without sending a
     * request. The verify code is sent untrimmed.
     */
    private void registerWx(String phoneStr) {
        String userId = SharePrefUtil.getString("ixrolix", "userId", "", this);
        final String pwd = password.getText().toString().trim();
        String resetpwd = passwordAgain.getText().toString().trim();
        if (pwd.length() > 12) {
            showShortToast(getResources().getString(R.string.pass_too_long));
        } else if (pwd.length() < 6) {
            showShortToast(getResources().getString(R.string.pass_too_short));
        } else if (!pwd.equals(resetpwd)) {
            showShortToast(getResources().getString(R.string.two_pass_not_like));
        } else {
            RegisterRequest regiesterRequest = new RegisterRequest();
            regiesterRequest.setPhone(phoneStr);
            regiesterRequest.setUserId(userId);
            regiesterRequest.setPwd(pwd);
            regiesterRequest.setVerifyCode(code.getText().toString());
            OkHttpClientManager.postAsyn("user/newBindPhone", new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
                @Override
                public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                    Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                    showShortToast(info.getInfo());
                }

                @Override
                public void onResponse(UserInfoResponse response) {
                    // Unlike register, the phone saved here is the one the server returns, and no
                    // push binding follows.
                    SharePrefUtil.putString("ixrolix", "token", response.getToken(), RegisterActivity.this);
                    SharePrefUtil.putString("ixrolix", "phone", response.getPhone(), RegisterActivity.this);
                    SharePrefUtil.putString("ixrolix", "userId", response.getUserId(), RegisterActivity.this);
                    SharePrefUtil.putString("ixrolix", "nickName", response.getNickName(), RegisterActivity.this);
                    SharePrefUtil.putString("ixrolix", "headImage", response.getHeadImgUrl(), RegisterActivity.this);
                    SharePrefUtil.putString("ixrolix", "flag", "1", RegisterActivity.this);
                    Log.v("xxxxxx", "--from--" + pageFrom + "---");
                    // From the profile page every activity is closed and MainActivity started
                    // fresh; from anywhere else the caller gets result code 25 with isSuccess
                    // true.
                    if ("myInfo".equals(pageFrom)) {
                        Application.getInstance().finishAllActivity();
                        startActivity(MainActivity.class);
                    } else {
                        RegisterActivity.this.setResult(25, new Intent().putExtra("isSuccess", true));
                        RegisterActivity.this.finish();
                    }
                }

                // Failures that carry no server Error land here and show the same top toast as the
                // offline case, with nothing saved.
                @Override
                public void onOtherError(Request request, Exception e) {
                    Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    showTopToast();
                }

            }, regiesterRequest, UserInfoResponse.class);
        }

    }

    /**
     * Asks user/bind/getNewVerificationCode to send a binding code, passing the phone with the
     * stored userId. The countdown starts only after a successful reply, so the button stays
     * usable while the request is in flight.
     */
    private void getWxCode(String phoneStr) {
        String userId = SharePrefUtil.getString("ixrolix", "userId", "", this);
        RegisterRequest regiesterRequest = new RegisterRequest();
        regiesterRequest.setPhone(phoneStr);
        regiesterRequest.setUserId(userId);
        OkHttpClientManager.postAsyn("user/bind/getNewVerificationCode", new OkHttpClientManager.ResultCallback<VerificationCode>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
                // Calling onFinish directly restores the button text and enables it at once, and
                // cancel then stops any countdown still running from an earlier code.
                timeCount.onFinish();
                timeCount.cancel();
            }

            @Override
            public void onResponse(VerificationCode response) {
                Log.v("xxxx", "verificationCode received");
                timeCount.start();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                // A transport failure neither starts nor resets the countdown, so the button keeps
                // whatever state it had.
                showTopToast();
            }

        }, regiesterRequest, VerificationCode.class);
    }

    /**
     * Creates a new account through user/register. The nick must be non-empty; it is not trimmed,
     * so a nick of only spaces passes. The same 6-to-12-character and match checks as registerWx
     * then apply before the request is built with name and password fields.
     */
    private void register(final String phone) {
        if (nick.getText().toString().isEmpty() || "".equals(nick.getText().toString())) {
            showShortToast(getString(R.string.enter_nick));
        } else {
            final String pwd = password.getText().toString().trim();
            String resetpwd = passwordAgain.getText().toString().trim();
            if (pwd.length() > 12) {
                showShortToast(getResources().getString(R.string.pass_too_long));
            } else if (pwd.length() < 6) {
                showShortToast(getResources().getString(R.string.pass_too_short));
            } else if (!pwd.equals(resetpwd)) {
                showShortToast(getResources().getString(R.string.two_pass_not_like));
            } else {
                RegisterRequest regiesterRequest = new RegisterRequest();
                regiesterRequest.setPhone(phone);
                regiesterRequest.setName(nick.getText().toString());
                regiesterRequest.setPassword(pwd);
                regiesterRequest.setVerifyCode(code.getText().toString());
                OkHttpClientManager.postAsyn("user/register", new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        showShortToast(info.getInfo());
                    }

                    @Override
                    public void onResponse(UserInfoResponse response) {
                        SharePrefUtil.putString("ixrolix", "token", response.getToken(), RegisterActivity.this);
                        // The phone saved is the one typed in, captured by the final parameter,
                        // not a value from the response.
                        SharePrefUtil.putString("ixrolix", "phone", phone, RegisterActivity.this);
                        SharePrefUtil.putString("ixrolix", "userId", response.getUserId(), RegisterActivity.this);
                        SharePrefUtil.putString("ixrolix", "nickName", response.getNickName(), RegisterActivity.this);
                        SharePrefUtil.putString("ixrolix", "headImage", response.getHeadImgUrl(), RegisterActivity.this);
                        SharePrefUtil.putString("ixrolix", "flag", "1", RegisterActivity.this);
                        // Must come after the userId write above, because bindAccount reads userId
                        // back from preferences and skips binding while it is empty.
                        bindAccount();//绑定（推送）
                        if ("myInfo".equals(pageFrom)) {
                            Application.getInstance().finishAllActivity();
                            startActivity(MainActivity.class);
                        } else {
                            RegisterActivity.this.setResult(25, new Intent().putExtra("isSuccess", true));
                            RegisterActivity.this.finish();
                        }

                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        showTopToast();
                    }

                }, regiesterRequest, UserInfoResponse.class);
            }

        }

    }

    /**
     * Links the stored userId to the push service account and, on success, saves the push
     * deviceId. A failure is ignored, which leaves any earlier deviceId in place.
     */
    private void bindAccount() {
        String userId = SharePrefUtil.getString("ixrolix", "userId", "", this);
        if (!"".equals(userId)) {
            final CloudPushService pushService = Application.getInstance().pushService;
            pushService.bindAccount(userId, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    SharePrefUtil.putString("ixrolix", "deviceId", pushService.getDeviceId(), RegisterActivity.this);
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        }

    }

    /**
     * Requests a registration code for the phone from user/register/getVerificationCode; its
     * callbacks drive the countdown the same way as getWxCode.
     */
    private void getCode(String phoneStr) {
        RegisterRequest regiesterRequest = new RegisterRequest();
        regiesterRequest.setPhone(phoneStr);
        OkHttpClientManager.postAsyn("user/register/getVerificationCode", new OkHttpClientManager.ResultCallback<VerificationCode>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                showShortToast(info.getInfo());
                timeCount.onFinish();
                timeCount.cancel();
            }

            @Override
            public void onResponse(VerificationCode response) {
                Log.v("xxxx", "verificationCode received");
                timeCount.start();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
            }

        }, regiesterRequest, VerificationCode.class);
    }


    /**
     * Drives the get-code button text: onTick shows the whole seconds left by integer division, so
     * 45300 ms remaining shows "45秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getCode.setText(getResources().getString(R.string.get_code));
            getCode.setEnabled(true);
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Ticks only turn clickable off, while onFinish turns both enabled and clickable back
            // on.
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    /*****************************友盟统计**********************************************/
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // Cancelling before teardown stops pending ticks from touching the button after the
        // activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }


}
