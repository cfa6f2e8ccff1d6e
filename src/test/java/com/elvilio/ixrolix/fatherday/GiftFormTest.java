/*
 * Tests the gift order form, `SendFatherInfoActivity`, reached by choosing gifts in the gift list.
 * The `row` helper lays out the form's `ListView` so row children exist and can be clicked. One
 * test changes a quantity, deletes a row, picks an address, and checks the unpaid order on the
 * server and the extras passed to payment. The other checks that the address is required, that
 * quantities do not drop below one, and that the server's stock message is shown with no order
 * created.
 */
package com.elvilio.ixrolix.fatherday;

import android.view.View;
import android.widget.ListView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixrolix.dto.cart.CartInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GiftFormTest extends FatherBase {

    /** The view id in gift row i of the form, laid out. */
    static View row(SendFatherInfoActivity send, int i, int id) {
        ListView rows = send.findViewById(R.id.content_send_father_info__listview);
        // Idling first applies any pending adapter updates, so the measure below sees the current
        // rows.
        ShadowLooper.idleMainLooper();
        // `AT_MOST` with a tall bound lets the list measure its full content, and laying it out at
        // that height creates every row. Because all rows are laid out from the top,
        // `getChildAt(i)` matches row i.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        return rows.getChildAt(i).findViewById(id);
    }

    @Test
    public void theGiftFormTakesQuantitiesAndAnAddressAndCreatesTheUnpaidOrderForPayment() {
        String phone = newUser();
        signIn(phone);
        address(phone);
        long bless = blessing(phone, "爸爸的礼物", 1).path("id").asLong();
        FatherGiftListActivity gifts = giftList(bless);
        // Grid positions 0 and 2 are chosen, giving a form with two gift rows.
        SendFatherInfoActivity send = form(gifts, 0, 2);
        // The quantity starts at 1: add, add, subtract gives 1 → 2 → 3 → 2.
        row(send, 0, R.id.item_my_order__add).performClick();
        row(send, 0, R.id.item_my_order__add).performClick();
        row(send, 0, R.id.item_my_order__subtract).performClick();
        assertEquals("2", text(row(send, 0, R.id.item_my_order__number)));
        // Deleting row 1 leaves only the first gift in the form.
        row(send, 1, R.id.item_delete).performClick();
        assertEquals(1, ((ListView) send.findViewById(R.id.content_send_father_info__listview)).getAdapter().getCount());

        chooseAddress(send);
        assertEquals("王强", text(send.findViewById(R.id.order_info_address__name)));
        // The address is shown as the area followed directly by the detail.
        assertEquals("江苏省南京市玄武区北京东路1号", text(send.findViewById(R.id.order_info_address__address)));
        android.content.Intent pay = ordered(send);
        // The payment page is told where the order came from through `CART_OR_SEND` with the value
        // "618", and it also receives the blessing id.
        assertEquals("618", pay.getStringExtra(SelectPayMethodActivity.CART_OR_SEND));
        assertEquals(bless, pay.getLongExtra("blessId", 0));
        @SuppressWarnings("unchecked")
        List<CartInfo> lines = (List<CartInfo>) pay.getSerializableExtra("orderList");
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).getNum());
        // The order is looked up by the id passed to payment. It is expected to be unpaid, tied to
        // the blessing, and to carry the first gift's sku 1700.
        JsonNode order = server.db.find("orders", pay.getLongExtra("orderId", 0));
        assertEquals(3, pay.getIntExtra("orderType", 0));
        assertEquals(0, order.path("payStatus").asInt());
        assertEquals(bless, order.path("blessId").asLong());
        assertEquals("[1700]", order.path("goods").get(0).path("sku").toString());
        // Both the form and the gift list finish once payment opens.
        assertTrue(send.isFinishing() && gifts.isFinishing());
    }

    @Test
    public void anOrderNeedsAnAddressAQuantityStaysAtLeastOneAndTooManyShowsTheServersMessage() {
        String phone = newUser();
        signIn(phone);
        address(phone);
        SendFatherInfoActivity send = form(giftList(blessing(phone, "爸爸", 1).path("id").asLong()), 0);
        // No address has been chosen yet, so the order is refused with a toast.
        send.findViewById(R.id.content_send_father_info__next).performClick();
        awaitToast("请选择收货地址");
        // The quantity is already 1, and subtracting keeps it at 1.
        row(send, 0, R.id.item_my_order__subtract).performClick();
        assertEquals("1", text(row(send, 0, R.id.item_my_order__number)));
        // Twelve adds raise the quantity from 1 to 13. The server refuses this with its stock
        // message naming the good, and no order row is created for the user.
        for (int i = 0; i < 12; i++) row(send, 0, R.id.item_my_order__add).performClick();
        chooseAddress(send);
        send.findViewById(R.id.content_send_father_info__next).performClick();
        awaitToast("不锈钢刀具五件套 库存不足");
        assertTrue(server.db.where("orders", o -> o.path("userId").asLong() == userId(phone)).isEmpty());
    }
}
