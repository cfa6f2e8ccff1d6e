/*
 * Checks the shopping cart screen against cart rows inserted straight into the test server. Every
 * step clicks a row or footer control, waits for the ticked-count text to change, and then
 * compares the total, the select-all box and the server rows. Only ticked lines count toward the
 * count and total, and each change is written back to the server's carts table. The second test
 * covers checkout with nothing ticked, the stock limit, and the empty layout once the last line is
 * deleted.
 */
package com.elvilio.ixrolix.order;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends OrderScreens {

    @Test
    public void theCartChangesAQuantityTicksAnItemSelectsAllAndDeletesWithTheTotalsFollowing() {
        long uid = signInNew();
        // The pillow line is good 3 with one item ticked; the towels line is good 8 with two items
        // unticked.
        long pillow = cart(uid, 3, 300, 1, 1), towels = cart(uid, 8, 800, 2, 0);
        ShoppingCartActivity cart = openCart();
        TextView size = cart.findViewById(R.id.content_shoppingcart__size), total = cart.findViewById(R.id.content_shoppingcart__total);
        CheckBox all = cart.findViewById(R.id.content_shoppingcart__all_select);
        ListView list = cart.findViewById(R.id.content_shoppingcart__listview);
        // Only ticked lines count, so the footer shows the single pillow at ¥199.00.
        awaitText("the cart", size, "1 件商品");
        assertEquals("¥ 199.00", total.getText().toString());
        assertFalse(all.isChecked());

        // Adding to an unticked line also ticks it. The count becomes 1 + 3 = 4 and the total 199
        // + 3 × 89 = 466. With every line ticked, select-all checks itself, and the server num
        // becomes 3.
        list.getChildAt(1).findViewById(R.id.item_shoppongcart__add).performClick();
        awaitText("three towels, now ticked", size, "4 件商品");
        assertEquals("¥ 466.00", total.getText().toString());
        assertTrue(all.isChecked());
        assertEquals(3, server.db.get("carts", towels).path("num").asInt());

        // Unticking the pillow leaves the towels: 3 items and ¥267.00, with selected written back
        // as 0.
        list.getChildAt(0).findViewById(R.id.item_shoppongcart__radio).performClick();
        awaitText("the pillowcase unticked", size, "3 件商品");
        assertEquals("¥ 267.00", total.getText().toString());
        assertFalse(all.isChecked());
        assertEquals(0, server.db.get("carts", pillow).path("selected").asInt());

        // Select-all ticks every line and writes selected 1 back to the server.
        cart.findViewById(R.id.content_shoppingcart__all_select_layout).performClick();
        awaitText("all ticked", size, "4 件商品");
        assertEquals(1, server.db.get("carts", pillow).path("selected").asInt());

        View row = list.getChildAt(0);
        ((ViewPager) row.findViewById(R.id.item_view_pager)).setCurrentItem(1);
        row.findViewById(R.id.item_delete).performClick();
        awaitText("the pillowcase gone", size, "3 件商品");
        assertNull(server.db.find("carts", pillow));
        TextView badge = MainActivity.mallPagerContent.findViewById(R.id.base_toolbar__right_num);
        // The Mall tab's toolbar badge follows the remaining quantity, which is 3.
        awaitText("the badge", badge, "3");
        assertEquals(1, list.getChildCount());

        cart.findViewById(R.id.base_toolbar__left).performClick();
        // Back finishes the cart with result code 25.
        assertEquals(25, shadowOf(cart).getResultCode());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void nothingTickedRefusesCheckoutTheStockLimitIsToastedAndAnEmptiedCartShowsItsEmptyLayout() {
        long uid = signInNew();
        // Seven unticked quilts, so the footer starts at zero.
        long quilt = cart(uid, 6, 600, 7, 0);
        ShoppingCartActivity cart = openCart();
        TextView size = cart.findViewById(R.id.content_shoppingcart__size);
        ListView list = cart.findViewById(R.id.content_shoppingcart__listview);
        await("the cart", () -> list.getChildCount() == 1);
        assertEquals("0 件商品", size.getText().toString());
        // With nothing ticked, checkout is refused with a toast and no screen is started.
        cart.findViewById(R.id.content_shoppingcart__next).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // The server refuses the eighth quilt: a stock toast, and num stays 7.
        list.getChildAt(0).findViewById(R.id.item_shoppongcart__add).performClick();
        await("the stock error", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, server.db.get("carts", quilt).path("num").asInt());

        // Here the delete is clicked without paging the row first.
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        View empty = cart.findViewById(R.id.content_shoppingcart__null);
        await("the empty layout", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
