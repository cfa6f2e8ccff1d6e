/*
 * Resets a password in two network steps that share the phone field. The code button posts the
 * phone to request a verification code; on success a 60-second countdown disables the button.
 * Submit checks the fields locally, then posts phone, new password and code to the reset endpoint.
 * Server errors show their info text, other failures show the no-network toast, and a successful
 * reset closes the screen. The timer is cancelled in onDestroy so its ticks stop updating the
 * button once the screen is gone.
 */
package com.elvilio.ixrolix.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.model.VerificationCode;
import com.elvilio.ixrolix.requestdata.RegisterRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.squareup.okhttp.Request;

/** 忘记密码: a code sent to the phone, then a new password (user/password/getVerificationCode, user/password/reset). */
public class ForgetPasswordActivity extends AbstractActivity implements View.OnClickListener {
    private EditText phone, code, password, passwordAgain;
    private TextView getCode;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        phone = (EditText) findViewById(R.id.forget_password__phone);
        code = (EditText) findViewById(R.id.forget_password__code);
        password = (EditText) findViewById(R.id.forget_password__password);
        passwordAgain = (EditText) findViewById(R.id.forget_password__password_again);
        getCode = (TextView) findViewById(R.id.forget_password__get_code);
        // Counts 60000 ms in 1000 ms steps; the label shows the remaining whole seconds.
        timeCount = new TimeCount(60000, 1000);
        findViewById(R.id.base_toolbar__left).setOnClickListener(this);
        findViewById(R.id.forget_password__submit).setOnClickListener(this);
        getCode.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Read once and trimmed for both buttons, so a phone field holding only spaces counts as
        // empty.
        String phoneStr = phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.base_toolbar__left:
                finish();
                break;
            case R.id.forget_password__get_code:
                // Connectivity is checked before the phone, so being offline with an empty field
                // shows the network toast.
                if (!inspectNet()) {
                    showTopToast();
                } else if (phoneStr.isEmpty()) {
                    showShortToast(getString(R.string.enter_phone));
                } else {
                    getCode(phoneStr);
                }
                break;
            case R.id.forget_password__submit:
                if (inspectNet()) {
                    reset(phoneStr);
                } else {
                    showTopToast();
                }
                break;
        }
    }

    private void getCode(String phoneStr) {
        RegisterRequest request = new RegisterRequest();
        request.setPhone(phoneStr);
        OkHttpClientManager.postAsyn("user/password/getVerificationCode", new OkHttpClientManager.ResultCallback<VerificationCode>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                showShortToast(info.getInfo());
            }

            @Override
            public void onResponse(VerificationCode response) {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                timeCount.start();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                showTopToast();
            }
        }, request, VerificationCode.class);
    }

    private void reset(String phoneStr) {
        String pwd = password.getText().toString().trim();
        // Checks run in order and stop at the first failure: phone, length over 12, length under
        // 6, then a match with the second field. A 5-character password gets the too-short message
        // even if the confirmation differs. Lengths are counted after trimming. The code is not
        // checked here and is sent as entered.
        if (phoneStr.isEmpty()) {
            showShortToast(getString(R.string.enter_phone));
        } else if (pwd.length() > 12) {
            showShortToast(getString(R.string.pass_too_long));
        } else if (pwd.length() < 6) {
            showShortToast(getString(R.string.pass_too_short));
        } else if (!pwd.equals(passwordAgain.getText().toString().trim())) {
            showShortToast(getString(R.string.two_pass_not_like));
        } else {
            RegisterRequest request = new RegisterRequest();
            request.setPhone(phoneStr);
            request.setPassword(pwd);
            request.setVerifyCode(code.getText().toString().trim());
            OkHttpClientManager.postAsyn("user/password/reset", new OkHttpClientManager.ResultCallback<ResponseData>() {
                @Override
                public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                    showShortToast(info.getInfo());
                }

                @Override
                public void onResponse(ResponseData response) {
                    showShortToast("密码重置成功，请重新登录");
                    finish();
                }

                @Override
                public void onOtherError(Request request, Exception e) {
                    Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    showTopToast();
                }
            }, request, ResponseData.class);
        }
    }

    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCode.setText(getString(R.string.get_code));
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on each tick, and onFinish restores it along with the label.
            getCode.setClickable(false);
            // Integer division truncates; for example, 59400 ms left shows "59秒".
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
