/*
 * Drives the login screen under Robolectric against the test server: password sign-in from the My
 * tab, field checks and a server refusal, cancel and back, a kept sign-in that skips the form, a
 * password reset by SMS code, and logout from the profile. The static helpers open, tapAvatar and
 * type are shared with RegisterTest and WeChatTest, and tapAvatar needs a MainActivity that is
 * already set up. Each test judges the outcome from the stored prefs and from the result
 * LoginActivity sets, which is result code 25 with an isSuccess extra.
 */
package com.elvilio.ixrolix.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.ForgetPasswordActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.MyInfoActivity;
import com.elvilio.ixrolix.content.MyPagerContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** LoginActivity as a screen that needs a user opens it. */
    static LoginActivity open(String isPager) {
        // setup() takes the activity through create, start and resume, so the form exists on
        // return; isPager names the screen that asked for the login, and each test passes a
        // different one.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isPager", isPager)).setup().get();
    }

    /** Main on the My tab; a tap on the avatar opens the screen it asks for, returned with its request code. */
    static ShadowActivity.IntentForResult tapAvatar(MainActivity main) {
        // The My tab is selected before the avatar is tapped, following a user's path to the
        // avatar in that tab's layout.
        main.findViewById(R.id.main__tab_my).performClick();
        main.findViewById(R.id.fragment_my__head_img).performClick();
        // Returns null if the tap started nothing for a result; signed out the avatar asks with
        // request code 153, signed in with 23, as the tests below assert.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Writes straight into the field rather than through key input; the screen must already be set
     * up, or the lookup or the cast fails.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signingInFromTheMyTabSavesTheTokenAndReturnsSuccess() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, the avatar asks for the login with request code 153.
        ShadowActivity.IntentForResult asked = tapAvatar(main);
        assertEquals(153, asked.requestCode);
        // The login is built from the very intent main asked with, so it carries main's extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        type(login, R.id.content_login__phone, "13800000000");
        type(login, R.id.content_login__password, "123456");
        login.findViewById(R.id.content_login__login).performClick();
        // The sign-in answers after the click returns, so the result is read only once the screen
        // is finishing.
        await("the sign-in", login::isFinishing);

        assertEquals(25, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertTrue(result.getBooleanExtra("isSuccess", false));
        // The prefs are joined by '|' into one comparison: userId 1, the phone, an empty password
        // (hence '||'), the nick name and flag 1.
        assertEquals("1|13800000000||小林|1", pref("userId") + "|" + pref("phone") + "|" + pref("password")
                + "|" + pref("nickName") + "|" + pref("flag"));
        assertFalse(pref("token").isEmpty());
        assertFalse(pref("deviceId").isEmpty());
        // The sign-in also writes the nick name into the My tab's static view.
        assertEquals("小林", MyPagerContent.nickName.getText().toString());
        // the My tab reloads with the new token
        shadowOf(main).receiveResult(asked.intent, 25, result);
        // 1280 is the points figure the server holds for this account; it shows only after the
        // result has been delivered to main.
        TextView points = main.findViewById(R.id.fragment_my__integral);
        await("the user's points", () -> "1280".equals(points.getText().toString()));
    }

    @Test
    public void signingInNeedsPhoneAndPasswordAndShowsTheServersRefusal() {
        LoginActivity login = open("MallPagerContent");
        // Each click checks one field at a time: with no phone the toast asks for the phone, then
        // with no password it asks for the password.
        login.findViewById(R.id.content_login__login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.content_login__phone, "13800000000");
        login.findViewById(R.id.content_login__login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.content_login__password, "654321");
        login.findViewById(R.id.content_login__login).performClick();
        // 654321 is not this account's password, so the server refuses; the refusal arrives later,
        // so its toast is awaited.
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // After the refusal the latest dialog is no longer showing, the screen stays open and no
        // token is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", pref("token"));
    }

    @Test
    public void signingInBeforeTheMainScreenWasEverBuiltReturnsSuccess() {
        // as when Android restarts the app on a product page: the My tab's views do not exist yet
        MyPagerContent.nickName = null;
        MyPagerContent.headImage = null;
        // With both static views null the sign-in must still finish with success.
        LoginActivity login = open("GiftDetailActivity");
        type(login, R.id.content_login__phone, "13800000000");
        type(login, R.id.content_login__password, "123456");
        login.findViewById(R.id.content_login__login).performClick();
        await("the sign-in", login::isFinishing);
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isSuccess", false));
    }

    @Test
    public void cancelOrBackReturnsNoSuccess() {
        // With back at 0 the screen is left through the toolbar's left button, with back at 1
        // through the hardware back key; both must report result 25 with isSuccess false.
        for (int back = 0; back < 2; back++) {
            LoginActivity login = open("FindPagerContent");
            if (back == 0) {
                login.findViewById(R.id.base_toolbar__left).performClick();
            } else {
                login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(login.isFinishing());
            assertEquals(25, shadowOf(login).getResultCode());
            // The default of true makes this fail when the extra is missing, so it proves an
            // explicit false.
            assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("isSuccess", true));
        }
    }

    @Test
    public void aKeptSignInWithItsTokenOpensMainInsteadOfTheForm() {
        // flag 1, a phone and a token together form a kept sign-in; the login then finishes during
        // setup and starts MainActivity from the application instead of showing the form.
        pref("flag", "1");
        pref("phone", "13800000000");
        pref("token", "kept");
        LoginActivity login = open("MallPagerContent");
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
        String phone = newUser();
        LoginActivity login = open("MyPagerContent");
        login.findViewById(R.id.content_login__forget_password).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // The forget link starts ForgetPasswordActivity for a result with request code 151.
        assertEquals(151, asked.requestCode);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, asked.intent).setup().get();
        type(forget, R.id.forget_password__phone, phone);
        TextView getCode = forget.findViewById(R.id.forget_password__get_code);
        getCode.performClick();
        // The countdown text, ending in 秒, is awaited before the code is read from the server's
        // codes table.
        await("the countdown", () -> getCode.getText().toString().endsWith("秒"));
        // The code is looked up under the password purpose, the one a reset asks for.
        type(forget, R.id.forget_password__code, RegisterTest.sentCode(phone, "password"));
        type(forget, R.id.forget_password__password, "654321");
        type(forget, R.id.forget_password__password_again, "654321");
        forget.findViewById(R.id.forget_password__submit).performClick();
        await("the reset", forget::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The server's account now holds the new password exactly as typed.
        assertEquals("654321", RegisterTest.user(phone).path("password").asText());
    }

    @Test
    public void loggingOutFromTheProfileClearsTheUserAndOpensLoginThatLeadsBackToMain() {
        signIn("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = tapAvatar(main);
        // Signed in, the avatar opens the profile with request code 23 instead of the login.
        assertEquals(23, asked.requestCode);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, asked.intent).setup().get();
        info.findViewById(R.id.exit).performClick();

        // Logout empties token, userId and nickName and sets flag 0, so the joined prefs read
        // '|||0'.
        assertEquals("|||0", pref("token") + "|" + pref("userId") + "|" + pref("nickName") + "|" + pref("flag"));
        assertTrue(main.isFinishing() && info.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        assertFalse(login.isFinishing());
        // The login opened by logout sets the static MyInfoFlag to "true", keeps the phone and
        // leaves the password field empty.
        assertEquals("true", LoginActivity.MyInfoFlag);
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.content_login__phone)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.content_login__password)).getText().toString());
        type(login, R.id.content_login__password, "123456");
        login.findViewById(R.id.content_login__login).performClick();
        await("the sign-in", login::isFinishing);
        // Signing in from this login sets flag 1 again and opens MainActivity.
        assertEquals("1", pref("flag"));
        next(MainActivity.class);
    }
}
