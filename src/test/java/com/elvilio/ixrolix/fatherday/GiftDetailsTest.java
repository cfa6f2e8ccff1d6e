/*
 * Tests `FatherGiftDetailsActivity` against the test server. The `gift` helper opens the activity
 * with a sku number in the `goodId` extra and waits until the name is shown, and `favourite`
 * checks the server's favorites table for a user and good. One test picks a spec and checks the
 * price change, favouriting, and that adding to the cart stores the chosen sku and updates the
 * badge. The other covers the login prompt for a signed-out user, the cart count refreshed after
 * login, taking a favourite back, and an unknown id closing the screen.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiftDetailsTest extends FatherBase {

    /** FatherGiftDetailsActivity as the gift list opens it, once the gift is shown. */
    static FatherGiftDetailsActivity gift(long skuId) {
        // The `goodId` extra carries a sku number such as 1700, while the favorites table is keyed
        // by the good's id, such as 17.
        FatherGiftDetailsActivity d = Robolectric.buildActivity(FatherGiftDetailsActivity.class,
                new Intent().putExtra("goodId", skuId)).setup().get();
        // A non-empty name is the sign that the gift data has loaded.
        await("the gift", () -> text(d.findViewById(R.id.content_gift_detail__name)).length() > 0);
        return d;
    }

    static boolean favourite(String phone, long goodId) {
        // Each favorites row must match both the user and the good. `userId` scans the users table
        // again for every row tested.
        return !server.db.where("favorites", f -> f.path("userId").asLong() == userId(phone) && f.path("goodId").asLong() == goodId).isEmpty();
    }

    @Test
    public void aGiftShowsItsSpecsAndIsFavouritedAndPutInTheCartWithTheChosenSpec() {
        String phone = newUser();
        signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        FatherGiftDetailsActivity d = gift(1700);
        assertEquals("不锈钢刀具五件套", text(d.findViewById(R.id.content_gift_detail__name)));
        assertEquals("¥ 459.00", text(d.findViewById(R.id.content_gift_detail__price)));
        assertEquals("锋利耐用，刀座收纳。", text(d.findViewById(R.id.content_gift_detail__detail)));
        ViewGroup specs = d.findViewById(R.id.content_gift_detail__sku_parent);
        // The first spec group offers two options. Picking option 1 changes the price shown from ¥
        // 459.00 to ¥ 899.00.
        RecyclerView styles = list((RecyclerView) specs.getChildAt(0).findViewById(R.id.item_mall_specification__gridview), 2);
        cell(styles, 1, R.id.item_mall_specification_item__parent).performClick();
        assertEquals("¥ 899.00", text(d.findViewById(R.id.content_gift_detail__price)));

        d.findViewById(R.id.content_gift_detail__collect_layout).performClick();
        awaitToast("已收藏");
        assertEquals(R.mipmap.collect_select, icon(d.findViewById(R.id.content_gift_detail__collect)));
        // The favourite is stored under good id 17 even though the screen was opened with 1700.
        assertTrue(favourite(phone, 17));
        d.findViewById(R.id.content_gift_detail__add_cart).performClick();
        View badge = d.findViewById(R.id.content_gift_detail__my_cart_num);
        await("the cart badge", () -> badge.getVisibility() == View.VISIBLE && text(badge).equals("1"));
        // The cart row's sku array holds the chosen option, 1701, not the 1700 the screen opened
        // with.
        assertEquals("[1701]", server.db.where("carts", r -> r.path("userId").asLong() == userId(phone)).get(0).path("sku").toString());
        d.findViewById(R.id.content_gift_detail__my_cart_layout).performClick();
        started(ShoppingCartActivity.class);
    }

    @Test
    public void aSignedOutUserLogsInFirstAFavouriteIsTakenBackAndAnUnknownGiftCloses() {
        pref("flag", "0");
        FatherGiftDetailsActivity d = gift(1900);
        d.findViewById(R.id.content_gift_detail__collect_layout).performClick();
        ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login intent names this screen in its `isPager` extra and is started for request
        // code 153.
        assertEquals("GiftDetailActivity", login.intent.getStringExtra("isPager"));
        assertEquals(153, login.requestCode);

        String phone = newUser();
        signIn(phone);
        // The cart row with `num` 2 is inserted before the login result arrives. The refresh that
        // follows login therefore shows a badge of 2.
        server.db.insert("carts", server.db.table("carts").objectNode().put("userId", userId(phone)).put("goodId", 19)
                .put("num", 2).put("selected", 1).set("sku", server.db.table("carts").arrayNode().add(1900)));
        // The result carries `isSuccess` true, which is expected to make the screen reload the
        // signed-in user's cart.
        shadowOf(d).receiveResult(login.intent, 25, new Intent().putExtra("isSuccess", true));
        View badge = d.findViewById(R.id.content_gift_detail__my_cart_num);
        await("the cart count", () -> badge.getVisibility() == View.VISIBLE && text(badge).equals("2"));
        d.findViewById(R.id.content_gift_detail__collect_layout).performClick();
        awaitToast("已收藏");
        // A second click on the same layout toggles the favourite off.
        d.findViewById(R.id.content_gift_detail__collect_layout).performClick();
        awaitToast("已取消收藏");
        assertEquals(R.mipmap.collect_default, icon(d.findViewById(R.id.content_gift_detail__collect)));
        assertTrue(!favourite(phone, 19));

        // Good id 5 is unknown to the server. The screen shows a toast and finishes itself.
        FatherGiftDetailsActivity unknown = Robolectric.buildActivity(FatherGiftDetailsActivity.class,
                new Intent().putExtra("goodId", 5L)).setup().get();
        awaitToast("礼品不存在");
        assertTrue(unknown.isFinishing());
    }
}
