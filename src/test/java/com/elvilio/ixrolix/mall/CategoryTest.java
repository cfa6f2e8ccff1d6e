/*
 * Walks the mall from categories to a goods list and a product page with the MallBase helpers,
 * against the test server's types and goods. The tests cover paging through a category's goods, a
 * favourite set on the detail page showing on the list row, the add-gift path from
 * SendGiftActivity through category, list and detail back to the send list, two lists paging apart
 * from each other, and an empty category together with a signed-out heart. categories and goods
 * return their RecyclerView only once it has an adapter and rows.
 */
package com.elvilio.ixrolix.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.CategoryActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.mall.GiftsListActivity;
import com.elvilio.ixrolix.activity.mall.SendGiftActivity;
import com.elvilio.ixrolix.model.SendGiftModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoryTest extends MallBase {

    /** The categories, once the server's answer is shown. */
    static RecyclerView categories(CategoryActivity category) {
        RecyclerView list = category.findViewById(R.id.content_category__listView);
        // Ready when the row count equals the size of the server's types table.
        await("the categories", () -> list.getAdapter() != null && size(list) == server.db.table("types").size());
        return list;
    }

    static RecyclerView goods(GiftsListActivity goods) {
        RecyclerView grid = goods.findViewById(R.id.content_gift_list__listView);
        // Any row counts as loaded; callers check the page size themselves.
        await("the goods", () -> grid.getAdapter() != null && size(grid) > 0);
        return grid;
    }

    @Test
    public void aCategoryListsItsGoodsPageByPageAndOpensAProductWhoseFavouriteComesBack() {
        signIn(newUser());
        MainActivity main = mall();
        // The mall's toolbar left text opens the categories.
        main.findViewById(R.id.base_toolbar__left_text).performClick();
        CategoryActivity category = open(CategoryActivity.class).get();
        RecyclerView types = categories(category);
        assertEquals("家纺床品", ((TextView) row(types, 0).findViewById(R.id.item_mall___category)).getText().toString());
        row(types, 0).performClick();

        GiftsListActivity list = open(GiftsListActivity.class).get();
        assertEquals("家纺床品", ((TextView) list.findViewById(R.id.base_toolbar__text)).getText().toString());
        RecyclerView grid = goods(list);
        // The first page shows 10 goods; after the next page the adapter reports 13 items.
        assertEquals(10, size(grid));
        more(grid, 12);
        row(grid, grid.getAdapter().getItemCount() - 1);
        assertEquals(13, grid.getAdapter().getItemCount());

        tap(grid, 0, R.id.item_mall_gift__parent);
        ActivityController<GiftDetailActivity> page = open(GiftDetailActivity.class);
        GiftDetailActivity detail = GiftDetailTest.loaded(page.get());
        assertEquals("北欧羊毛毯", ((TextView) detail.findViewById(R.id.content_gift_detail__name)).getText().toString());
        detail.findViewById(R.id.content_gift_detail__collect_layout).performClick();
        awaitToast("已收藏");
        detail.findViewById(R.id.base_toolbar__left).performClick();
        // Closing the detail returns to the list, whose first row then shows the selected heart
        // icon.
        close(page, list);
        assertEquals(R.mipmap.collect_select, icon(row(grid, 0).findViewById(R.id.item_mall_gift__collection)));
    }

    @Test
    public void sendGiftsPlusPicksOneMoreGiftThroughCategoryListAndDetail() {
        signIn(newUser());
        GiftDetailTest.fromMall(mall(), 0).findViewById(R.id.content_gift_detail__send_friends).performClick();
        SendGiftActivity send = open(SendGiftActivity.class).get();
        send.findViewById(R.id.content_send_gift__add).performClick();
        ActivityController<CategoryActivity> category = open(CategoryActivity.class);
        // Opened from SendGiftActivity, the category carries flag 2.
        assertEquals(2, category.get().getIntent().getIntExtra("flag", -1));
        row(categories(category.get()), 2).performClick();
        ActivityController<GiftsListActivity> list = open(GiftsListActivity.class);
        tap(goods(list.get()), 0, R.id.item_mall_gift__parent);
        ActivityController<GiftDetailActivity> page = open(GiftDetailActivity.class);
        GiftDetailActivity detail = GiftDetailTest.loaded(page.get());
        detail.findViewById(R.id.content_gift_detail__send_friends).performClick();
        // On this path send-to-friends finishes the detail, and each close below finishes the next
        // screen until SendGiftActivity is back.
        assertTrue(detail.isFinishing());
        close(page, list.get());
        assertTrue(list.get().isFinishing());
        close(list, category.get());
        assertTrue(category.get().isFinishing());
        close(category, send);
        ListView rows = send.findViewById(R.id.content_send_gift__listview);
        assertEquals(2, rows.getAdapter().getCount());
        // The send list grows from one gift to two, the one picked here last.
        assertEquals("香薰蜡烛礼盒", ((SendGiftModel) rows.getAdapter().getItem(1)).getGoodsName());
    }

    @Test
    public void aSecondCategoryListLeavesTheFirstOneItsOwnNextPage() {
        GiftsListActivity bedding = Robolectric.buildActivity(GiftsListActivity.class, new Intent()
                .putExtra("flag", 0).putExtra(GiftsListActivity.TYPE_NAME, "家纺床品").putExtra(GiftsListActivity.TYPE_ID, 1L)).setup().get();
        RecyclerView grid = goods(bedding);
        assertEquals(10, size(grid));
        GiftsListActivity decor = Robolectric.buildActivity(GiftsListActivity.class, new Intent()
                .putExtra("flag", 0).putExtra(GiftsListActivity.TYPE_NAME, "家居装饰").putExtra(GiftsListActivity.TYPE_ID, 3L)).setup().get();
        // The second list, with 7 goods, loads between pages of the first; the first still reaches
        // 12, so its paging goes on where it stopped.
        assertEquals(7, size(goods(decor)));
        more(grid, 12);
    }

    @Test
    public void anEmptyCategoryShowsNoDataAndALoggedOutHeartAsksToLogIn() {
        GiftsListActivity empty = Robolectric.buildActivity(GiftsListActivity.class, new Intent()
                .putExtra("flag", 0).putExtra(GiftsListActivity.TYPE_NAME, "无").putExtra(GiftsListActivity.TYPE_ID, 99L)).setup().get();
        View noData = empty.findViewById(R.id.content_gift_list__no_data);
        await("no data", () -> noData.getVisibility() == View.VISIBLE);

        GiftsListActivity list = Robolectric.buildActivity(GiftsListActivity.class, new Intent()
                .putExtra("flag", 0).putExtra(GiftsListActivity.TYPE_NAME, "家居装饰").putExtra(GiftsListActivity.TYPE_ID, 3L)).setup().get();
        // Signed out, the heart opens LoginActivity with isPager GiftListActivity.
        tap(goods(list), 0, R.id.item_mall_gift__collection);
        assertEquals("GiftListActivity", started(LoginActivity.class).getStringExtra("isPager"));
    }
}
