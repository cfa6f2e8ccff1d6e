/*
 * Drives the product page under Robolectric against the test server's tables, starting from a tap
 * on the mall grid, a link, or an intent with an id. fromMall chains fromGrid, which taps a grid
 * row and takes the started page, with loaded, which waits for the product name, and every test
 * reads the page only after that wait. sendAsGift and cart() check the page's choice from the
 * outside: the first reads the SendGiftModel put into the send screen's intent, the second reads
 * the user's cart rows on the server. The last test edits product 1's rows in the shared server
 * and puts them back in a finally block.
 */
package com.elvilio.ixrolix.mall;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.SendGiftActivity;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GiftDetailTest extends MallBase {

    static GiftDetailActivity fromMall(MainActivity main, int row) {
        return loaded(fromGrid(main, row).get());
    }

    /**
     * Returns the controller rather than the activity so that a test can later finish the page and
     * hand it back to MainActivity, as the favourite test does.
     */
    static ActivityController<GiftDetailActivity> fromGrid(MainActivity main, int row) {
        tap(main.findViewById(R.id.fragment_mall_pager__gridview), row, R.id.item_mall_gift__parent);
        return open(GiftDetailActivity.class);
    }

    /**
     * The wait ends when either name view has text. The web-layout test reads its specs from
     * sku_parent2 instead of sku_parent, so both name views are accepted.
     */
    static GiftDetailActivity loaded(GiftDetailActivity detail) {
        await("the product", () -> ((TextView) detail.findViewById(R.id.content_gift_detail__name)).length() > 0
                || ((TextView) detail.findViewById(R.id.content_gift_detail__name2)).length() > 0);
        return detail;
    }

    /**
     * The SendGiftActivity intent is only inspected, never opened, so the SKU ids and prices the
     * page chose can be checked directly.
     */
    static SendGiftModel sendAsGift(GiftDetailActivity detail) {
        detail.findViewById(R.id.content_gift_detail__send_friends).performClick();
        return (SendGiftModel) started(SendGiftActivity.class).getSerializableExtra("sendGiftModel");
    }

    /**
     * Idling first lets the views redrawn after a spec tap settle before their texts are joined;
     * the expected strings end each text with "|".
     */
    static String shown(GiftDetailActivity detail) {
        ShadowLooper.idleMainLooper();
        return texts(detail.findViewById(R.id.content_gift_detail__scrollview));
    }

    /**
     * userId is read from the prefs on each call, so the rows always belong to whoever signed in
     * last.
     */
    static List<ObjectNode> cart() {
        long user = Long.parseLong(pref("userId"));
        return server.db.where("carts", r -> r.path("userId").asLong() == user);
    }

    @Test
    public void aProductShowsItsPricesSpecsAndParametersAndThePickedSpecGoesToTheGiftAndTheCart() {
        signIn(newUser());
        MainActivity main = mall();
        GiftDetailActivity detail = fromMall(main, 0);
        assertEquals("¥ 259.0|¥ 299.00|优惠|冬季特惠，限时直降|北欧羊毛毯|颜色|米白|灰蓝|尺寸|130×170cm|150×200cm|产品参数|颜色|米白|"
                + "材质|新西兰羊毛|产地|内蒙古|精选新西兰羊毛，柔软亲肤，轻盈保暖。|", shown(detail));

        // the size of row 2: the colour, price and parameters stay those of 米白
        tap(spec(detail, R.id.content_gift_detail__sku_parent, 1), 1, R.id.item_mall_specification_item__parent);
        SendGiftModel gift = sendAsGift(detail);
        // The colour row still holds 米白 (100), and the tap picked index 1 of the size row,
        // 150×200cm (111). The colour tap later shows 灰蓝 to be 101.
        assertArrayEquals(new long[]{100, 111}, gift.getGoods().get(0).getSku());
        // The list price is in cents, 299.00 × 100 = 29900, while the discount price 259.0 is a
        // plain double.
        assertEquals(29900, gift.getGoodsPrice());
        assertEquals(259.0, gift.getGoodsDisPrice(), 0);
        // The spec name and value reported are those of the row tapped last, here the size row;
        // after the colour tap they become 颜色 灰蓝.
        assertEquals("尺寸 150×200cm", gift.getGoodsSpeciName() + " " + gift.getGoodsSpeci());
        detail.findViewById(R.id.content_gift_detail__add_cart).performClick();
        TextView badge = detail.findViewById(R.id.content_gift_detail__my_cart_num);
        await("the cart badge", () -> "1".equals(badge.getText().toString()));
        // The server holds one cart row with the same two ids the gift carried.
        assertEquals(1, cart().size());
        assertEquals("[100,111]", cart().get(0).get("sku").toString());
        // MainActivity is still alive under the product page, and its toolbar badge follows the
        // add as well.
        TextView mallBadge = main.findViewById(R.id.base_toolbar__right_num);
        await("the mall's badge", () -> "1".equals(mallBadge.getText().toString()));

        // the colour of row 1 sets the price and parameters of 灰蓝
        tap(spec(detail, R.id.content_gift_detail__sku_parent, 0), 1, R.id.item_mall_specification_item__parent);
        String shown = shown(detail);
        // With 灰蓝 the text jumps from the price straight to the name, so no 优惠 lines are shown,
        // and the parameters switch to that colour.
        assertTrue(shown, shown.startsWith("¥ 359.00|北欧羊毛毯|") && shown.contains("|产品参数|颜色|灰蓝|"));
        gift = sendAsGift(detail);
        assertArrayEquals(new long[]{101, 111}, gift.getGoods().get(0).getSku());
        assertEquals(35900, gift.getGoodsPrice());
        // With no discount, goodsDisPrice is 0 and the list price becomes 359.00 × 100 = 35900.
        assertEquals(0, gift.getGoodsDisPrice(), 0);
        assertEquals("颜色 灰蓝", gift.getGoodsSpeciName() + " " + gift.getGoodsSpeci());
    }

    @Test
    public void aFavouriteSetOnTheProductPageGoesBackToTheMallGrid() {
        signIn(newUser());
        MainActivity main = mall();
        ActivityController<GiftDetailActivity> page = fromGrid(main, 0);
        GiftDetailActivity detail = loaded(page.get());
        detail.findViewById(R.id.content_gift_detail__collect_layout).performClick();
        awaitToast("已收藏");
        // The heart icon switches at once, and one favourite row for product 1, the product in
        // grid row 0, exists on the server.
        assertEquals(R.mipmap.collect_select, icon(detail.findViewById(R.id.content_gift_detail__collect)));
        long user = Long.parseLong(pref("userId"));
        assertEquals(1, server.db.where("favorites", f -> f.path("userId").asLong() == user && f.path("goodId").asLong() == 1).size());
        detail.findViewById(R.id.base_toolbar__left).performClick();
        assertTrue(detail.isFinishing());
        // close comes from AppTest. After the finished page is handed back, the grid's row 0 shows
        // the selected heart without any other tap.
        close(page, main);
        RecyclerView grid = main.findViewById(R.id.fragment_mall_pager__gridview);
        assertEquals(R.mipmap.collect_select, icon(row(grid, 0).findViewById(R.id.item_mall_gift__collection)));
    }

    @Test
    public void loggedOutActionsAskToLogInAndTheBannerAndCartIconOpenTheirScreens() {
        // No one is signed in, so the add-to-cart click below opens the login screen instead of
        // calling the server.
        GiftDetailActivity detail = fromMall(mall(), 0);
        detail.findViewById(R.id.content_gift_detail__add_cart).performClick();
        Intent login = started(LoginActivity.class);
        // isPager names the screen that asked for the login.
        assertEquals("GiftDetailActivity", login.getStringExtra("isPager"));
        assertTrue(cartIsEmptyAfterLogin(detail, login));

        // The banner's first child is the pager; clicking its first page opens the image browser
        // at position 0 with both image URLs of product 1.
        ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.content_gift_detail__banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent images = started(BrowseImageViewActivity.class);
        assertEquals(0, images.getIntExtra("position", -1));
        assertEquals(Arrays.asList(server.url() + "img/p1_0.png", server.url() + "img/p1_0b.png"), images.getSerializableExtra("imageUrl"));

        // The user is signed in by then, because cartIsEmptyAfterLogin signed one in.
        detail.findViewById(R.id.content_gift_detail__my_cart_layout).performClick();
        started(ShoppingCartActivity.class);
    }

    /** The login screen answers success: the page reads the flag again and asks for the (empty) cart's count. */
    static boolean cartIsEmptyAfterLogin(GiftDetailActivity detail, Intent login) {
        // A fresh user is signed in before the result arrives, so the count the page reloads is
        // that of an empty cart.
        signIn(newUser());
        Shadows.shadowOf(detail).receiveResult(login, 25, new Intent().putExtra("isSuccess", true));
        // Idling runs the reload so that the badge's visibility can be read.
        ShadowLooper.idleMainLooper();
        return detail.findViewById(R.id.content_gift_detail__my_cart_num).getVisibility() == View.GONE;
    }

    @Test
    public void aSpecOutOfStockShowsTheNoticeStateAndTheServersRefusalIsShown() {
        signIn(newUser());
        GiftDetailActivity detail = fromMall(mall(), 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_gift_detail__send_friends).getVisibility());
        // Index 1 of the first spec row is out of stock: the notice state shows and
        // send-to-friends hides.
        tap(spec(detail, R.id.content_gift_detail__sku_parent, 0), 1, R.id.item_mall_specification_item__parent);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_gift_detail__notify_ing).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.content_gift_detail__send_friends).getVisibility());
        // The add request is still sent; the server refuses it with 库存不足 and no cart row is
        // created.
        detail.findViewById(R.id.content_gift_detail__add_cart).performClick();
        awaitToast("库存不足");
        assertTrue(cart().isEmpty());
    }

    @Test
    public void aLinkOpensItsProductAndAnUnknownProductClosesWithTheServersMessage() {
        // The page is built straight from a VIEW intent, and the name 羽绒被 shows it took product id
        // 5 from the link's last segment.
        GiftDetailActivity linked = loaded(Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("MarkorhomeIxrolixApp://sgd/5"))).setup().get());
        assertEquals("羽绒被", ((TextView) linked.findViewById(R.id.content_gift_detail__name)).getText().toString());

        // No product has id 999, so the page shows the server's message and finishes itself.
        GiftDetailActivity unknown = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent().putExtra("goodId", 999L)).setup().get();
        awaitToast("不存在: products 999");
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void aProductWithItsOwnPageShowsItInTheWebLayoutAndKeepsThePickedSpec() {
        String page = server.url() + "img/page1.png";
        // Each item of product 1's first spec row gets the same page URL, so any pick leads to the
        // web layout.
        for (JsonNode item : server.db.find("products", 1).path("sku").path(0).path("items")) ((ObjectNode) item).put("extendUrl", page);
        try {
            signIn(newUser());
            GiftDetailActivity detail = fromMall(mall(), 0);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.content_gift_detail__scrollViewcontainer).getVisibility());
            assertEquals(View.GONE, detail.findViewById(R.id.content_gift_detail__scrollview).getVisibility());
            assertEquals(page, Shadows.shadowOf((WebView) detail.findViewById(R.id.ysnowswebview)).getLastLoadedUrl());
            // In this layout the spec rows sit under sku_parent2, and the picked spec still
            // reaches both the gift and the cart.
            tap(spec(detail, R.id.content_gift_detail__sku_parent2, 1), 1, R.id.item_mall_specification_item__parent);
            assertArrayEquals(new long[]{100, 111}, sendAsGift(detail).getGoods().get(0).getSku());
            detail.findViewById(R.id.content_gift_detail__add_cart).performClick();
            await("the cart line", () -> cart().size() == 1);
            assertEquals("[100,111]", cart().get(0).get("sku").toString());
        } finally {
            // This runs even if an assertion fails, because later tests share the same server
            // rows.
            for (JsonNode item : server.db.find("products", 1).path("sku").path(0).path("items")) ((ObjectNode) item).put("extendUrl", "");
        }
    }
}
