/*
 * Checks the wish-product page opened for one line of a wish, where isHaveUser decides whether the
 * line shows as satisfied or offers the satisfy button. wishLine builds the page from intent
 * extras and waits until the product is shown or the page has closed itself, so unknown lines can
 * be tested the same way. The satisfy button leads to SatisfyHerActivity for a signed-in user and
 * to the login screen otherwise.
 */
package com.elvilio.ixrolix.mall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.SatisfyHerActivity;
import com.elvilio.ixrolix.activity.mall.WishGoodsDetailActivity;
import com.elvilio.ixrolix.model.SendGiftModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WishGoodsDetailTest extends MallBase {

    /** The page as a wish's tile opens it: the wish line 1031 of wish 15 (the seed's 珐琅铸铁锅, 海军蓝 24cm). */
    static WishGoodsDetailActivity wishLine(long wishGoodId, boolean given) {
        WishGoodsDetailActivity page = Robolectric.buildActivity(WishGoodsDetailActivity.class, new Intent()
                .putExtra("goodId", wishGoodId).putExtra("wishId", 15L).putExtra("flag", 2).putExtra("isHaveUser", given)).setup().get();
        TextView name = page.findViewById(R.id.content_gift_detail__name);
        // Accepting isFinishing lets an unknown line return instead of waiting for a name that
        // never comes.
        await("the wished product", () -> name.length() > 0 || page.isFinishing());
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aWishedProductShowsItsChosenSpecAndSatisfyOpensTheFormForThatWish() {
        signIn(newUser());
        WishGoodsDetailActivity page = wishLine(1031, false);
        // Only the wished spec is shown, 海军蓝 24cm, with no spec rows to pick from.
        assertEquals("¥ 799.00|珐琅铸铁锅|颜色|海军蓝|24cm|锁水保温，炖煮更入味。|", texts(page.findViewById(R.id.content_gift_detail__scrollview)));
        page.findViewById(R.id.content_gift_detail__satisfy).performClick();
        Intent form = started(SatisfyHerActivity.class);
        assertEquals(15, form.getLongExtra("wishId", -1));
        assertEquals(1031, form.getLongExtra("wishGoodId", -1));
        SendGiftModel gift = (SendGiftModel) form.getSerializableExtra("sendGiftModel");
        assertEquals("珐琅铸铁锅", gift.getGoodsName());
        // The price is in cents: 799.00 × 100 = 79900. The goods id 14 is the product, unlike the
        // line id 1031.
        assertEquals(79900, gift.getGoodsPrice());
        assertEquals(14, gift.getGoods().get(0).getId());
        assertEquals("颜色 海军蓝", gift.getGoodsSpeciName() + " " + gift.getGoodsSpeci());
    }

    @Test
    public void aGivenLineShowsItIsSatisfiedLoggedOutSatisfyAsksToLogInAndAnUnknownLineCloses() {
        WishGoodsDetailActivity given = wishLine(1031, true);
        // isHaveUser true shows the satisfied mark in place of the satisfy button.
        assertEquals(View.VISIBLE, given.findViewById(R.id.content_gift_detail__have_satisfy).getVisibility());
        assertEquals(View.GONE, given.findViewById(R.id.content_gift_detail__satisfy).getVisibility());

        wishLine(1031, false).findViewById(R.id.content_gift_detail__satisfy).performClick();
        assertEquals("WishGoodsDetailActivity", started(LoginActivity.class).getStringExtra("isPager"));

        assertTrue(wishLine(999, false).isFinishing());
        awaitToast("心愿商品不存在");
    }
}
