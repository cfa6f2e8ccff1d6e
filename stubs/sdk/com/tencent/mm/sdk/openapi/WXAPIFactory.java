// Stand-in for the WeChat SDK (not served by any registry). WeChat is not installed: shares are accepted and
// kept in SENT; sign-in is accepted and never answered; a pay request is answered as not paid (errCode -2)
// to the app's <package>.wxapi.WXPayEntryActivity, as WeChat would.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> SENT = new ArrayList<>();
    private static final String RESP = "wx_resp";

    /**
     * checkSignature is ignored here; the real SDK uses it to decide whether to verify WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    BaseResp resp = new BaseResp(5);
                    resp.errCode = -2;
                    resp.errStr = "not paid";
                    resp.transaction = req.transaction;
                    context.startActivity(new Intent()
                            .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(RESP, resp));
                    return true;
                }
                if (req instanceof SendMessageToWX.Req) {
                    SENT.add((SendMessageToWX.Req) req);
                    return true;
                }
                return req instanceof SendAuth.Req;
            }

            // Only responses this stub stored under wx_resp are read; the real SDK decodes the
            // extras WeChat itself attaches.
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = (BaseResp) intent.getSerializableExtra(RESP);
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
