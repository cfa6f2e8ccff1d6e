/*
 * Exercises the two theme pages, HomeMallActivity and HomeMallOneActivity, against the seeded test
 * server. The tests cover titles, image scaling, paging the product grid, opening product details,
 * favourites with and without a login, the offline retry, deep links and a missing JSON page. The
 * helpers share one pattern: await the adapter's data, idle the main looper so view holders are
 * bound, then read cells by adapter position. Favourites are checked both on screen, through the
 * heart drawable's resource id, and in the server's "favorites" table.
 */
package com.elvilio.ixrolix.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.home.HomeMallActivity;
import com.elvilio.ixrolix.activity.home.HomeMallOneActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ThemePagesTest extends AppTest {

    static <T extends Activity> T open(Class<T> page, String theme) {
        // The theme id is passed as a string extra, as the home cards pass it.
        return Robolectric.buildActivity(page, new Intent().putExtra("theme", theme)).setup().get();
    }

    /** The page's grid once it shows n products, laid out. */
    static RecyclerView grid(Activity page, int id, int n) {
        RecyclerView grid = page.findViewById(id);
        // The cast to the app's BaseAdapter exposes getData. The wait ends only when exactly n
        // items are loaded, so a count past n keeps it waiting.
        await(n + " products", () -> grid.getAdapter() != null && ((com.elvilio.ixrolix.adapter.BaseAdapter<?>) grid.getAdapter()).getData().size() == n);
        // Idling binds the view holders, because cell reads them by adapter position and gets null
        // for positions not yet bound.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    static View cell(RecyclerView grid, int position, int id) {
        // A position without a bound holder throws a NullPointerException here.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** the server's images are square, so an image scaled to the screen width is as high as wide */
    static void scaledToScreenWidth(View image) {
        // The width must be positive, so a layout still at its initial size does not count as
        // scaled.
        await("the image", () -> image.getLayoutParams().width > 0 && image.getLayoutParams().height == image.getLayoutParams().width);
    }

    static int heart(RecyclerView grid, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records which resource a drawable was created from, which shows whether the
        // selected or the default heart is set.
        return Shadows.shadowOf(((ImageView) cell(grid, position, R.id.item_mall_gift__collection)).getDrawable()).getCreatedFromResId();
    }

    static boolean favourite(long userId, long goodId) {
        return !server.db.where("favorites", f -> f.path("userId").asLong() == userId && f.path("goodId").asLong() == goodId).isEmpty();
    }

    static long userId(String phone) {
        // This scans the users table linearly and fails the test if no user has that phone.
        for (com.fasterxml.jackson.databind.JsonNode u : server.db.table("users")) if (phone.equals(u.path("phone").asText())) return u.path("id").asLong();
        throw new AssertionError(phone);
    }

    @Test
    public void aGoodsThemeShowsItsNameAndBannerPagesItsGridAndAProductOpensItsDetailAndAnEmptyOneShowsNoGoods() {
        HomeMallActivity page = open(HomeMallActivity.class, "1");
        // The first page holds 10 products.
        RecyclerView grid = grid(page, R.id.content_home_mall__gridview, 10);
        assertEquals("温暖冬日", ((TextView) page.findViewById(R.id.base_toolbar__text)).getText().toString());
        scaledToScreenWidth(page.findViewById(R.id.item_home_mall__parent));

        // Advancing the main looper by one second lets the load-more request run, which brings the
        // grid to 12.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid(page, R.id.content_home_mall__gridview, 12);

        cell(grid, 11, R.id.item_mall_gift__parent).performClick();
        ShadowActivity.IntentForResult detail = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GiftDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Product detail is started for a result with code 35. The intent carries the cell's
        // position, 11, and that product's id, 27.
        assertEquals(35, detail.requestCode);
        assertEquals(11, detail.intent.getIntExtra("position", -1));
        assertEquals(27L, detail.intent.getLongExtra("goodId", -1));
        assertFalse(page.findViewById(R.id.__no_status).isShown());

        // A copy of theme 1 is inserted under a new id with no goods. It is removed in the finally
        // block so the seeded table is left unchanged.
        ObjectNode empty = server.db.insert("themes", server.db.get("themes", 1).deepCopy().put("theme", "空主题"));
        try {
            HomeMallActivity none = open(HomeMallActivity.class, empty.path("id").asText());
            await("the no-goods view", () -> none.findViewById(R.id.__no_status).isShown());
        } finally {
            server.db.remove("themes", empty.path("id").asLong());
        }
    }

    @Test
    public void theHeartAsksToLogInFirstThenFavouritesAndUnfavouritesTheProduct() {
        pref("flag", "0");
        HomeMallActivity page = open(HomeMallActivity.class, "1");
        RecyclerView grid = grid(page, R.id.content_home_mall__gridview, 10);
        cell(grid, 1, R.id.item_mall_gift__collection).performClick();
        ShadowActivity.IntentForResult login = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(153, login.requestCode);
        // The login request names this page in "isPager", unlike "HomeContent" from the home tab.
        assertEquals("HomeMallActivity", login.intent.getStringExtra("isPager"));

        String phone = newUser();
        signIn(phone);
        // The login's answer is delivered by hand, with result code 25 and isSuccess set, before
        // the heart is tapped again.
        Shadows.shadowOf(page).receiveResult(login.intent, 25, new Intent().putExtra("isSuccess", true));
        cell(grid, 1, R.id.item_mall_gift__collection).performClick();
        // The first tap favourites product 2 and the second unfavourites it. Both the table and
        // the heart drawable follow each change.
        awaitToast("已收藏");
        assertTrue(favourite(userId(phone), 2));
        assertEquals(R.mipmap.collect_select, heart(grid, 1));
        cell(grid, 1, R.id.item_mall_gift__collection).performClick();
        awaitToast("已取消收藏");
        assertFalse(favourite(userId(phone), 2));
        assertEquals(R.mipmap.collect_default, heart(grid, 1));
    }

    @Test
    public void twoHeartsTappedBeforeEitherReplyEachFavouriteTheirOwnProduct() {
        String phone = newUser();
        signIn(phone);
        HomeMallActivity page = open(HomeMallActivity.class, "1");
        RecyclerView grid = grid(page, R.id.content_home_mall__gridview, 10);
        // The toast count is recorded first, so the wait ends only when both replies have arrived.
        // Each tap must update its own product, not the one that replied last.
        int toasts = ShadowToast.shownToastCount();
        cell(grid, 0, R.id.item_mall_gift__collection).performClick();
        cell(grid, 1, R.id.item_mall_gift__collection).performClick();
        await("both replies", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertTrue(favourite(userId(phone), 1));
        assertTrue(favourite(userId(phone), 2));
        assertEquals(R.mipmap.collect_select, heart(grid, 0));
        assertEquals(R.mipmap.collect_select, heart(grid, 1));
    }

    @Test
    public void aProductFavouritedOnItsDetailPageShowsItsHeartOnTheThemePage() {
        String phone = newUser();
        signIn(phone);
        HomeMallActivity page = open(HomeMallActivity.class, "1");
        RecyclerView grid = grid(page, R.id.content_home_mall__gridview, 10);
        cell(grid, 2, R.id.item_mall_gift__parent).performClick();
        // The request is only peeked, not removed, so next can still open the detail page. It is
        // kept to hand the detail's result back by hand.
        Intent request = Shadows.shadowOf(page).peekNextStartedActivityForResult().intent;
        GiftDetailActivity detail = next(GiftDetailActivity.class);
        View collect = detail.findViewById(R.id.content_gift_detail__collect_layout);
        // The price sign appears only after the detail has loaded. Tapping collect earlier could
        // act on an empty page.
        await("the detail", () -> texts(detail.findViewById(android.R.id.content)).contains("¥"));
        collect.performClick();
        awaitToast("已收藏");
        detail.findViewById(R.id.base_toolbar__left).performClick();
        // The detail's result code and intent are passed back as its result, which is what updates
        // the heart in cell 2.
        Shadows.shadowOf(page).receiveResult(request, Shadows.shadowOf(detail).getResultCode(), Shadows.shadowOf(detail).getResultIntent());
        assertEquals(R.mipmap.collect_select, heart(grid, 2));
    }

    @Test
    public void aJsonThemeShowsItsSectionsAndGridUnderItsNameAndItsRowsOpenProducts() {
        String phone = newUser();
        signIn(phone);
        HomeMallOneActivity page = Robolectric.buildActivity(HomeMallOneActivity.class,
                new Intent().putExtra("theme", "2").putExtra("themeName", "用馨送 · 年货节")).setup().get();
        RecyclerView grid = grid(page, R.id.content_home_mall_one__gridview, 8);
        assertEquals("用馨送 · 年货节", ((TextView) page.findViewById(R.id.base_toolbar__text)).getText().toString());
        // Each of the three section images must be scaled to the screen width.
        for (int id : new int[]{R.id.item_home_mall_one_image, R.id.item_home_mall_two_image, R.id.item_home_mall_three_image}) {
            scaledToScreenWidth(page.findViewById(id));
        }
        ViewGroup one = page.findViewById(R.id.item_home_mall_one__parent);
        // Counts are written as 1 plus the number of rows. Sections one and two have two rows
        // each, and section three has one.
        assertEquals(1 + 2, one.getChildCount());
        assertEquals(1 + 2, ((ViewGroup) page.findViewById(R.id.item_home_mall_two__parent)).getChildCount());
        assertEquals(1 + 1, ((ViewGroup) page.findViewById(R.id.item_home_mall_three__parent)).getChildCount());

        one.getChildAt(1).performClick();
        Intent intent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The first row opens product 14 directly, not for a result.
        assertEquals(14L, intent.getLongExtra("goodId", -1));
        one.getChildAt(2).performClick();
        // The second row of section one starts nothing.
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());

        cell(grid, 0, R.id.item_mall_gift__parent).performClick();
        ShadowActivity.IntentForResult detail = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(35, detail.requestCode);
        // Unlike the section rows, grid cells open the detail for a result with code 35.
        assertEquals(15L, detail.intent.getLongExtra("goodId", -1));
        cell(grid, 0, R.id.item_mall_gift__collection).performClick();
        awaitToast("已收藏");
        assertTrue(favourite(userId(phone), 15));
        assertEquals(R.mipmap.collect_select, heart(grid, 0));
    }

    @Test
    public void openedOfflineEachThemePageShowsTheNoNetworkViewAndItsRetryLoadsIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        HomeMallActivity mall = open(HomeMallActivity.class, "1");
        HomeMallOneActivity one = open(HomeMallOneActivity.class, "2");
        for (Activity page : new Activity[]{mall, one}) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_wifi__layout).getVisibility());
            // A retry while still offline keeps each page on the no-network view.
            page.findViewById(R.id.no_wifi__layout).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_wifi__layout).getVisibility());
        }
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        mall.findViewById(R.id.no_wifi__layout).performClick();
        one.findViewById(R.id.no_wifi__layout).performClick();
        assertEquals(View.GONE, mall.findViewById(R.id.no_wifi__layout).getVisibility());
        // After the network returns, the goods theme loads 10 products and the JSON theme loads 8
        // products plus its sections.
        grid(mall, R.id.content_home_mall__gridview, 10);
        grid(one, R.id.content_home_mall_one__gridview, 8);
        assertEquals(1 + 2, ((ViewGroup) one.findViewById(R.id.item_home_mall_one__parent)).getChildCount());
    }

    @Test
    public void loadingMoreOfflineShowsTheToastAndTheEndFooter() {
        HomeMallActivity page = open(HomeMallActivity.class, "1");
        RecyclerView grid = grid(page, R.id.content_home_mall__gridview, 10);
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is turned off only after the first page has loaded, so only the load-more
        // request fails.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The 10 products stay, plus one footer item that marks the end.
        assertEquals(10 + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void deepLinksOpenTheThemeOfTheirPathAndAMissingJsonPageShowsTheServersError() {
        // The deep link's last path segment selects the theme, which is 6 here, with 7 products.
        HomeMallActivity mall = Robolectric.buildActivity(HomeMallActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("MarkorhomeIxrolixApp://tme/6"))).setup().get();
        grid(mall, R.id.content_home_mall__gridview, 7);
        assertEquals("新居好物", ((TextView) mall.findViewById(R.id.base_toolbar__text)).getText().toString());

        HomeMallOneActivity one = Robolectric.buildActivity(HomeMallOneActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("MarkorhomeIxrolixApp://tme/2"))).setup().get();
        // No themeName extra is passed, yet the toolbar shows a title.
        assertEquals("用馨送", ((TextView) one.findViewById(R.id.base_toolbar__text)).getText().toString());
        grid(one, R.id.content_home_mall_one__gridview, 8);

        // Theme 1 is a goods theme, so its JSON page is missing. The server's error toast appears
        // and the loading dialog is closed.
        open(HomeMallOneActivity.class, "1");
        awaitToast("该主题没有专题页");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
