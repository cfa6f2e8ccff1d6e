/*
 * Exercises the coupon screen against the test server's "cards" table. Each test signs in, seeds
 * card rows for that user, and opens MyCouponActivity either from the My tab or directly with a
 * "flags" extra. From there it checks the three tab lists, the result handed back at checkout, and
 * binding a code through AddCouponActivity. Rows are found and clicked by their visible text
 * through find and tap. Child results reach the coupon screen through answer, so the child must
 * already be finishing when answer runs.
 */
package com.elvilio.ixrolix.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.AddCouponActivity;
import com.elvilio.ixrolix.activity.my.MyCouponActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CouponTest extends MyAppTest {
    /**
     * NOW is read once when the class loads, so every card in a run shares one reference time.
     * YEAR is 365 × 24 × 3600 × 1000 = 31,536,000,000 ms, which is past the int range, hence the
     * 365L that makes the product long.
     */
    static final long NOW = System.currentTimeMillis(), YEAR = 365L * 24 * 3600 * 1000;

    /**
     * Adds a row owned by the signed-in user, since me() reads the "userId" pref, so signIn must
     * come first. The row starts a year before NOW. It returns the live server node, so callers
     * can overwrite fields afterwards, as the code card below does with userId and code.
     */
    static ObjectNode card(String title, long amount, long endTime, int status) {
        ObjectNode card = server.db.table("cards").addObject();
        return card.put("id", server.db.nextId()).put("userId", me().path("id").asLong()).put("title", title).put("amount", amount)
                .put("startTime", NOW - YEAR).put("endTime", endTime).put("status", status);
    }

    /**
     * Builds the screen directly, skipping the My tab, so the caller picks the "flags" extra; a
     * null flags value still puts the key on the intent.
     */
    static MyCouponActivity coupons(String flags) {
        return Robolectric.buildActivity(MyCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)
                .putExtra("flags", flags)).setup().get();
    }

    @Test
    public void theThreeTabsListTheUsersCouponsByStatusAndABoundCodeJoinsTheUnusedOnes() {
        signIn(newUser());
        card("未用券", 1000, NOW + YEAR, 1);
        card("已用券", 2000, NOW + YEAR, 2);
        // Same status 1 as the unused card but it ended a second before NOW; the test expects it
        // under the expired tab, so that tab's split depends on endTime, not status alone.
        card("过期券", 3000, NOW - 1000, 1);
        // userId 0 leaves this card with no owner, so it appears in no list until its code is
        // bound.
        ObjectNode free = card("码券", 500, NOW + YEAR, 1).put("userId", 0).put("code", "J14CODE");
        myTab().findViewById(R.id.fragment_my__coupon_layout).performClick();
        MyCouponActivity coupons = next(MyCouponActivity.class);
        View unused = coupons.findViewById(R.id.content_my_coupon__no_use), used = coupons.findViewById(R.id.content_my_coupon__use),
                expired = coupons.findViewById(R.id.content_my_coupon__overdue);
        // childId 0 makes tap click the row itself; opened without flags, a row click must not
        // close the screen.
        tap(unused, "未用券", 0);
        assertFalse(coupons.isFinishing());
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        // Amounts are shown divided by 100: 1000 appears as "¥ 10" and 3000 below as "¥ 30". The
        // dates run from startTime to endTime in yyyy.MM.dd.
        assertEquals("¥ 10|未用券|" + day.format(NOW - YEAR) + " - " + day.format(NOW + YEAR) + "|", texts(unused));

        coupons.findViewById(R.id.tablayout__use).performClick();
        await("card/my status 2", () -> find(used, "已用券") != null);
        coupons.findViewById(R.id.tablayout__overdue).performClick();
        await("card/my status 3", () -> find(expired, "过期券") != null);
        // Only the selected tab's list stays visible, so after moving to the expired tab the used
        // list is GONE.
        assertEquals(View.GONE, used.getVisibility());
        assertTrue(texts(expired).startsWith("¥ 30|过期券|"));

        coupons.findViewById(R.id.base_toolbar__right_text).performClick();
        AddCouponActivity add = next(AddCouponActivity.class);
        assertEquals(2, add.getIntent().getIntExtra("isCoupon", 0));
        ((EditText) add.findViewById(R.id.content_my_add_coupon__num)).setText(" j14code ");
        // The code was typed lowercase with spaces around it and the bind is still expected to
        // succeed against "J14CODE".
        add.findViewById(R.id.content_my_add_coupon__confirm).performClick();
        awaitToast("优惠券绑定成功!");
        // free is the server's own node, so this sees the bind move the card to the current user.
        assertEquals(me().path("id").asLong(), free.path("userId").asLong());
        // After the result comes back the screen shows the unused tab again and reloads it, which
        // is how the newly bound card appears.
        answer(coupons, add);
        assertEquals(View.VISIBLE, unused.getVisibility());
        assertEquals(View.GONE, expired.getVisibility());
        await("the unused tab reloaded", () -> find(unused, "码券") != null);
    }

    @Test
    public void atCheckoutTappingAnUnusedCouponReturnsItsIdAndAmount() {
        signIn(newUser());
        ObjectNode card = card("结算券", 1500, NOW + YEAR, 1);
        // The checkout case: flags "1" makes a row click finish the screen with a result instead
        // of staying open.
        MyCouponActivity coupons = coupons("1");
        tap(coupons.findViewById(R.id.content_my_coupon__no_use), "结算券", 0);
        // The price is handed back as the raw amount, 1500, not the divided value the list shows.
        assertEquals(25, Shadows.shadowOf(coupons).getResultCode());
        Intent result = Shadows.shadowOf(coupons).getResultIntent();
        assertEquals(card.path("id").asLong(), result.getLongExtra("cardId", 0));
        assertEquals(1500, result.getLongExtra("price", 0));
    }

    @Test
    public void anEmptyOrUnknownCodeIsRefusedAndBackingOutReturnsToTheSameTab() {
        signIn(newUser());
        MyCouponActivity coupons = coupons(null);
        View used = coupons.findViewById(R.id.content_my_coupon__use);
        coupons.findViewById(R.id.tablayout__use).performClick();
        coupons.findViewById(R.id.base_toolbar__right_text).performClick();
        AddCouponActivity add = next(AddCouponActivity.class);
        EditText code = add.findViewById(R.id.content_my_add_coupon__num);
        // The field is still empty here, which gives the first refusal; an unknown code gives the
        // second.
        add.findViewById(R.id.content_my_add_coupon__confirm).performClick();
        awaitToast("优惠码不能为空!");
        code.setText("NOSUCH");
        add.findViewById(R.id.content_my_add_coupon__confirm).performClick();
        awaitToast("优惠码不存在");
        assertFalse(add.isFinishing());

        // Backing out must still finish AddCouponActivity, or answer fails; the coupon screen then
        // keeps the used tab it had open.
        add.findViewById(R.id.base_toolbar__left).performClick();
        answer(coupons, add);
        assertEquals(View.VISIBLE, used.getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.content_my_coupon__no_use).getVisibility());
    }
}
