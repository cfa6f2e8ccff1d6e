/*
 * Walks the checkout from the cart to the pay screen against the test server. Ticked cart lines
 * become the order's rows. The default address is preselected and another can be picked from the
 * address screen, and remarks come back from the one-field editor. Because Robolectric does not
 * return results between activities, every screen the order screen opens is answered by passing
 * the child's result code and intent back to it. The second test covers a submit with no address
 * and a server refusal for stock.
 */
package com.elvilio.ixrolix.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.activity.mall.MallOrderInfoActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.activity.my.MyAddressActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends OrderScreens {

    /** Picks the address at index in MyAddressActivity once its count are listed. */
    static void pickAddress(MallOrderInfoActivity order, int count, int index) {
        // asked() only peeks at the pending start, so it is read before next(...) takes that
        // intent.
        Intent asked = asked();
        MyAddressActivity picker = next(MyAddressActivity.class);
        RecyclerView list = picker.findViewById(R.id.content_my_address_listview);
        await("the addresses", () -> list.getChildCount() == count);
        list.getChildAt(index).performClick();
        // The original request intent is passed with the result, so the order screen receives it
        // under the request code it used.
        shadowOf(order).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void checkoutOrdersTheTickedLinesToAnotherAddressWithRemarksThenOpensThePayScreen() {
        long uid = signInNew();
        address(uid, "林晓", "中山路10号", 1);
        address(uid, "王磊", "北京东路24号", 0);
        // Ticked: two pillows and one cushion; the single towel stays unticked.
        long pillow = cart(uid, 3, 300, 2, 1), cushion = cart(uid, 9, 900, 1, 1), towels = cart(uid, 8, 800, 1, 0);
        ShoppingCartActivity cart = openCart();
        awaitText("the cart", cart.findViewById(R.id.content_shoppingcart__size), "3 件商品");
        cart.findViewById(R.id.content_shoppingcart__next).performClick();

        MallOrderInfoActivity order = next(MallOrderInfoActivity.class);
        // One row per ticked line, so 2 rows and 3 items, and 2 × 199 + 99 = 497.
        assertEquals(2, ((LinearLayout) order.findViewById(R.id.content_mall_order_info__layout)).getChildCount());
        assertEquals("共 3 件", text(order, R.id.content_mall_order_info__num));
        assertEquals("¥ 497.00", text(order, R.id.content_mall_order_info__total));
        // The address with isDefault 1 is preselected.
        assertEquals("林晓", text(order, R.id.order_info_address__name));

        order.findViewById(R.id.order_info_address__layout_parent).performClick();
        // The order screen opens the picker with address_flag "0".
        assertEquals("0", asked().getStringExtra("address_flag"));
        pickAddress(order, 2, 1);
        assertEquals("王磊", text(order, R.id.order_info_address__name));
        // The address line joins the area and the detail.
        assertEquals("江苏省南京市玄武区北京东路24号", text(order, R.id.order_info_address__address));

        order.findViewById(R.id.content_mall_order_info__remarks_layout).performClick();
        assertEquals(21, asked().getIntExtra("flag", 0));
        type(order, AddWordsActivity.class, R.id.content_add_words__words, "周末送");
        assertEquals("周末送", text(order, R.id.content_mall_order_info__remarks));

        order.findViewById(R.id.content_mall_order_info__submit).performClick();
        await("the pay screen", () -> order.isFinishing());
        SelectPayMethodActivity pay = next(SelectPayMethodActivity.class);
        ObjectNode made = server.db.find("orders", SelectPayMethodActivity.orderId);
        assertEquals("王磊", made.path("addr").path("userName").asText());
        assertEquals("周末送", made.path("memo").asText());
        // The server stores the amount in hundredths, so 49700 is ¥497.00.
        assertEquals(49700, made.path("amount").asLong());
        // Ordered lines leave the cart, while the unticked towel stays.
        assertNull(server.db.find("carts", pillow));
        assertNull(server.db.find("carts", cushion));
        assertNotNull(server.db.find("carts", towels));
        assertEquals("1", pay.getIntent().getStringExtra(SelectPayMethodActivity.CART_OR_SEND));
        assertEquals("¥ 497.00", text(pay, R.id.content_pay_order__total));
        assertEquals("3 件商品", text(pay, R.id.content_pay_order__size));
    }

    @Test
    public void submitNeedsAnAddressAndAServerRefusalIsToastedOnTheOrderScreen() {
        long uid = signInNew();
        // Eight ticked items of good 6, and no address yet.
        cart(uid, 6, 600, 8, 1);
        ShoppingCartActivity cart = openCart();
        awaitText("the cart", cart.findViewById(R.id.content_shoppingcart__size), "8 件商品");
        cart.findViewById(R.id.content_shoppingcart__next).performClick();
        MallOrderInfoActivity order = next(MallOrderInfoActivity.class);
        // With no address, the address block shows its tip, and submit is refused with a toast.
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_info_address__tip).getVisibility());
        order.findViewById(R.id.content_mall_order_info__submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        address(uid, "林晓", "中山路10号", 0);
        order.findViewById(R.id.order_info_address__layout_parent).performClick();
        pickAddress(order, 1, 0);
        order.findViewById(R.id.content_mall_order_info__submit).performClick();
        // The server's refusal names the product. The order screen stays open, starts nothing, and
        // stores no order.
        await("the refusal", () -> "亚麻凉席 库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!order.isFinishing() && asked() == null);
        assertTrue(server.db.where("orders", o -> o.path("userId").asLong() == uid).isEmpty());
    }
}
