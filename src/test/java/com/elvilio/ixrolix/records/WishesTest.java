/*
 * Checks the wish screens from the owner's side: the two tabs of the wish list, and the buttons
 * the wish detail offers for each status, with what they start or write to the wish row. Wishes
 * are copies of seed rows given to a new signed-in user. The detail is opened directly with a
 * wishId extra and read only after the wish's title is shown, and button bars are compared as
 * texts joined by "|".
 */
package com.elvilio.ixrolix.records;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.my.MyLogisticsInfoActivity;
import com.elvilio.ixrolix.activity.my.MyWishActivity;
import com.elvilio.ixrolix.activity.my.MyWishInfoActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.wish.PublishConsigneeInfoActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrolix.dto.response.wish.CreateWishResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WishesTest extends RecordsTest {

    /**
     * Each tab has its own pager view, and the list is looked up inside the given tab's view.
     */
    static RecyclerView list(MyWishActivity wishes, int tab) {
        return wishes.findViewById(tab).findViewById(R.id.my_wish_pager__listview);
    }

    /** The wish's detail, once shown. */
    static MyWishInfoActivity detail(ObjectNode wish) {
        // Position 0 is passed along with the wishId, and the await keeps callers from reading
        // before the title has loaded.
        MyWishInfoActivity info = Robolectric.buildActivity(MyWishInfoActivity.class,
                new Intent().putExtra("wishId", wish.path("id").asLong()).putExtra("position", 0)).setup().get();
        await("the wish", () -> texts(info.findViewById(R.id.content_wish_info__parent)).contains(wish.path("title").asText()));
        return info;
    }

    static String buttons(MyWishInfoActivity info) {
        return texts(info.findViewById(R.id.content_wish_info__bottom_layout));
    }

    @Test
    public void myWishesTabsListMineAndTheOnesIHelpedAndTheDraftsDetailPublishesOrDeletesIt() {
        signInNew();
        // The copy of seed 11 is the user's own draft. The helped copy of seed 14 belongs to
        // another user and shows under the her tab.
        ObjectNode draft = mine("wishes", 11);
        helped(14);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main__tab_my);
        click(main, R.id.fragment_my__wish_layout);
        MyWishActivity wishes = next(MyWishActivity.class);
        RecyclerView mine = list(wishes, R.id.content_my_wish__my_wish);
        assertTrue(texts(item(mine, 0)).contains("心愿单未发布|给自己的一套好刀|"));
        click(wishes, R.id.base_toolbar__her);
        assertTrue(texts(item(list(wishes, R.id.content_my_wish__satisfy_her), 0)).contains("搬家啦，求暖房礼|"));
        click(wishes, R.id.base_toolbar__my);

        click(item(mine, 0), R.id.item_wish__parent);
        MyWishInfoActivity info = next(MyWishInfoActivity.class);
        // A draft offers delete and publish.
        await("the buttons", () -> buttons(info).equals("删除|发布|"));
        click(info, R.id.content_wish_info__publish);
        PublishConsigneeInfoActivity publish = next(PublishConsigneeInfoActivity.class);
        // Publishing hands the consignee screen a CreateWishResponse under the key creatWish,
        // carrying the draft's id.
        assertEquals(draft.path("id").asLong(), ((CreateWishResponse) publish.getIntent().getSerializableExtra("creatWish")).getWishId());
        // The detail stays open after publish, so delete runs on the same screen. It sets status
        // 6, and the list is empty once the result is handed back.
        click(info, R.id.content_wish_info__delete);
        confirm();
        await("the delete", info::isFinishing);
        assertEquals(6, draft.path("status").asInt());
        answer(wishes, info);
        assertEquals(0, rows(mine));
    }

    @Test
    public void wishDetailOffersTheOwnersActionsOfEachStatus() {
        signInNew();
        pref("show_express", "1");
        ObjectNode fulfilled = mine("wishes", 4), shipped = mine("wishes", 2), open = mine("wishes", 6);
        MyWishInfoActivity info = detail(fulfilled);
        // A fulfilled wish offers only the ship confirmation, and the memo typed before it is
        // saved along with status 3.
        assertEquals("确认发货|", buttons(info));
        ((EditText) info.findViewById(R.id.content_wish_info__memo)).setText("请尽快发货");
        click(info, R.id.content_wish_info__confirm_addr);
        confirm();
        awaitToast("确认发货成功");
        assertEquals(3, fulfilled.path("status").asInt());
        assertEquals("请尽快发货", fulfilled.path("memo").asText());

        info = detail(shipped);
        assertEquals("查看物流|确认收货|", buttons(info));
        click(info, R.id.item_wish__share_layout);
        // The friend share links to share/wish with the wish's id.
        assertTrue(share(R.id.popupwindows_friend).endsWith("share/wish?id=" + shipped.path("id").asLong()));
        click(info, R.id.content_wish_info__express_info);
        // Tracking from a wish uses flag "1", where order rows use "3".
        assertEquals("1", next(MyLogisticsInfoActivity.class).getIntent().getStringExtra("flag"));
        click(info, R.id.content_wish_info__confirm);
        awaitToast("确认收货成功");
        // Confirming receipt sets status 9. Reopened, the detail then offers tracking and a
        // return, which opens the form with flag wishId.
        assertEquals(9, shipped.path("status").asInt());
        info = detail(shipped);
        assertEquals("查看物流|申请退货|", buttons(info));
        click(info, R.id.content_wish_info__apply);
        assertEquals("wishId", next(ApplyReturnGoodsActivity.class).getIntent().getStringExtra("flag"));

        // Status 8 offers only view-progress, and an open wish offers only delete, which sets
        // status 6.
        assertEquals("查看进度|", buttons(detail(mine("wishes", 1).put("status", 8))));
        MyWishInfoActivity unasked = detail(open);
        assertEquals("删除|", buttons(unasked));
        click(unasked, R.id.content_wish_info__delete);
        confirm();
        await("the delete", unasked::isFinishing);
        assertEquals(6, open.path("status").asInt());

        // With pref flag "0", praising sends the user to login, tagged with the detail screen's
        // name.
        pref("flag", "0");
        info = detail(fulfilled);
        click(info, R.id.item_wish__collect_layout);
        assertEquals("MyWishInfoActivity", next(LoginActivity.class).getIntent().getStringExtra("isPager"));
    }

    @Test
    public void wishDetailShowsATitleWithAPercentSignBeforeTheVideoLink() {
        signInNew();
        // The percent sign in the title must come through unchanged ahead of the video link text.
        MyWishInfoActivity info = detail(mine("wishes", 2).put("title", "100%满意"));
        assertEquals("100%满意 icon 查看视频", ((TextView) info.findViewById(R.id.item_wish__word)).getText().toString());
    }
}
