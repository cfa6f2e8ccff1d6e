package com.elvilio.ixrolix.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order tests: users with carts and addresses, and answering the screens a screen opens. */
abstract class OrderScreens extends AppTest {
    static final JsonNodeFactory J = JsonNodeFactory.instance;

    /** A new signed-in user; returns its id. */
    static long signInNew() {
        String phone = newUser();
        signIn(phone);
        return server.db.where("users", u -> phone.equals(u.path("phone").asText())).get(0).path("id").asLong();
    }

    /** A cart line of the user (sku: the item id of a one-spec product); returns its id. */
    static long cart(long uid, long goodId, long sku, int num, int selected) {
        ObjectNode r = J.objectNode().put("userId", uid).put("goodId", goodId).put("num", num).put("selected", selected);
        r.putArray("sku").add(sku);
        return server.db.insert("carts", r).path("id").asLong();
    }

    static long address(long uid, String name, String detail, int isDefault) {
        return server.db.insert("addresses", J.objectNode().put("userId", uid).put("userName", name).put("phone", "13811112222")
                .put("area", "江苏省南京市玄武区").put("detail", detail).put("isDefault", isDefault)).path("id").asLong();
    }

    /** The cart as the user opens it: the Mall tab's cart icon. */
    static ShoppingCartActivity openCart() {
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "商城")).setup();
        MainActivity.mallPagerContent.findViewById(R.id.base_toolbar__right).performClick();
        return next(ShoppingCartActivity.class);
    }

    static void awaitText(String what, TextView view, String text) {
        await(what, () -> text.equals(view.getText().toString()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent of the screen the app just asked for, left for next(...). */
    static Intent asked() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** A usable coupon of the user worth amount fen; returns its id. */
    static long card(long uid, long amount) {
        return server.db.insert("cards", J.objectNode().put("userId", uid).put("title", "礼券").put("amount", amount)
                .put("startTime", 0).put("endTime", 4102444800000L).put("status", 1)).path("id").asLong();
    }

    /** Runs the one-field editor the screen just opened: types the text, confirms, hands its result back. */
    static <T extends Activity> T type(Activity screen, Class<T> editor, int field, String text) {
        return type(screen, editor, field, R.id.base_toolbar__right_text, text);
    }

    static <T extends Activity> T type(Activity screen, Class<T> editor, int field, int confirm, String text) {
        Intent asked = asked();
        T e = next(editor);
        ((TextView) e.findViewById(field)).setText(text);
        e.findViewById(confirm).performClick();
        shadowOf(screen).receiveResult(asked, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        return e;
    }
}
