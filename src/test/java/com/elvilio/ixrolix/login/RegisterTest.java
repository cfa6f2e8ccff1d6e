/*
 * Covers quick registration, phone binding by SMS code, the form's field checks and the two
 * protocol pages, reading codes and accounts straight from the test server's tables. sentCode,
 * user, freshPhone, getCode and passwords are shared with LoginTest and WeChatTest. getCode must
 * run before the code field is filled, because the code is read from the codes table only after
 * the request has gone out. The phoneOrWechat extra of RegisterActivity decides which code getCode
 * reads: "1" the register code, any other value the bind code.
 */
package com.elvilio.ixrolix.login;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.ProtocolActivity;
import com.elvilio.ixrolix.activity.RegisterActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.elvilio.ixrolix.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /** The code the server sent to the phone for that purpose, as the user reads it in the SMS. */
    static String sentCode(String phone, String purpose) {
        // Locks server.db so the scan does not interleave with other code that synchronizes on it;
        // returns the code of the first matching row, or null when none was sent.
        synchronized (server.db) {
            for (JsonNode r : server.db.table("codes")) {
                if (r.path("phone").asText().equals(phone) && r.path("purpose").asText().equals(purpose)) return r.path("code").asText();
            }
        }
        return null;
    }

    /** The server's account with that phone, or null. */
    static ObjectNode user(String phone) {
        synchronized (server.db) {
            // The match is on the phone text alone; callers write to the returned node to change
            // the server's account, for example adding an openid.
            for (JsonNode u : server.db.table("users")) if (phone.equals(u.path("phone").asText())) return (ObjectNode) u;
        }
        return null;
    }

    /** A phone no account has. */
    static String freshPhone() {
        // Puts 158 before the next id padded to eight digits, e.g. id 42 gives 15800000042; being
        // new rests on nextId giving a new id on each call.
        return String.format("158%08d", server.db.nextId());
    }

    static RegisterActivity register(String phoneOrWechat) {
        // The MyInfoActivity extra is set to an empty string here, unlike the myInfo value carried
        // when the login was opened by logout.
        return Robolectric.buildActivity(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("phoneOrWechat", phoneOrWechat).putExtra("MyInfoActivity", "")).setup().get();
    }

    /** Asks for a code and waits for the countdown; returns the code sent. */
    static String getCode(RegisterActivity screen, String phone) {
        type(screen, R.id.content_register__phone, phone);
        TextView button = screen.findViewById(R.id.content_register__get_code);
        button.performClick();
        // The countdown text is awaited so the code has been stored before it is read.
        await("the countdown", () -> button.getText().toString().endsWith("秒"));
        // phoneOrWechat "1" reads the register code, any other value the bind code.
        return sentCode(phone, "1".equals(screen.getIntent().getStringExtra("phoneOrWechat")) ? "register" : "bind");
    }

    static void passwords(RegisterActivity screen, String password, String again) {
        type(screen, R.id.content_register__password, password);
        type(screen, R.id.content_register__password_again, again);
        // Every call clicks submit, so each call is a full attempt that the caller checks with a
        // toast or a wait.
        screen.findViewById(R.id.content_register__register).performClick();
    }

    @Test
    public void quickRegistrationWithTheSmsCodeCreatesTheAccountAndSignsIn() {
        LoginActivity login = LoginTest.open("GiftDetailActivity");
        login.findViewById(R.id.content_login__quick_register).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // Quick register starts RegisterActivity for a result with request code 152.
        assertEquals(152, asked.requestCode);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        // Opened from the login, the toolbar shows the registration title 注册.
        assertEquals("注册", ((TextView) reg.findViewById(R.id.base_toolbar__text)).getText().toString());
        String phone = freshPhone();
        type(reg, R.id.content_register__nick, "新朋友");
        String code = getCode(reg, phone);
        TextView button = reg.findViewById(R.id.content_register__get_code);
        // Running the main looper for 60 seconds plays out the whole countdown, after which the
        // button shows its idle text again; the code fetched before still registers below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        type(reg, R.id.content_register__code, code);
        // The trailing space is dropped: the server stores abc123.
        passwords(reg, "abc123 ", "abc123 ");
        await("the registration", reg::isFinishing);

        ObjectNode user = user(phone);
        assertEquals("新朋友|abc123", user.path("nickName").asText() + "|" + user.path("password").asText());
        // Same joined form as in the login test: the new account's id, the phone, an empty
        // password, the nick and flag 1.
        assertEquals(user.path("id").asText() + "|" + phone + "||新朋友|1",
                pref("userId") + "|" + pref("phone") + "|" + pref("password") + "|" + pref("nickName") + "|" + pref("flag"));
        assertFalse(pref("token").isEmpty());
        assertFalse(pref("deviceId").isEmpty());
        assertEquals(25, shadowOf(reg).getResultCode());
        // Handing the register's result to the login makes the login finish with success as well.
        shadowOf(login).receiveResult(asked.intent, 25, shadowOf(reg).getResultIntent());
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isSuccess", false));
    }

    @Test
    public void registeringFromTheLoginOpenedByLogoutClosesAllAndOpensMain() {
        // Opened as after logout, the login marks the register intent with myInfo, and on success
        // both screens finish and MainActivity opens.
        LoginActivity login = LoginTest.open("MyInfoActivity");
        login.findViewById(R.id.content_login__quick_register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("myInfo", reg.getIntent().getStringExtra("MyInfoActivity"));
        String phone = freshPhone();
        type(reg, R.id.content_register__nick, "又来了");
        type(reg, R.id.content_register__code, getCode(reg, phone));
        passwords(reg, "abc123", "abc123");
        // The wait is on the login, which finishes only after the registration has succeeded.
        await("the registration", login::isFinishing);
        assertTrue(reg.isFinishing());
        assertEquals(phone, pref("phone"));
        next(MainActivity.class);
    }

    @Test
    public void registrationChecksNickAndPasswordsAndShowsTheServersRefusals() {
        // "1" opens the form as a registration.
        RegisterActivity reg = register("1");
        TextView button = reg.findViewById(R.id.content_register__get_code);
        type(reg, R.id.content_register__phone, "13800000000");
        button.performClick();
        // A phone that already has an account is refused, and the button keeps its idle text, so
        // no countdown runs.
        awaitToast("该手机号已注册");
        assertEquals("获取验证码", button.getText().toString());

        String phone = freshPhone();
        type(reg, R.id.content_register__phone, phone);
        // The checks run in order: nick, length at least 6 and at most 12, then both entries
        // matching; each call below corrects the previous field and trips the next check.
        passwords(reg, "123456", "123456");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.content_register__nick, "新朋友");
        passwords(reg, "12345", "12345");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        passwords(reg, "1234567890123", "1234567890123");
        assertEquals("密码不能超过12位", ShadowToast.getTextOfLatestToast());
        passwords(reg, "123456", "123457");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // With every field valid, a wrong code reaches the server, which refuses it; no account is
        // created and the form stays open.
        type(reg, R.id.content_register__code, "000000");
        passwords(reg, "123456", "123456");
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());
        assertNull(user(phone));
        // The toolbar's left text closes the form.
        reg.findViewById(R.id.base_toolbar__left_text).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void theTermsLinkShowsTheUserAgreementPageTheSettingsGive() throws Exception {
        // The register layout's terms link carries the id content_login__quick_register; clicking
        // it opens ProtocolActivity.
        register("1").findViewById(R.id.content_login__quick_register).performClick();
        ProtocolActivity terms = next(ProtocolActivity.class);
        assertEquals("用户协议", ((TextView) terms.findViewById(R.id.base_toolbar__text)).getText().toString());
        String url = shadowOf((WebView) terms.findViewById(R.id.content_register_protocol__webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/user_agreement.html", url);
        // The asset is read back so the page itself is checked, not only its URL.
        assertTrue(page(url).contains("<h1>用户协议</h1>"));
        terms.findViewById(R.id.base_toolbar__left).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void theRefundPolicyWaitsOfflineAndLoadsOnATapOnceOnline() throws Exception {
        ShadowConnectivityManager net = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // The current NetworkInfo is kept so the test can restore it after going offline.
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // protocalStatus 2 selects the refund policy page.
        ProtocolActivity policy = Robolectric.buildActivity(ProtocolActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProtocolActivity.class).putExtra("protocalStatus", 2)).setup().get();
        WebView web = policy.findViewById(R.id.content_register_protocol__webview);
        View noWifi = policy.findViewById(R.id.no_wifi__layout);
        assertEquals("退款政策", ((TextView) policy.findViewById(R.id.base_toolbar__text)).getText().toString());
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Offline, nothing is loaded and the no-network view is shown in place of the WebView.
        assertNull(shadowOf(web).getLastLoadedUrl());
        net.setActiveNetworkInfo(online);
        // Once online again, a tap on the no-network view hides it, shows the WebView and loads
        // the asset.
        noWifi.performClick();
        assertEquals(View.GONE, noWifi.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file:///android_asset/return_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("<h1>退款政策</h1>"));
    }

    /** The app's page behind a file:///android_asset/ URL. */
    private static String page(String url) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.replace("file:///android_asset/", ""))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
