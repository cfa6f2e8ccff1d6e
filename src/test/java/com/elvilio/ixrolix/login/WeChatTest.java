/*
 * Checks the WeChat paths of LoginActivity with an IWXAPI that records each request instead of
 * reaching WeChat: an expired or missing grant makes the app send an authorisation request, a live
 * grant of an account with a phone signs in, and a live grant without a phone leads to binding a
 * phone in RegisterActivity. The last test follows the bound WeChat profile from MyInfoActivity to
 * WxInfoActivity and through unbinding. keptGrant writes both the server's grant row and the
 * matching refreshToken pref, and open must replace the static msgApi before any WeChat button is
 * tapped.
 */
package com.elvilio.ixrolix.login;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.RegisterActivity;
import com.elvilio.ixrolix.activity.my.MyInfoActivity;
import com.elvilio.ixrolix.activity.my.WxInfoActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.elvilio.ixrolix.login.LoginTest.type;
import static com.elvilio.ixrolix.login.RegisterTest.passwords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatTest extends AppTest {
    /** What the app asked WeChat for; like the stand-in, WeChat is not installed and never answers a sign-in. */
    private final List<BaseReq> asked = new ArrayList<>();

    private LoginActivity open() {
        LoginActivity login = LoginTest.open("HomeMallActivity");
        // msgApi is static, so the recorder set after the build serves every later WeChat call
        // from any login screen, including ones opened earlier in the same test.
        LoginActivity.msgApi = new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean isWXAppInstalled() {
                // WeChat is reported as missing and unsupported, yet the tests below still see
                // requests sent.
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                // ArrayList.add returns true, so every send reports success.
                return asked.add(req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
        return login;
    }

    /** A WeChat grant the server keeps from an earlier authorisation of that WeChat account; kept in the prefs as after that sign-in. */
    private static void keptGrant(String openid, long expires) {
        synchronized (server.db) {
            // The expires field separates the two uses: 0 gives a grant the tests treat as no
            // longer live, Long.MAX_VALUE one that stays live.
            ObjectNode grant = server.db.table("wxGrants").addObject().put("id", server.db.nextId()).put("openid", openid)
                    .put("refreshToken", "rt-" + openid).put("expires", expires);
            grant.putObject("wx").put("nickname", "微信" + openid).put("headimgurl", server.db.image(openid)).put("sex", "1")
                    .put("country", "中国").put("province", "江苏").put("city", "南京");
        }
        // The pref holds the same rt- token as the server row.
        pref("refreshToken", "rt-" + openid);
    }

    @Test
    public void weChatSignInWithoutALiveGrantAsksWeChatAndWaitsForItsAnswer() {
        // The static wxLogin is set to a known value first; after the taps it must read 1.
        LoginActivity.wxLogin = 3;
        LoginActivity login = open();
        login.findViewById(R.id.content_login__wechat).performClick();
        // Two taps yield only one request, so the second tap sends nothing new.
        login.findViewById(R.id.content_login__wechat).performClick();
        assertEquals(1, asked.size());
        // The request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) asked.get(0)).scope);
        assertEquals(1, LoginActivity.wxLogin);

        // An expired grant still leads to a fresh authorisation request rather than a sign-in.
        keptGrant("wx_old" + server.db.nextId(), 0);
        LoginActivity again = open();
        again.findViewById(R.id.content_login__wechat).performClick();
        await("the new authorisation", () -> asked.size() == 2);
        assertTrue(asked.get(1) instanceof SendAuth.Req);
        // Neither screen finishes or sets a result, and no token is stored, since WeChat never
        // answers.
        for (LoginActivity screen : new LoginActivity[]{login, again}) {
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getResultIntent());
        }
        assertEquals("", pref("token"));
    }

    @Test
    public void aKeptGrantOfAnAccountWithAPhoneSignsInAndReturnsSuccess() {
        String phone = newUser();
        ObjectNode user = RegisterTest.user(phone);
        user.put("openid", "wx_" + phone);
        // The account gets this openid and the grant never runs out, so the tap signs in without
        // asking WeChat.
        keptGrant("wx_" + phone, Long.MAX_VALUE);
        LoginActivity login = open();
        login.findViewById(R.id.content_login__wechat).performClick();
        await("the sign-in", login::isFinishing);
        assertTrue(asked.isEmpty());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isSuccess", false));
        // Joined prefs: the account id, its phone, the kept refresh token, innerUser 0 and flag 1.
        assertEquals(user.path("id").asText() + "|" + phone + "|rt-wx_" + phone + "|0|1",
                pref("userId") + "|" + pref("phone") + "|" + pref("refreshToken") + "|" + pref("innerUser") + "|" + pref("flag"));
        assertFalse(pref("token").isEmpty());
    }

    @Test
    public void aWeChatUserWithoutAPhoneBindsOneWithTheSmsCode() {
        String openid = "wx_new" + server.db.nextId();
        keptGrant(openid, Long.MAX_VALUE);
        LoginActivity login = open();
        login.findViewById(R.id.content_login__wechat).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // A lambda cannot assign a local, so the one-element array carries the started intent out
        // of the condition.
        await("the phone binding", () -> (started[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        assertEquals(152, started[0].requestCode);
        // flag is already 1 before any phone is bound.
        assertEquals("1", pref("flag"));
        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, started[0].intent).setup().get();
        assertEquals("手机验证", ((TextView) bind.findViewById(R.id.base_toolbar__text)).getText().toString());
        // The binding form is titled 手机验证 and hides the nick field.
        assertEquals(View.GONE, bind.findViewById(R.id.content_register__nick_layout).getVisibility());

        String phone = RegisterTest.freshPhone();
        type(bind, R.id.content_register__code, RegisterTest.getCode(bind, phone));
        passwords(bind, "abc", "abc");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // The trailing space is dropped: the server stores abc123 and links the openid to the new
        // account.
        passwords(bind, "abc123 ", "abc123 ");
        await("the binding", bind::isFinishing);

        ObjectNode user = RegisterTest.user(phone);
        assertEquals(openid + "|abc123", user.path("openid").asText() + "|" + user.path("password").asText());
        // The password pref stays empty and flag is 1.
        assertEquals(user.path("id").asText() + "|" + phone + "||1",
                pref("userId") + "|" + pref("phone") + "|" + pref("password") + "|" + pref("flag"));
        shadowOf(login).receiveResult(started[0].intent, 25, shadowOf(bind).getResultIntent());
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isSuccess", false));
    }

    @Test
    public void theBoundWeChatProfileShowsAndUnbindingReturnsYes() {
        String phone = newUser();
        ObjectNode user = RegisterTest.user(phone);
        // Gives the account an openid and the WeChat profile fields that WxInfoActivity shows.
        user.put("openid", "wx_" + phone).putObject("wx").put("nickname", "阿微").put("headimgurl", server.db.image("wx"))
                .put("sex", "1").put("country", "中国").put("province", "江苏").put("city", "南京");
        signIn(phone);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("nickName", "用户")).setup().get();
        TextView bound = info.findViewById(R.id.content_my_info__wechat);
        // Once loaded, the profile's WeChat row shows 已绑定.
        await("the profile", () -> "已绑定".equals(bound.getText().toString()));
        info.findViewById(R.id.content_my_info__wechat_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        // The WeChat row opens WxInfoActivity for a result with request code 52.
        assertEquals(52, opened.requestCode);
        WxInfoActivity wx = Robolectric.buildActivity(WxInfoActivity.class, opened.intent).setup().get();
        TextView nick = wx.findViewById(R.id.activity_wx_info__nick);
        await("the WeChat profile", () -> "阿微".equals(nick.getText().toString()));
        // sex "1" shows as 男, and country, province and city join into one address.
        assertEquals("男|中国江苏南京", ((TextView) wx.findViewById(R.id.activity_wx_info__sex)).getText() + "|"
                + ((TextView) wx.findViewById(R.id.activity_wx_info__address)).getText());

        View unbind = wx.findViewById(R.id.base_toolbar__right_text);
        unbind.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.findViewById(R.id.alert_dialog_title)).endsWith(" 提醒|"));
        assertEquals("确定解除绑定微信?", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        // Cancel closes the dialog and leaves the screen open; only the submit after the second
        // tap unbinds.
        dialog.findViewById(R.id.alert_dialog__cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(wx.isFinishing());
        unbind.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_dialog__submit).performClick();
        await("the unbinding", wx::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(25, shadowOf(wx).getResultCode());
        // Unbinding finishes with result 25 and unbind "yes", and removes the openid from the
        // server's account.
        assertEquals("yes", shadowOf(wx).getResultIntent().getStringExtra("unbind"));
        assertFalse(user.has("openid"));
        // Delivering that result to the profile makes its WeChat row show 未绑定.
        shadowOf(info).receiveResult(opened.intent, 25, shadowOf(wx).getResultIntent());
        await("the profile again", () -> "未绑定".equals(bound.getText().toString()));
    }
}
