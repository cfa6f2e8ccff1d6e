/*
 * Checks the home pages: my own, reached from a wish's avatar, with its wish, gift and favourite
 * tabs, and another user's. Seeded wishes are copies of the 12 seed wishes set open; the list
 * shows 10 first and the rest after row 10 is reached. The tests check paging, praise on wishes
 * and gifts, a next page lost on an unreachable server, and that her page lists only one of her
 * two copied wishes.
 */
package com.elvilio.ixrolix.records;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyWishActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomePagesTest extends RecordsTest {

    @Test
    public void myHomePageShowsMeWithMyWishesGiftsAndFavouritesAndTheirPraise() {
        signInNew();
        // copies of the seed wishes, open (status 2) whatever an earlier test did to the seed rows
        for (long id = 1; id <= 12; id++) mine("wishes", id).put("status", 2);
        ObjectNode gift = mine("gifts", 10);
        mine("favorites", 5);
        MyWishActivity wishes = Robolectric.buildActivity(MyWishActivity.class).setup().get();
        click(item(wishes.findViewById(R.id.my_wish_pager__listview), 0), R.id.item_wish__head_img);
        MyHomePagerActivity home = next(MyHomePagerActivity.class);
        assertEquals("" + me, home.getIntent().getStringExtra("userId"));
        TextView name = home.findViewById(R.id.fragment_my__nick_name);
        // The shown name is compared with the stored nickname once it has loaded.
        await("the user", () -> server.db.get("users", me).path("nickName").asText().equals(name.getText().toString()));

        RecyclerView wishList = home.findViewById(R.id.home_pager_wish__listview);
        // Row 0 is asked for first so the first page is present before counting.
        item(wishList, 0);
        assertEquals(10, rows(wishList));
        // Reaching row 10, past the first 10 rows, starts the load of the remaining 2 of 12.
        item(wishList, 10);
        // Advancing the main looper a second lets any delayed work from that scroll run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("the second page", () -> rows(wishList) >= 12);
        assertEquals(12, rows(wishList));
        // two praises sent before either reply each count on their own wish
        click(item(wishList, 0), R.id.item_wish__collect_layout);
        click(item(wishList, 1), R.id.item_wish__collect_layout);
        PraiseTest.awaitCount(wishList, 0, R.id.item_wish__collect_num, "1");
        PraiseTest.awaitCount(wishList, 1, R.id.item_wish__collect_num, "1");

        ViewPager pager = home.findViewById(R.id.content_my_home_pager__viewpager);
        click(home, R.id.tablayout__gift);
        // The gift tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView giftList = home.findViewById(R.id.home_pager_gift__listview);
        click(item(giftList, 0), R.id.item_gift__collect_layout);
        PraiseTest.awaitCount(giftList, 0, R.id.item_gift__collect_num, "1");
        // A praise row is stored for the copied gift.
        assertNotNull(praise(2, gift));

        click(home, R.id.tablayout__collect);
        RecyclerView favourites = home.findViewById(R.id.home_pager_collect__listview);
        item(favourites, 0).performClick();
        // The favourite tile opens product 5's detail.
        assertEquals(5, next(GiftDetailActivity.class).getIntent().getLongExtra("goodId", 0));
    }

    @Test
    public void aNextPageOfWishesLostOnTheNetworkEndsTheLoadingRowWithAMessage() throws Exception {
        signInNew();
        for (long id = 1; id <= 12; id++) mine("wishes", id).put("status", 2);
        MyHomePagerActivity home = Robolectric.buildActivity(MyHomePagerActivity.class,
                new Intent().putExtra("userId", "" + me)).setup().get();
        RecyclerView wishList = home.findViewById(R.id.home_pager_wish__listview);
        item(wishList, 0);
        // With the app pointed at a closed port, the next page request fails.
        pointAppAtAClosedPort();
        item(wishList, 10);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitToast("网络不可用，请检查网络设置");
        // The loading row is removed, leaving just the 10 wishes of the first page.
        await("the loading row gone", () -> wishList.getAdapter().getItemCount() == 10);
    }

    @Test
    public void herHomePageShowsTheOtherUserAndOnlyHerPublishedWishes() {
        signInNew();
        long her = other();
        copy("wishes", 15, her);
        copy("wishes", 11, her);
        HerHomePagerActivity page = Robolectric.buildActivity(HerHomePagerActivity.class,
                new Intent().putExtra("userId", "" + her)).setup().get();
        TextView name = page.findViewById(R.id.fragment_my__nick_name);
        await("the user", () -> server.db.get("users", her).path("nickName").asText().equals(name.getText().toString()));
        RecyclerView list = page.findViewById(R.id.home_pager_wish__listview);
        assertTrue(texts(item(list, 0)).contains("想要一只珐琅铸铁锅"));
        // Only one of the two copied wishes is listed, so her list has a single row.
        assertEquals(1, rows(list));
    }
}
