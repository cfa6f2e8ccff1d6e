/*
 * Checks that praising a wish from either tab of the wish list, or from the wish detail, changes
 * the shown count and the user's praise row with item type 1. It also checks that a toggle made in
 * the detail reaches the list once the detail's result is passed back.
 */
package com.elvilio.ixrolix.records;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.MyWishActivity;
import com.elvilio.ixrolix.activity.my.MyWishInfoActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class PraiseTest extends RecordsTest {

    /**
     * Polls until the view shows exactly n, so counts are compared as strings.
     */
    static void awaitCount(TextView count, String n) {
        await("count " + n, () -> n.equals(count.getText().toString()));
    }

    /** Waits for row i of the list to show the count n. */
    static void awaitCount(RecyclerView list, int i, int id, String n) {
        await("count " + n, () -> n.equals(((TextView) item(list, i).findViewById(id)).getText().toString()));
    }

    @Test
    public void praiseFromBothWishTabsAndTheWishDetailCountsOnTheWish() {
        signInNew();
        // own is the user's copy of seed wish 9. helped is another user's copy of seed 16 whose
        // first good the user gave, so it lists under the her tab.
        ObjectNode own = mine("wishes", 9), helped = helped(16);
        MyWishActivity wishes = Robolectric.buildActivity(MyWishActivity.class).setup().get();
        RecyclerView mine = wishes.findViewById(R.id.content_my_wish__my_wish).findViewById(R.id.my_wish_pager__listview);
        click(item(mine, 0), R.id.item_wish__collect_layout);
        awaitCount(mine, 0, R.id.item_wish__collect_num, "1");
        assertNotNull(praise(1, own));

        click(wishes, R.id.base_toolbar__her);
        RecyclerView her = wishes.findViewById(R.id.content_my_wish__satisfy_her).findViewById(R.id.my_wish_pager__listview);
        click(item(her, 0), R.id.item_gift__collect_layout);
        awaitCount(her, 0, R.id.item_gift__collect_num, "1");
        assertNotNull(praise(1, helped));

        click(wishes, R.id.base_toolbar__my);
        click(item(mine, 0), R.id.item_wish__parent);
        MyWishInfoActivity info = next(MyWishInfoActivity.class);
        TextView count = info.findViewById(R.id.item_wish__collect_num);
        awaitCount(count, "1");
        // A second praise from the detail clears it: the count drops to 0 and the praise row is
        // gone.
        click(info, R.id.item_wish__collect_layout);
        awaitCount(count, "0");
        assertNull(praise(1, own));
        click(info, R.id.base_toolbar__left);
        // The list row is checked for 0 only after the detail's result is handed back.
        answer(wishes, info);
        awaitCount(mine, 0, R.id.item_wish__collect_num, "0");

        click(wishes, R.id.base_toolbar__her);
        click(item(her, 0), R.id.item_gift_parent_layout);
        info = next(MyWishInfoActivity.class);
        count = info.findViewById(R.id.item_wish__collect_num);
        awaitCount(count, "1");
        click(info, R.id.item_wish__collect_layout);
        awaitCount(count, "0");
        click(info, R.id.base_toolbar__left);
        answer(wishes, info);
        awaitCount(her, 0, R.id.item_gift__collect_num, "0");
    }
}
