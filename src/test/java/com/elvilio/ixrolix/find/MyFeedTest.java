/*
 * Tests the Find tab's 我的 page, MyContent, whose FindMyAdapter mixes wish rows and gift rows.
 * Helpers find the first loaded row whose model passes a test, read a row's model, and count
 * praises on the server per item type and id. The tests pick rows by the model's fields rather
 * than by fixed positions. One test walks a wish, a gift and a video link through their screens,
 * praise and share; the other pages to the feed's end and checks the login gate.
 */
package com.elvilio.ixrolix.find;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.mall.GiftDetailActivity;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyWishInfoActivity;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.adapter.FindMyAdapter;
import com.elvilio.ixrolix.content.findpager.MyContent;
import com.elvilio.ixrolix.model.FindMyAdapterModel;
import com.elvilio.ixrolix.model.FindMyModel;
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyFeedTest extends FindTest {

    /** The first row of the loaded feed that passes the test. */
    static int first(RecyclerView list, Predicate<FindMyAdapterModel> test) {
        List<FindMyModel> rows = ((FindMyAdapter) list.getAdapter()).getData();
        // getDate returns the row's model. Only rows already loaded are searched, and an
        // AssertionError fails the test when none match.
        for (int i = 0; i < rows.size(); i++) if (test.test(rows.get(i).getDate())) return i;
        throw new AssertionError("no such row");
    }

    static FindMyAdapterModel data(RecyclerView list, int position) {
        return ((FindMyAdapter) list.getAdapter()).getData().get(position).getDate();
    }

    static int praises(int type, long id) {
        // Counts praises from every user for one item. Across these tests, item type 1 is used
        // with wishes, 3 with posts and 5 with articles.
        return server.db.where("praises", p -> p.path("itemType").asInt() == type && p.path("itemId").asLong() == id).size();
    }

    @Test
    public void theFeedShowsWishesAndGiftsTakesPraiseSharesAndOpensTheirScreens() {
        // Signs in with a seeded number. The later check that one's own wish avatar opens
        // MyHomePagerActivity with userId "1" depends on this account.
        signIn("13800000000");
        MainActivity main = findTab();
        RecyclerView list = list(main, MyContent.class);
        assertEquals(10, size(list));

        // Picks a wish by someone else. Clicking it opens MyWishInfoActivity for result with code
        // 11, and its avatar opens HerHomePagerActivity. An own wish's avatar opens
        // MyHomePagerActivity instead.
        int w = first(list, d -> d.getWishGoods() != null && d.getIsMe() == 0);
        ObjectNode wish = server.db.get("wishes", data(list, w).getId());
        View row = row(list, w);
        assertTrue(texts(row).contains(wish.path("title").asText()));
        assertEquals(server.db.get("users", wish.path("userId").asLong()).path("nickName").asText(),
                ((TextView) row.findViewById(R.id.item_wish__nick_name)).getText().toString());
        assertTrue(((ViewGroup) row.findViewById(R.id.item_wish__layout)).getChildCount() > 0);
        row.performClick();
        assertEquals(wish.path("id").asLong(), startedForResult(main, MyWishInfoActivity.class, 11).getLongExtra("wishId", 0));
        row.findViewById(R.id.item_wish__head_img).performClick();
        assertEquals(wish.path("userId").asText(), started(main, HerHomePagerActivity.class).getStringExtra("userId"));
        row(list, first(list, d -> d.getWishGoods() != null && d.getIsMe() == 1)).findViewById(R.id.item_wish__head_img).performClick();
        assertEquals("1", started(main, MyHomePagerActivity.class).getStringExtra("userId"));

        // Praise toggles: the first click adds one to the wish's stored count and shown count, and
        // the second click takes it back on the server.
        int before = praises(1, wish.path("id").asLong());
        row.findViewById(R.id.item_wish__collect_layout).performClick();
        await("the praise", () -> ((TextView) row(list, w).findViewById(R.id.item_wish__collect_num)).getText().toString()
                .equals(String.valueOf(before + 1)));
        assertEquals(before + 1, praises(1, wish.path("id").asLong()));
        row(list, w).findViewById(R.id.item_wish__collect_layout).performClick();
        await("the praise taken back", () -> praises(1, wish.path("id").asLong()) == before);

        // Picks a gift row that has share data. Its first goods item opens GiftDetailActivity with
        // that goods id, and sharing to moments sends a timeline request titled from the share
        // model.
        int g = first(list, d -> d.getGitfGoods() != null && d.getShare() != null);
        FindMyAdapterModel gift = data(list, g);
        row = row(list, g);
        ((ViewGroup) row.findViewById(R.id.item_gift__layout)).getChildAt(0).findViewById(R.id.item_my_order__layout).performClick();
        assertEquals(gift.getGitfGoods().get(0).getId(), started(main, GiftDetailActivity.class).getLongExtra("goodId", 0));
        int sent = WXAPIFactory.SENT.size();
        row.findViewById(R.id.item_gift__share_layout).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindows_moment).performClick();
        await("the share", () -> WXAPIFactory.SENT.size() > sent);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SENT.get(sent).scene);
        assertEquals(gift.getShare().getTitle(), WXAPIFactory.SENT.get(sent).message.title);

        // A row with an http video link ends its words with " 查看视频" carried by a ClickSpan, and
        // calling the span's onClick opens PlayVideoActivity with that URL. Wish rows and gift
        // rows keep their words in different views, hence the choice of id.
        int v = first(list, d -> d.getVideoUrl() != null && d.getVideoUrl().startsWith("http"));
        TextView word = row(list, v).findViewById(data(list, v).getWishGoods() != null ? R.id.item_wish__word : R.id.item_gift__my_word);
        assertTrue(word.getText().toString().endsWith(" 查看视频"));
        ((Spanned) word.getText()).getSpans(0, word.length(), ClickSpan.class)[0].onClick(word);
        assertEquals(data(list, v).getVideoUrl(), started(main, PlayVideoActivity.class).getStringExtra("url"));
    }

    @Test
    public void theFeedPagesWithANumberCursorToItsEndAndPraiseAsksToLogInFirst() {
        MainActivity main = findTab();
        RecyclerView list = list(main, MyContent.class);
        // The expected total is the wishes with a numeric publishTime and a status other than 6,
        // plus the gifts with a numeric presentTime. loadMore repeats until the list holds that
        // many rows.
        int total = server.db.where("wishes", w -> w.path("publishTime").isNumber() && w.path("status").asInt() != 6).size()
                + server.db.where("gifts", g -> g.path("presentTime").isNumber()).size();
        while (size(list) < total) loadMore(list);
        assertEquals(total, size(list));

        int w = first(list, d -> d.getWishGoods() != null);
        // When logged out, praising a wish opens LoginActivity with code 153, with isPager set to
        // "MyContent".
        row(list, w).findViewById(R.id.item_wish__collect_layout).performClick();
        assertEquals("MyContent", startedForResult(main, LoginActivity.class, 153).getStringExtra("isPager"));
    }
}
