package com.elvilio.ixrolix.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the records tests: a fresh user holding copies of seed rows, list rows, dialogs and child results. */
abstract class RecordsTest extends AppTest {
    long me;

    /** Signs in a new user and keeps its id. */
    void signInNew() {
        String phone = newUser();
        signIn(phone);
        me = Long.parseLong(pref("userId"));
    }

    ObjectNode row(String table, long id) {
        return server.db.get(table, id);
    }

    /** A new user who is not signed in; returns its id. */
    static long other() {
        String phone = newUser();
        return server.db.where("users", u -> phone.equals(u.path("phone").asText())).get(0).path("id").asLong();
    }

    /** A copy of a seed row owned by the user (a new id). */
    static ObjectNode copy(String table, long id, long owner) {
        return server.db.insert(table, server.db.get(table, id).deepCopy().put("userId", owner));
    }

    ObjectNode mine(String table, long id) {
        return copy(table, id, me);
    }

    /** A copy of a seed wish of another user where the signed-in user gave the first good. */
    ObjectNode helped(long id) {
        ObjectNode wish = copy("wishes", id, other());
        ((ObjectNode) wish.path("goods").get(0)).put("userId", me);
        return wish;
    }

    /** The signed-in user's praise of the item, or null. */
    ObjectNode praise(int type, ObjectNode item) {
        for (ObjectNode p : server.db.where("praises", p -> p.path("itemType").asInt() == type
                && p.path("itemId").asLong() == item.path("id").asLong() && p.path("userId").asLong() == me)) return p;
        return null;
    }

    /** Row i of a list, laid out first. */
    static View item(RecyclerView list, int i) {
        await("row " + i, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Presses a WeChat scene in the latest share popup; returns the shared page. */
    static String share(int scene) {
        WXAPIFactory.SENT.clear();
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), scene);
        await("the share", () -> WXAPIFactory.SENT.size() == 1);
        return WXAPIFactory.SENT.get(0).message.mediaObject.webpageUrl;
    }

    static int rows(RecyclerView list) {
        return ((BaseAdapter<?>) list.getAdapter()).getData().size();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses the latest dialog's confirm button. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.alert_dialog__submit);
    }

    /** Hands the finished child's result to the activity that started it. */
    static void answer(Activity parent, Activity child) {
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }
}
