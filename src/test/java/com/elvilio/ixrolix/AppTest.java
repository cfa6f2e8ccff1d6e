package com.elvilio.ixrolix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.model.UserInfoResponse;
import com.elvilio.ixrolix.requestdata.RegisterRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Base of the app's tests: the backend stand-in on 127.0.0.1, the app pointed at it, and waiting for callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = Server.start(0);
    }

    /**
     * The app pointed at the server, and a fresh Glide: a load left unfinished when an earlier test ended keeps its
     * job, and a later load of the same image would wait on it for ever.
     */
    @Before
    public void pointAppAtServer() throws Exception {
        pref("baseUrl", server.url());
        Field glide = Glide.class.getDeclaredField("glide");
        Field app = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        glide.setAccessible(true);
        app.setAccessible(true);
        glide.set(null, null);
        app.set(RequestManagerRetriever.get(), null);
    }

    /**
     * Ends the looper threads the app leaves running (the QR-image savers loop for ever), so that none of them draws
     * into the next test's environment.
     */
    @After
    public void quitBackgroundLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) looper.quit();
        }
    }

    protected static void pref(String key, String value) {
        SharePrefUtil.putString("ixrolix", key, value, RuntimeEnvironment.getApplication());
    }

    protected static String pref(String key) {
        return SharePrefUtil.getString("ixrolix", key, "", RuntimeEnvironment.getApplication());
    }

    private static int users;

    /** A new user on the server (password 123456) for a test that changes what its user holds; returns the phone. */
    protected static String newUser() {
        String phone = String.format("1590000%04d", ++users);
        ObjectNode user = server.db.table("users").addObject();
        user.put("id", server.db.nextId()).put("phone", phone).put("password", "123456").put("nickName", "用户" + users)
                .put("sex", 1).put("points", 0).put("innerUser", "0");
        return phone;
    }

    /** Signs in through the app's client and keeps what LoginActivity keeps. */
    protected static void signIn(String phone) {
        RegisterRequest request = new RegisterRequest();
        request.setPhone(phone);
        request.setPwd("123456");
        final UserInfoResponse[] user = new UserInfoResponse[1];
        OkHttpClientManager.postAsyn("user/login", new OkHttpClientManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Request r, com.elvilio.ixrolix.service.Error info) {
                fail(info.getInfo());
            }

            @Override
            public void onResponse(UserInfoResponse response) {
                user[0] = response;
            }

            @Override
            public void onOtherError(Request r, Exception e) {
                fail(e.toString());
            }
        }, request, UserInfoResponse.class);
        await("sign-in", () -> user[0] != null);
        pref("token", user[0].getToken());
        pref("userId", user[0].getUserId());
        pref("phone", phone);
        pref("nickName", user[0].getNickName());
        pref("flag", "1");
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on it), or fails after 10 s. */
    protected static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Points the app at a port where nothing listens, so its next request fails on the network. */
    protected static void pointAppAtAClosedPort() throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            pref("baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** Waits until no thread is running the QR save's worker. */
    protected static void awaitTheSavingThreadEnded() {
        await("the saving thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("saveImageToGallery")));
    }

    /** The next activity the app started, created and shown, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the next started activity, checked for its class. */
    protected static Intent started(Class<?> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Builds and shows the activity started last. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    /** The child ends: its result goes back to the caller, and it is destroyed. */
    protected static void close(ActivityController<?> child, Activity caller) {
        Activity a = child.get();
        Shadows.shadowOf(caller).receiveResult(a.getIntent(), Shadows.shadowOf(a).getResultCode(), Shadows.shadowOf(a).getResultIntent());
        child.pause().stop().destroy();
    }

    /** The resource an ImageView shows. */
    protected static int icon(View image) {
        return Shadows.shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    protected static void awaitToast(String text) {
        await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Every text shown under the view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
