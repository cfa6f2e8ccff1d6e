/*
 * Exercises the pay screen after a cart purchase or a gift order, against the test server and the
 * stubbed WeChat SDK. payScreen and pickCoupon drive the screens up to the pay screen and back.
 * order() reads the server row through the pay screen's static orderId. Coupons and points are
 * added, replaced and removed, and the cash due is checked after each change. Payment runs through
 * Alipay, WeChat, or straight to the status poll; awaitClosed advances the main looper until the
 * poll ends and the pay screen closes.
 */
package com.elvilio.ixrolix.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.activity.mall.MallOrderInfoActivity;
import com.elvilio.ixrolix.activity.mall.PayEndActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.mall.SendGiftActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.activity.my.MyCouponActivity;
import com.elvilio.ixrolix.activity.my.UseIntegralActivity;
import com.elvilio.ixrolix.wxapi.WXPayEntryActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import server.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends OrderScreens {

    /** The pay screen of a cart purchase: one ticked line, checked out to the default address. */
    static SelectPayMethodActivity payScreen(long uid, long goodId, long sku, int num) {
        address(uid, "林晓", "中山路10号", 1);
        cart(uid, goodId, sku, num, 1);
        ShoppingCartActivity cart = openCart();
        awaitText("the cart", cart.findViewById(R.id.content_shoppingcart__size), num + " 件商品");
        cart.findViewById(R.id.content_shoppingcart__next).performClick();
        MallOrderInfoActivity order = next(MallOrderInfoActivity.class);
        order.findViewById(R.id.content_mall_order_info__submit).performClick();
        await("the order", order::isFinishing);
        return next(SelectPayMethodActivity.class);
    }

    /** Picks the user's first unused coupon in MyCouponActivity; meanwhile runs once the list is shown. */
    static void pickCoupon(SelectPayMethodActivity pay, Runnable meanwhile) {
        pay.findViewById(R.id.content_pay_order__select_coupon_layout).performClick();
        Intent asked = asked();
        assertEquals("1", asked.getStringExtra("flags"));
        MyCouponActivity coupons = next(MyCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.my_coupon_pager__listview);
        await("the coupons", () -> list.getChildCount() > 0);
        meanwhile.run();
        list.getChildAt(0).performClick();
        // The coupon screen's result is handed to the pay screen under the request intent that
        // opened it.
        shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    static ObjectNode order() {
        // The order is looked up by the id the pay screen holds in a static field.
        return server.db.get("orders", SelectPayMethodActivity.orderId);
    }

    @Test
    public void thePayScreenShowsTheSummaryTakesACouponAndPointsAndPaysByAlipayUpToItsAnswer() {
        long uid = signInNew();
        // 1000 points and a coupon worth 1000 fen, which is ¥10.00.
        server.db.get("users", uid).put("points", 1000);
        long card = card(uid, 1000);
        SelectPayMethodActivity pay = payScreen(uid, 3, 300, 1);
        assertEquals("¥ 199.00", text(pay, R.id.content_pay_order__total));
        assertEquals("¥ 199.00", text(pay, R.id.content_pay_order__price));
        assertEquals("1 件商品", text(pay, R.id.content_pay_order__size));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.content_pay_order__wechat_radio_layout).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.content_pay_order__alipay_radio_layout).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.content_pay_order__select_integral_layout).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.content_pay_order_tracking).getVisibility());
        assertEquals("199", pref("integral"));

        pickCoupon(pay, () -> { });
        // 199 − 10 = 189, and the coupon is written to the order as soon as it is picked.
        awaitText("the coupon", pay.findViewById(R.id.content_pay_order__coupon_price), "- ¥ 10.00");
        assertEquals("¥ 189.00", text(pay, R.id.content_pay_order__price));
        assertEquals(card, order().path("cardId").asLong());

        pay.findViewById(R.id.content_pay_order__select_integral_layout).performClick();
        assertEquals("1", asked().getStringExtra("flags"));
        // Five points take off ¥5.00, so 189 − 5 = 184.
        type(pay, UseIntegralActivity.class, R.id.content_my_integral__num, R.id.content_my_integral__confirm, "5");
        assertEquals("- ¥ 5.00", text(pay, R.id.content_pay_order__integral_price));
        assertEquals("¥ 184.00", text(pay, R.id.content_pay_order__price));

        pay.findViewById(R.id.content_pay_order__alipay_radio_layout).performClick();
        pay.findViewById(R.id.content_pay_order__pay).performClick();
        // Alipay answers with a failure here. The order records pay type 2, 5 points and payStatus
        // 0, and the pay screen stays open.
        await("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, order().path("payTypeId").asInt());
        assertEquals(5, order().path("credit").asInt());
        assertEquals(0, order().path("payStatus").asInt());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aGiftPaidThroughWeChatIsPolledToThePaidPageWhichSharesToAFriendAndGoesBackHome() {
        signInNew();
        SendGiftActivity send = SendGiftTest.giftForm(3);
        send.findViewById(R.id.content_send_gift__leave_word_layout).performClick();
        type(send, AddWordsActivity.class, R.id.content_add_words__words, "生日快乐");
        send.findViewById(R.id.content_send_gift__next).performClick();
        await("the gift order", send::isFinishing);
        SelectPayMethodActivity pay = next(SelectPayMethodActivity.class);
        // The tracking row shows for a gift order and stays hidden for a cart purchase.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.content_pay_order_tracking).getVisibility());

        pay.findViewById(R.id.content_pay_order__wechat_radio_layout).performClick();
        pay.findViewById(R.id.content_pay_order__pay).performClick();
        // The WeChat answer arrives as a started screen. The first one closes itself at once while
        // the pay screen waits.
        await("WeChat's answer", () -> asked() != null);
        Intent answer = asked();
        assertTrue(next(WXPayEntryActivity.class).isFinishing());
        assertFalse(pay.isFinishing());
        assertEquals(1, order().path("payTypeId").asInt());

        // The order is marked paid on the server before the answer is delivered, so the status
        // poll finds it paid.
        OrderApi.markPaid(server, SelectPayMethodActivity.orderId);
        BaseResp paid = new BaseResp(5);
        // The answer intent is started again with a response object under "wx_resp", and the entry
        // screen closes once the paid status is seen.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra("wx_resp", paid)).setup().get();
        await("the paid status", wx::isFinishing);
        assertTrue(pay.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        PayEndActivity end = next(PayEndActivity.class);
        assertEquals("支付成功", text(end, R.id.content_mall_pay_end_status));
        assertEquals(View.VISIBLE, end.findViewById(R.id.content_mall_pay_end__track).getVisibility());

        end.findViewById(R.id.content_mall_pay_end__share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The count of sent requests is taken first, so only a request from this tap satisfies the
        // wait.
        int sent = WXAPIFactory.SENT.size();
        popup.getContentView().findViewById(R.id.popupwindows_friend).performClick();
        await("the share", () -> WXAPIFactory.SENT.size() > sent);
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        // Scene 0 sends to a single chat, and the shared page is the order's share url.
        assertEquals(0, req.scene);
        assertEquals(order().path("share").path("url").asText(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        end.findViewById(R.id.content_mall_pay_end__back_home).performClick();
        assertEquals("商城", next(MainActivity.class).getIntent().getStringExtra("flag"));
        server.db.get("gifts", order().path("giftId").asLong()).putNull("presentTime"); // keeps the shared Find feed as seeded
    }

    @Test
    public void theCouponAndThePointsCanBeTakenOffAgainAndACouponUsedMeanwhileIsRefused() {
        long uid = signInNew();
        server.db.get("users", uid).put("points", 1000);
        card(uid, 1000);
        SelectPayMethodActivity pay = payScreen(uid, 3, 300, 1);
        pickCoupon(pay, () -> { });
        awaitText("the coupon", pay.findViewById(R.id.content_pay_order__price), "¥ 189.00");
        // Removing the coupon returns the price to ¥199.00, resets its line to "未使用" and drops
        // cardId from the order.
        pay.findViewById(R.id.content_pay_order__coupon_delete).performClick();
        awaitText("no coupon", pay.findViewById(R.id.content_pay_order__price), "¥ 199.00");
        assertEquals("- ¥ 0.00", text(pay, R.id.content_pay_order__coupon_price));
        assertEquals("未使用", text(pay, R.id.content_pay_order__select_coupon));
        assertFalse(order().has("cardId"));

        pay.findViewById(R.id.content_pay_order__select_integral_layout).performClick();
        type(pay, UseIntegralActivity.class, R.id.content_my_integral__num, R.id.content_my_integral__confirm, "5");
        assertEquals("¥ 194.00", text(pay, R.id.content_pay_order__price));
        // Removing the points likewise returns the price to ¥199.00.
        pay.findViewById(R.id.content_pay_order__integral_delete).performClick();
        assertEquals("¥ 199.00", text(pay, R.id.content_pay_order__price));
        assertEquals("未使用", text(pay, R.id.content_pay_order__select_integral));

        // The coupon is marked status 2 after it is listed and before it is picked. The server
        // refuses it with a toast and the price stays.
        pickCoupon(pay, () -> server.db.where("cards", c -> c.path("userId").asLong() == uid).get(0).put("status", 2));
        await("the refusal", () -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥ 199.00", text(pay, R.id.content_pay_order__price));
    }

    @Test
    public void pointsPickedAgainOrBeforeACouponLeaveTheRightCashDueWhenTakenOff() {
        long uid = signInNew();
        server.db.get("users", uid).put("points", 1000);
        card(uid, 1000);
        SelectPayMethodActivity pay = payScreen(uid, 3, 300, 1);
        pay.findViewById(R.id.content_pay_order__select_integral_layout).performClick();
        type(pay, UseIntegralActivity.class, R.id.content_my_integral__num, R.id.content_my_integral__confirm, "5");
        pay.findViewById(R.id.content_pay_order__select_integral_layout).performClick();
        // A second points entry replaces the first, so 199 − 3 = 196, not 191.
        type(pay, UseIntegralActivity.class, R.id.content_my_integral__num, R.id.content_my_integral__confirm, "3");
        assertEquals("¥ 196.00", text(pay, R.id.content_pay_order__price));
        pickCoupon(pay, () -> { });
        // The coupon brings it to 196 − 10 = 186, and removing the points leaves 199 − 10 = 189.
        awaitText("the coupon", pay.findViewById(R.id.content_pay_order__price), "¥ 186.00");
        pay.findViewById(R.id.content_pay_order__integral_delete).performClick();
        assertEquals("¥ 189.00", text(pay, R.id.content_pay_order__price));
    }

    @Test
    public void anOrderTheCouponCoversGoesStraightToTheStatusPollWhichAsksTwentyTimesThenShowsItUnpaid() throws InterruptedException {
        long uid = signInNew();
        // A ¥100.00 coupon covers the whole price, so nothing is left to pay.
        long card = card(uid, 10000);
        SelectPayMethodActivity pay = payScreen(uid, 15, 1500, 1);
        pickCoupon(pay, () -> { });
        awaitText("nothing to pay", pay.findViewById(R.id.content_pay_order__price), "¥ 0.00");
        // With nothing to pay, no payment app is used and the screen goes straight to the status
        // poll.
        pay.findViewById(R.id.content_pay_order__pay).performClick();
        awaitClosed(pay);
        // The times field counts the status requests; it reads 20 when the poll gives up on an
        // unpaid order.
        assertEquals(20, (int) ReflectionHelpers.getField(pay, "times"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", next(PayEndActivity.class).getIntent().getStringExtra("payStatus"));
        // Nothing else is pending once next(...) has taken the result page.
        assertEquals(null, asked());
        // No pay type is recorded, and the coupon stays on the order.
        assertEquals(0, order().path("payTypeId").asInt());
        assertEquals(card, order().path("cardId").asLong());
        assertEquals(0, order().path("payStatus").asInt());
    }

    @Test
    public void aWeChatAnswerForAnUnpaidOrderIsPolledEighteenTimesThenShowsTheFailedPage() throws InterruptedException {
        SelectPayMethodActivity pay = payScreen(signInNew(), 3, 300, 1);
        // No method is tapped, and the pay button still goes through WeChat.
        pay.findViewById(R.id.content_pay_order__pay).performClick();
        await("WeChat's answer", () -> asked() != null);
        Intent answer = asked();
        next(WXPayEntryActivity.class);
        // The answer is for an order never marked paid, so every poll finds it unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra("wx_resp", new BaseResp(5))).setup();
        long start = System.currentTimeMillis();
        awaitClosed(pay);
        // More than 17 s of wall-clock time pass, so the poll's waits run in real time and not
        // only on the looper clock this loop advances.
        assertTrue(System.currentTimeMillis() - start > 17000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PayEndActivity end = next(PayEndActivity.class);
        assertEquals("支付失败", text(end, R.id.content_mall_pay_end_status));
        ImageView image = end.findViewById(R.id.content_mall_pay_end_status_image);
        // The failed page shows the failure image and hides both share and tracking.
        assertEquals(R.mipmap.pay_end_faile, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, end.findViewById(R.id.content_mall_pay_end__share).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.content_mall_pay_end__track).getVisibility());
    }

    /** Runs the main looper, its clock a little ahead each time, until the pay screen closes or 30 s pass. */
    private static void awaitClosed(SelectPayMethodActivity pay) throws InterruptedException {
        // awaitClosed returns after 30 s even if the screen is still open, and the caller's
        // assertions then fail.
        long start = System.currentTimeMillis();
        while (!pay.isFinishing() && System.currentTimeMillis() - start < 30000) {
            // Advancing the looper by 100 ms runs any delayed posts that are due. The short real
            // sleep gives background threads time to post back.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
