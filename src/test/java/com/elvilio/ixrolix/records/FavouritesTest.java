/*
 * Checks the favourites screen reached from the My tab. With products 3 and 5 favourited, the
 * first tile opens product 5, and un-favouriting it there leaves one tile after returning. Only
 * the favourite for product 3 remains stored for the user.
 */
package com.elvilio.ixrolix.records;

import android.support.v7.widget.RecyclerView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.my.MyCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FavouritesTest extends RecordsTest {

    @Test
    public void myFavouritesOpenTheProductAndLoseItOnceItIsUnfavouritedThere() {
        signInNew();
        mine("favorites", 3);
        mine("favorites", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main__tab_my);
        click(main, R.id.fragment_my__collect_layout);
        MyCollectActivity favourites = next(MyCollectActivity.class);
        RecyclerView grid = favourites.findViewById(R.id.content_my_collect_listview);
        // Product 5 was favourited after 3 and is listed first.
        item(grid, 0).performClick();
        GiftDetailActivity product = next(GiftDetailActivity.class);
        assertEquals(5, product.getIntent().getLongExtra("goodId", 0));
        String name = row("products", 5).path("name").asText();
        await("the product", () -> texts(product.getWindow().getDecorView()).contains(name));
        click(product, R.id.content_gift_detail__collect_layout);
        awaitToast("已取消收藏");
        click(product, R.id.base_toolbar__left);
        // The detail screen's result is handed back so the list shows the removal.
        answer(favourites, product);
        assertEquals(1, rows(grid));
        assertEquals(3, server.db.where("favorites", f -> f.path("userId").asLong() == me).get(0).path("goodId").asLong());
    }
}
