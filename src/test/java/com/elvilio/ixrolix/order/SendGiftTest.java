/*
 * Exercises the gift form: a product's detail screen leads to it, and more products are picked by
 * opening a detail with flag 2 and handing its result intent back for the category request. Words,
 * name, phone, remarks and a video are filled in before the order moves to the pay screen.
 * openDetail loads a detail screen, sendFromDetail also taps send-to-friends, and giftForm calls
 * it with flag 0 to reach the form. The tests check the stored gift and order, merging of
 * identical picks, a stock refusal, a deleted video and separate rows for another size.
 */
package com.elvilio.ixrolix.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.activity.mall.CategoryActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.mall.SendGiftActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mabeijianxi.camera.MediaRecorderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendGiftTest extends OrderScreens {

    /** GiftDetail of the product (flag 2: picking for a gift form), loaded and its "send to friends" tapped. */
    static GiftDetailActivity openDetail(long goodId, int flag) {
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("goodId", goodId).putExtra("flag", flag)).setup().get();
        TextView name = detail.findViewById(R.id.content_gift_detail__name);
        await("the product", () -> name.getText().length() > 0);
        return detail;
    }

    /**
     * With flag 2 the tap answers the picking request instead of opening the form; callers read
     * that answer through the shadow's result intent.
     */
    static GiftDetailActivity sendFromDetail(long goodId, int flag) {
        GiftDetailActivity detail = openDetail(goodId, flag);
        detail.findViewById(R.id.content_gift_detail__send_friends).performClick();
        return detail;
    }

    /**
     * Flag 0 makes the send tap start the form, which next() then picks up.
     */
    static SendGiftActivity giftForm(long goodId) {
        sendFromDetail(goodId, 0);
        return next(SendGiftActivity.class);
    }

    @Test
    public void aGiftWithAnotherPickedGiftWordsNamePhoneAndAVideoBecomesAGiftOrderOnThePayScreen() {
        signInNew();
        SendGiftActivity send = giftForm(3);
        ListView rows = send.findViewById(R.id.content_send_gift__listview);
        send.findViewById(R.id.content_send_gift__add).performClick();
        // The add button must start the category screen with flag 2, the same flag a detail uses
        // when picking for a gift form.
        Intent category = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("flag", 0));
        // Instead of walking the category screen, product 8's detail is opened in picking mode and
        // its result is delivered for the category request, giving the form a second row.
        shadowOf(send).receiveResult(category, 25, shadowOf(sendFromDetail(8, 2)).getResultIntent());
        await("two rows", () -> rows.getChildCount() == 2);
        // One tap on row 1's plus takes product 8 from 1 to 2, which is the 8 x2 checked below.
        rows.getChildAt(1).findViewById(R.id.item_my_order__add).performClick();

        // Each layout tap opens a text screen that type() answers; words, name and phone end up on
        // the gift, remarks on the order.
        send.findViewById(R.id.content_send_gift__leave_word_layout).performClick();
        type(send, AddWordsActivity.class, R.id.content_add_words__words, "生日快乐");
        send.findViewById(R.id.content_send_gift__name_layout).performClick();
        type(send, AddSendInfoActivity.class, R.id.content_add_send_info__info, "小林");
        send.findViewById(R.id.content_send_gift__phone_layout).performClick();
        type(send, AddSendInfoActivity.class, R.id.content_add_send_info__info, "13800001111");
        send.findViewById(R.id.content_send_gift__remarks_layout).performClick();
        type(send, AddWordsActivity.class, R.id.content_add_words__words, "请用礼盒包装");

        send.findViewById(R.id.content_send_gift__make_video).performClick();
        Intent recorder = asked();
        MediaRecorderActivity camera = next(MediaRecorderActivity.class);
        // The recorder's own result code and intent are passed back for the form's request, as if
        // recording had finished.
        shadowOf(send).receiveResult(recorder, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Once a video is attached, the delete/retake control shows.
        assertEquals(View.VISIBLE, send.findViewById(R.id.content_send_gift__delete_retake).getVisibility());

        send.findViewById(R.id.content_send_gift__next).performClick();
        await("the gift order", send::isFinishing);
        SelectPayMethodActivity pay = next(SelectPayMethodActivity.class);
        ObjectNode order = server.db.get("orders", SelectPayMethodActivity.orderId);
        ObjectNode gift = server.db.get("gifts", order.path("giftId").asLong());
        assertEquals("生日快乐", gift.path("title").asText());
        assertEquals("小林", gift.path("myName").asText());
        assertEquals("13800001111", gift.path("myPhone").asText());
        assertEquals("请用礼盒包装", order.path("memo").asText());
        // The uploaded video is stored under the test server's files/ path.
        assertTrue(gift.path("videoUrl").asText().startsWith(server.url() + "files/"));
        JsonNode goods = order.path("goods");
        // Rows keep their order: the form's own product 3 first at 1, then the picked product 8 at
        // 2.
        assertEquals("3 x1, 8 x2", goods.get(0).path("id") + " x" + goods.get(0).path("num") + ", " + goods.get(1).path("id") + " x" + goods.get(1).path("num"));
        // CART_OR_SEND is "0" when the pay screen is reached from the gift form.
        assertEquals("0", pay.getIntent().getStringExtra(SelectPayMethodActivity.CART_OR_SEND));
        assertEquals("¥ 377.00", text(pay, R.id.content_pay_order__total));
    }

    @Test
    public void aGiftNeedsATitleCountsTheSameGiftTwiceShowsTheServersRefusalAndLeavesOutADeletedVideo() {
        signInNew();
        SendGiftActivity send = giftForm(11);
        // Pressing next with no words yet is stopped locally by the empty-title toast.
        send.findViewById(R.id.content_send_gift__next).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.content_send_gift__add).performClick();
        shadowOf(send).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 25,
                shadowOf(sendFromDetail(11, 2)).getResultIntent());
        ListView rows = send.findViewById(R.id.content_send_gift__listview);
        // Picking product 11 again in the same size merges into the existing row, which now reads
        // 2.
        await("the merged row", () -> rows.getChildCount() == 1 && "2".equals(text(rows, R.id.item_my_order__number)));
        // Five more taps take the row from 2 to 7, more than the server accepts, which brings the
        // stock refusal below.
        for (int i = 0; i < 5; i++) rows.getChildAt(0).findViewById(R.id.item_my_order__add).performClick();
        send.findViewById(R.id.content_send_gift__leave_word_layout).performClick();
        type(send, AddWordsActivity.class, R.id.content_add_words__words, "新婚快乐");
        send.findViewById(R.id.content_send_gift__make_video).performClick();
        Intent recorder = asked();
        MediaRecorderActivity camera = next(MediaRecorderActivity.class);
        shadowOf(send).receiveResult(recorder, 25, shadowOf(camera).getResultIntent());
        send.findViewById(R.id.content_send_gift__delete_video).performClick();
        // Deleting must be confirmed in the dialog; afterwards the make-video button shows again.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        assertEquals(View.VISIBLE, send.findViewById(R.id.content_send_gift__make_video).getVisibility());

        send.findViewById(R.id.content_send_gift__next).performClick();
        await("the refusal", () -> "蚕丝被 库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused form stays open with its row kept, so one subtraction, 7 to 6, is enough to
        // resubmit.
        assertFalse(send.isFinishing());

        rows.getChildAt(0).findViewById(R.id.item_my_order__subtract).performClick();
        send.findViewById(R.id.content_send_gift__next).performClick();
        await("the gift order", send::isFinishing);
        next(SelectPayMethodActivity.class);
        ObjectNode order = server.db.get("orders", SelectPayMethodActivity.orderId);
        assertEquals(6, order.path("goods").get(0).path("num").asInt());
        // The deleted video leaves the gift's videoUrl empty.
        assertEquals("", server.db.get("gifts", order.path("giftId").asLong()).path("videoUrl").asText());
    }

    @Test
    public void theSameGiftInAnotherSizeIsAddedAsItsOwnRow() {
        signInNew();
        SendGiftActivity send = giftForm(11);
        send.findViewById(R.id.content_send_gift__add).performClick();
        Intent category = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail is driven by hand here so another size can be chosen before sending.
        GiftDetailActivity detail = openDetail(11, 2);
        RecyclerView sizes = ((ViewGroup) detail.findViewById(R.id.content_gift_detail__sku_parent)).getChildAt(0)
                .findViewById(R.id.item_mall_specification__gridview);
        await("the sizes", () -> sizes.findViewHolderForAdapterPosition(1) != null);
        View big = sizes.findViewHolderForAdapterPosition(1).itemView;
        (big.getId() == R.id.item_mall_specification_item__parent ? big : big.findViewById(R.id.item_mall_specification_item__parent)).performClick();
        detail.findViewById(R.id.content_gift_detail__send_friends).performClick();
        shadowOf(send).receiveResult(category, 25, shadowOf(detail).getResultIntent());
        ListView rows = send.findViewById(R.id.content_send_gift__listview);
        await("two rows", () -> rows.getChildCount() == 2);
        // Different sizes of one product are not merged: two rows, each at 1.
        assertEquals("1|1", text(rows.getChildAt(0), R.id.item_my_order__number) + "|" + text(rows.getChildAt(1), R.id.item_my_order__number));
    }

    /**
     * Reads the text of the TextView with the given id under v; an absent id fails with a
     * null-pointer exception, another view type with a cast exception.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
