/*
 * Exercises the mall tab of MainActivity: the banner and the paged goods grid with load-more and
 * refresh, routing of banner links by their kind, the grid's favourite heart, the toolbar's cart
 * badge and buttons, and the offline retry. Each test opens the tab through MallBase.mall(), which
 * waits for the first page, and reads rows through row(), which scrolls and lays them out. Rows
 * added to the shared server tables are removed again before the test ends.
 */
package com.elvilio.ixrolix.mall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.WebviewActivity;
import com.elvilio.ixrolix.activity.home.HomeMallActivity;
import com.elvilio.ixrolix.activity.mall.CategoryActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.SearchMallActivity;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.activity.my.MyOrderInfoActivity;
import com.elvilio.ixrolix.content.MallPagerContent;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MallTabTest extends MallBase {

    /**
     * The price text of grid row i, after scrolling so the row is laid out.
     */
    static String price(RecyclerView grid, int i) {
        return ((TextView) row(grid, i).findViewById(R.id.item_mall_gift__price)).getText().toString();
    }

    @Test
    public void theMallTabShowsTheBannerAndGoodsLoadsMoreWhileThereIsMoreAndRefreshReloadsTheFirstPage() {
        MainActivity main = mall();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_mall_pager__banner)).getChildAt(0);
        // The pager holds one page per row of the banners table.
        assertEquals(server.db.table("banners").size(), banner.getAdapter().getCount());
        RecyclerView grid = main.findViewById(R.id.fragment_mall_pager__gridview);
        // Pages hold 10 goods: the first load gives 10, two more loads give 20 and then 27, so the
        // third page holds the remaining 7.
        assertEquals(10, size(grid));
        assertEquals("¥ 259.0", price(grid, 0));
        assertEquals("¥ 499.00", price(grid, 1));
        more(grid, 20);
        more(grid, 27);
        assertEquals("¥ 699.00", price(grid, 26));
        ((MallPagerContent) main.findViewById(R.id.main__mall)).onRefresh();
        await("the first page again", () -> size(grid) == 10);
    }

    /** Taps banner page i (the pager keeps its pages in no fixed order, so the page is found by its position). */
    static void tapBanner(MainActivity main, int i) throws Exception {
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_mall_pager__banner)).getChildAt(0);
        // Switching without animation and then idling creates and lays out page i before its child
        // is searched.
        pager.setCurrentItem(i, false);
        ShadowLooper.idleMainLooper();
        // ViewPager keeps each page's position in a non-public LayoutParams field, so it is read
        // by reflection.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (position.getInt(pager.getChildAt(c).getLayoutParams()) == i) pager.getChildAt(c).performClick();
        }
    }

    /**
     * A banner row not yet inserted, with a fixed image and the given action link; the caller
     * inserts it.
     */
    static ObjectNode banner(String link) {
        return server.db.table("banners").objectNode().put("imageUrl", server.url() + "img/banner1.png").put("actionUrl", link);
    }

    @Test
    public void bannerLinksOpenTheScreenOfTheirKind() throws Exception {
        // The two inserted banners come after the seeded ones, as pages 4 and 5.
        ObjectNode order = server.db.insert("banners", banner("MarkorhomeIxrolixApp://sod/7"));
        ObjectNode other = server.db.insert("banners", banner("MarkorhomeIxrolixApp://mwlc/3"));
        try {
            MainActivity main = mall();
            tapBanner(main, 0);
            // The seeded pages open, in turn, HomeMallActivity with theme "1", the product page
            // for id 5, and a web view of the banner's own page.
            assertEquals("1", started(HomeMallActivity.class).getStringExtra("theme"));
            tapBanner(main, 1);
            assertEquals(5, started(GiftDetailActivity.class).getLongExtra("goodId", -1));
            tapBanner(main, 2);
            assertEquals(server.url() + "img/banner3_page.png", started(WebviewActivity.class).getStringExtra("url"));
            tapBanner(main, 4);
            // Page 4's link carries order 7, which arrives as orderId with flag 1.
            Intent orderInfo = started(MyOrderInfoActivity.class);
            assertEquals(7, orderInfo.getLongExtra("orderId", -1));
            assertEquals(1, orderInfo.getIntExtra("flag", -1));
            tapBanner(main, 5);
            // Page 5's link kind starts no screen at all.
            assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // The inserted banners are removed by id so that other tests see only the seeded ones.
            server.db.remove("banners", order.path("id").asLong());
            server.db.remove("banners", other.path("id").asLong());
        }
    }

    @Test
    public void aGridHeartAsksToLogInFirstThenTogglesTheFavourite() {
        MainActivity main = mall();
        RecyclerView grid = main.findViewById(R.id.fragment_mall_pager__gridview);
        // Logged out, the heart on row 2 opens the login screen with isPager set to
        // MallPagerContent.
        tap(grid, 2, R.id.item_mall_gift__collection);
        Intent login = started(LoginActivity.class);
        assertEquals("MallPagerContent", login.getStringExtra("isPager"));

        signIn(newUser());
        // The success result goes back to MainActivity, so the next heart tap reaches the server.
        Shadows.shadowOf(main).receiveResult(login, 25, new Intent().putExtra("isSuccess", true));
        long user = Long.parseLong(pref("userId"));
        tap(grid, 2, R.id.item_mall_gift__collection);
        awaitToast("已收藏");
        // Row 2 holds product 3, and it now has one favourite row for this user.
        assertEquals(1, server.db.where("favorites", f -> f.path("userId").asLong() == user && f.path("goodId").asLong() == 3).size());
        assertEquals(R.mipmap.collect_select, icon(row(grid, 2).findViewById(R.id.item_mall_gift__collection)));
        tap(grid, 2, R.id.item_mall_gift__collection);
        awaitToast("已取消收藏");
        // A second tap removes the favourite, leaving the user with none.
        assertEquals(0, server.db.where("favorites", f -> f.path("userId").asLong() == user).size());
        assertEquals(R.mipmap.collect_default, icon(row(grid, 2).findViewById(R.id.item_mall_gift__collection)));
    }

    @Test
    public void theToolbarShowsTheCartCountAndOpensCategoriesSearchAndTheCartLoggedInOnly() {
        MainActivity main = mall();
        View cart = main.findViewById(R.id.base_toolbar__right);
        TextView badge = main.findViewById(R.id.base_toolbar__right_num);
        assertEquals(View.GONE, badge.getVisibility());
        cart.performClick();
        assertEquals("MallPagerContent", started(LoginActivity.class).getStringExtra("isPager"));

        signIn(newUser());
        // The cart line is inserted straight into the server with num 2, so the badge shows the
        // quantity 2 from a single line.
        ObjectNode line = server.db.insert("carts", server.db.table("carts").objectNode()
                .put("userId", Long.parseLong(pref("userId"))).put("goodId", 3).put("num", 2));
        // Leaving the tab and coming back makes the mall fetch the count again.
        main.findViewById(R.id.main__tab_home).performClick();
        main.findViewById(R.id.main__tab_mall).performClick();
        await("the cart count", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        cart.performClick();
        started(ShoppingCartActivity.class);
        server.db.remove("carts", line.path("id").asLong());

        main.findViewById(R.id.base_toolbar__left_text).performClick();
        assertEquals(0, started(CategoryActivity.class).getIntExtra("flag", -1));
        main.findViewById(R.id.base_toolbar__search).performClick();
        started(SearchMallActivity.class);
        main.findViewById(R.id.base_toolbar__search_layout).performClick();
        started(SearchMallActivity.class);
        // The back key on the main screen also opens CategoryActivity with flag 0, the same as the
        // left toolbar text.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, started(CategoryActivity.class).getIntExtra("flag", -1));
    }

    @Test
    public void offlineTheTabOffersARetryAndLoadMoreEndsWithTheNotLoadingFooter() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main__tab_mall).performClick();
        View retry = main.findViewById(R.id.main__mall).findViewById(R.id.no_wifi__layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Offline, the tab shows the no-network layout and hides the refresh layout.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_mall_pager__refresh).getVisibility());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        RecyclerView grid = main.findViewById(R.id.fragment_mall_pager__gridview);
        await("the goods", () -> grid.getAdapter() != null && size(grid) == 10);
        assertEquals(View.GONE, retry.getVisibility());
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // Row 10 is the footer, which makes 11 adapter items for 10 goods; scrolling to it starts
        // a load-more.
        row(grid, 10);
        // This is the same 1 s load-more delay that more() lets pass.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Offline, the load adds no goods, and the footer stays as the 11th item.
        assertEquals(10, size(grid));
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals("网络不可用，请检查网络设置", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
