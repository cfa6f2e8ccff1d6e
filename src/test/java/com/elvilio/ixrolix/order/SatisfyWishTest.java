/*
 * Drives the wish-satisfying flow against the test server: wish() seeds a wish owned by a fresh
 * user with one line, satisfy() opens that line's detail screen and taps through to the form, and
 * fill() enters the giver's name and phone through the info screen. The first test follows a valid
 * form to the pay screen and checks the stored order. The second checks the form's local input
 * checks, then a refusal from the server for a line that already has a giver.
 */
package com.elvilio.ixrolix.order;

import android.content.Intent;
import android.view.View;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddSendInfoActivity;
import com.elvilio.ixrolix.activity.mall.SatisfyHerActivity;
import com.elvilio.ixrolix.activity.mall.SelectPayMethodActivity;
import com.elvilio.ixrolix.activity.mall.WishGoodsDetailActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SatisfyWishTest extends OrderScreens {

    /** A wish of a new user, under way, with one line (product 24, 中号) given by giver (0: none); returns {wishId, wish-good id}. */
    static long[] wish(long giver) {
        String phone = newUser();
        // newUser yields only a phone number, so the owner's id is found by matching that phone in
        // the users table, taking the first match.
        long owner = server.db.where("users", u -> phone.equals(u.path("phone").asText())).get(0).path("id").asLong();
        // The wish-good id is taken before the insert so the same value can be written into the
        // good's wishGoodId and returned as the second element.
        long line = server.db.nextId();
        ObjectNode w = J.objectNode().put("userId", owner).put("title", "求暖房礼").put("status", 2);
        w.putObject("address").put("userName", "阿青").put("phone", phone).put("area", "浙江省杭州市西湖区").put("detail", "文三路90号");
        ObjectNode e = w.putArray("goods").addObject().put("userId", giver);
        // The price is in hundredths: 11900 appears as ¥ 119.00 on both the form and the pay
        // screen.
        e.putObject("good").put("id", 24).put("name", "藤编收纳篮").put("imageUrl", server.db.image("p24")).put("price", 11900)
                .put("wishGoodId", line).put("status", 0);
        e.putArray("sku").add(2401);
        e.putArray("skuTip").addObject().put("name", "尺寸").put("item", "中号");
        return new long[]{server.db.insert("wishes", w).path("id").asLong(), line};
    }

    /** The wish's line as WishDetail opens it ({wishId, goodId: the wish-good id}), then "satisfy". */
    static SatisfyHerActivity satisfy(long[] wish) {
        WishGoodsDetailActivity detail = Robolectric.buildActivity(WishGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishGoodsDetailActivity.class).putExtra("wishId", wish[0]).putExtra("goodId", wish[1])).setup().get();
        View button = detail.findViewById(R.id.content_gift_detail__satisfy);
        // The satisfy button is tapped only once it is visible, which the test takes as the
        // product having loaded.
        await("the wish's product", () -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        return next(SatisfyHerActivity.class);
    }

    static void fill(SatisfyHerActivity her, String name, String phone) {
        her.findViewById(R.id.content_satisfy_her__name_layout).performClick();
        assertEquals(35, asked().getIntExtra("flag", 0));
        type(her, AddSendInfoActivity.class, R.id.content_add_send_info__info, name);
        her.findViewById(R.id.content_satisfy_her__phone_layout).performClick();
        assertEquals(36, asked().getIntExtra("flag", 0));
        type(her, AddSendInfoActivity.class, R.id.content_add_send_info__info, phone);
    }

    @Test
    public void satisfyingAWishLineWithNameAndPhoneMakesAWishOrderToTheOwnersAddressOnThePayScreen() {
        long uid = signInNew();
        long[] wish = wish(0);
        SatisfyHerActivity her = satisfy(wish);
        // The pager shows the product name and its price, 11900 shown as ¥ 119.00.
        assertEquals("藤编收纳篮|¥ 119.00|", texts(her.findViewById(R.id.content_satisfy_her__viewpager)));
        fill(her, "小林", "13800001111");
        her.findViewById(R.id.content_satisfy_her__next).performClick();
        // The form finishing is the sign that the order was accepted.
        await("the wish order", her::isFinishing);
        SelectPayMethodActivity pay = next(SelectPayMethodActivity.class);
        // The pay screen's static orderId names the new order, so the stored row can be read back.
        ObjectNode order = server.db.get("orders", SelectPayMethodActivity.orderId);
        assertEquals(uid, order.path("userId").asLong());
        assertEquals(1, order.path("orderType").asInt());
        assertEquals(wish[0], order.path("wishId").asLong());
        assertEquals(wish[1], order.path("wishGoodId").asLong());
        // The order keeps the giver's typed name and phone, while addr carries the wish owner's
        // address set up in wish().
        assertEquals("小林", order.path("userName").asText());
        assertEquals("13800001111", order.path("phone").asText());
        assertEquals("阿青", order.path("addr").path("userName").asText());
        assertEquals("¥ 119.00", text(pay, R.id.content_pay_order__price));
        // The integral row stays hidden for this order.
        assertEquals(View.GONE, pay.findViewById(R.id.content_pay_order__select_integral_layout).getVisibility());
    }

    @Test
    public void aWishOrderNeedsANameAndAnElevenDigitPhoneAndALineAlreadyGivenIsRefusedByTheServer() {
        signInNew();
        // wish(1) seeds the line as already given by user 1, so a form that passes the local
        // checks is still refused.
        SatisfyHerActivity her = satisfy(wish(1));
        her.findViewById(R.id.content_satisfy_her__next).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone fails the local check, giving the wrong-phone toast.
        fill(her, "小林", "1380000");
        her.findViewById(R.id.content_satisfy_her__next).performClick();
        assertEquals("手机号码不对", ShadowToast.getTextOfLatestToast());
        fill(her, "小林", "13800001111");
        her.findViewById(R.id.content_satisfy_her__next).performClick();
        // The refusal arrives later, so the test waits on the toast text instead of asserting it
        // at once.
        await("the refusal", () -> "该心愿已被满足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order leaves the form open for another try.
        assertFalse(her.isFinishing());
    }
}
