package com.elvilio.ixrolix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.helputils.SharePrefUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.fail;

/** Base of the app's tests: the backend stand-in on 127.0.0.1, the app pointed at it, and waiting for callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = Server.start(0);
    }

    @Before
    public void pointAppAtServer() {
        pref("baseUrl", server.url());
    }

    protected static void pref(String key, String value) {
        SharePrefUtil.putString("ixrolix", key, value, RuntimeEnvironment.getApplication());
    }

    protected static String pref(String key) {
        return SharePrefUtil.getString("ixrolix", key, "", RuntimeEnvironment.getApplication());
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

    /** The next activity the app started, created and shown, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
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
