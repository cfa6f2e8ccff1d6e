package com.elvilio.ixrolix.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.fail;

/** Helpers of the My-tab tests: the tab, results handed back up, rows found by their text, server rows. */
abstract class MyAppTest extends AppTest {

    /** MainActivity as the app opens it, on the My tab. */
    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main__tab_my).performClick();
        return main;
    }

    /** Hands the finished child's result to the activity that started it, as Android does. */
    static void answer(Activity parent, Activity child) {
        ShadowActivity shadow = Shadows.shadowOf(child);
        if (!child.isFinishing()) fail(child.getClass().getSimpleName() + " did not finish");
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Waits for a row showing the text under the list and clicks it (or its child with the id, if not 0). */
    static void tap(View list, String text, int childId) {
        await("a row " + text, () -> find(list, text) != null);
        View row = find(list, text);
        while (childId != 0 && row.findViewById(childId) == null) row = (View) row.getParent();
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    /** The clickable view holding a TextView with this exact text. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server's row of the signed-in user. */
    static ObjectNode me() {
        return server.db.find("users", Long.parseLong(pref("userId")));
    }

    /** A small PNG file in the app's cache dir, as a gallery or camera leaves one. */
    static File png(File file) throws Exception {
        try (InputStream in = new URL(server.url() + "img/" + file.getName()).openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        }
        return file;
    }

    /** The bytes the server serves at the URL. */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static File cacheFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
