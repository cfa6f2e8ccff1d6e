/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass intents to an IWXAPI handle, which
 * calls back onReq or onResp. A share answer shows a toast and closes. A successful sign-in sends
 * its code to the login or bind endpoint, chosen by the static LoginActivity.wxLogin. Login stores
 * session fields in the ixrolix preferences, then opens registration, restarts at MainActivity, or
 * answers the caller activity. Each server callback ends in finish().
 */
package com.elvilio.ixrolix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.activity.AbstractActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.RegisterActivity;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.UserInfoResponse;
import com.elvilio.ixrolix.requestdata.WxCodeRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.elvilio.ixrolix.service.ResponseData;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's sign-in and share answers. A sign-in code logs in (LoginActivity.wxLogin 1, the answer
 * goes back to the LoginActivity that asked) or binds WeChat to the account (wxLogin 2, BindWxFlag "true"
 * makes MyInfoActivity reload).
 */
public class WXEntryActivity extends AbstractActivity implements IWXAPIEventHandler {
    /**
     * Static and process-wide: a successful bind sets it to "true" and nothing in this class sets
     * it back, so it keeps that value until other code resets it.
     */
    public static String BindWxFlag = "false";
    /**
     * Created in onCreate; onNewIntent uses it without a null check, so it relies on onCreate
     * having run first.
     */
    private IWXAPI api;
    /**
     * Activity that login's success path may answer with result code 25 before finishing it; if it
     * is null, no result is sent.
     */
    private Activity caller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it holds what Application reports as current before this
        // activity's own setup runs.
        caller = Application.getInstance().getCurrentActivity();
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent; handleIntent then dispatches
        // it the same way onCreate does.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is the SDK's SendAuth sign-in answer, and only that path casts to SendAuth.Resp.
        // Any other type is treated as a share result: errCode 0 shows the success toast, anything
        // else the cancel toast.
        if (resp.getType() != 1) {
            showShortToast(resp.errCode == 0 ? "分享成功" : "分享取消");
            finish();
        } else if (resp.errCode != 0) {
            // A sign-in answer with any non-zero errCode closes without contacting the server.
            finish();
        } else {
            WxCodeRequest request = new WxCodeRequest();
            request.setCode(((SendAuth.Resp) resp).code);
            // Only wxLogin == 2 binds; every other value, not just 1, logs in.
            if (LoginActivity.wxLogin == 2) {
                bind(request);
            } else {
                login(request);
            }
        }
    }

    /**
     * Posts the code asynchronously, so the activity stays open only while the request is in
     * flight.
     */
    private void login(WxCodeRequest request) {
        OkHttpClientManager.postAsyn("user/login/weixin", new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                showShortToast(info.getInfo());
                finish();
            }

            @Override
            public void onResponse(UserInfoResponse info) {
                // The session fields are written before any navigation in every branch, including
                // the one where getPhone() is null.
                SharePrefUtil.putString("ixrolix", "refreshToken", info.getRefreshToken(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "token", info.getToken(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "phone", info.getPhone(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "headImage", info.getHeadImgUrl(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "nickName", info.getNickName(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "userId", info.getUserId(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "innerUser", info.getInnerUser(), WXEntryActivity.this);
                SharePrefUtil.putString("ixrolix", "flag", "1", WXEntryActivity.this);
                // Example: a null phone with MyInfoFlag "true" opens RegisterActivity with
                // MyInfoActivity "myInfo". A phone with flag "true" clears all activities and
                // opens MainActivity. A phone with any other flag and a non-null caller gives
                // caller result 25 with isSuccess true, then finishes it.
                boolean fromMyInfo = "true".equals(LoginActivity.MyInfoFlag);
                if (info.getPhone() == null) {
                    startActivity(new Intent(WXEntryActivity.this, RegisterActivity.class).putExtra("phoneOrWechat", "2")
                            .putExtra("MyInfoActivity", fromMyInfo ? "myInfo" : ""));
                } else if (fromMyInfo) {
                    Application.getInstance().finishAllActivity();
                    startActivity(MainActivity.class);
                } else if (caller != null) {
                    caller.setResult(25, new Intent().putExtra("isSuccess", true));
                    caller.finish();
                }
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                finish();
            }
        }, request, UserInfoResponse.class);
    }

    /**
     * Posts the code to the bind endpoint. Success only sets BindWxFlag, while both error
     * callbacks end like login's, with a toast or a log line and then finish().
     */
    private void bind(WxCodeRequest request) {
        OkHttpClientManager.postAsyn("user/bindWeiXin", new OkHttpClientManager.ResultCallback<ResponseData>() {
            @Override
            public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                showShortToast(info.getInfo());
                finish();
            }

            @Override
            public void onResponse(ResponseData response) {
                BindWxFlag = "true";
                finish();
            }

            @Override
            public void onOtherError(Request request, Exception e) {
                Log.e("xxxxxx", "onError , e = " + e.getMessage());
                finish();
            }
        }, request, ResponseData.class);
    }
}
