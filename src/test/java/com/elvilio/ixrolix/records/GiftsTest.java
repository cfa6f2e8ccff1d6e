/*
 * Covers the gifts list and a gift's detail screen, using gifts copied from seed rows for the
 * signed-in user or another user. The first test walks both tabs, the sender's page, praise
 * toggled on the list and on the detail, the video link, a share and the return request, then
 * checks that coming back from the detail updates the list's praise count. The second covers a
 * gift still awaiting an address, the return-in-progress screen, a signed-out praise tap and a
 * missing gift; the third checks a title containing a percent sign.
 */
package com.elvilio.ixrolix.records;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.widget.TextView;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.HerHomePagerActivity;
import com.elvilio.ixrolix.activity.my.MyGiftActivity;
import com.elvilio.ixrolix.activity.my.MyGiftInfoActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsActivity;
import com.elvilio.ixrolix.activity.returngoods.ApplyReturnGoodsInfoActivity;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.viewutils.ClickSpan;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GiftsTest extends RecordsTest {

    @Test
    public void myGiftsTabsListSentAndReceivedWithTheSendersPageAndTheDetailPraisesSharesPlaysAndOffersAReturn() {
        signInNew();
        ObjectNode sent = mine("gifts", 10);
        // Gift 13 is copied for another user and addressed to me, so it belongs on the received
        // tab.
        ObjectNode given = copy("gifts", 13, other()).put("receiptUserId", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main__tab_my);
        click(main, R.id.fragment_my__gift_layout);
        MyGiftActivity gifts = next(MyGiftActivity.class);
        RecyclerView mine = gifts.findViewById(R.id.my_gift_pager__listview);
        assertTrue(texts(item(mine, 0)).contains("纪念我们认识五周年"));
        click(gifts, R.id.base_toolbar__her);
        // The received list sits under send_me but reuses the wish pager's list id.
        RecyclerView received = gifts.findViewById(R.id.content_my_gift__send_me).findViewById(R.id.my_wish_pager__listview);
        assertTrue(texts(item(received, 0)).contains("给小林的暖冬礼物"));
        click(item(received, 0), R.id.item_gift__my_head_img);
        Intent sender = started();
        assertEquals(HerHomePagerActivity.class.getName(), sender.getComponent().getClassName());
        // Tapping the sender's avatar opens her page with the copy's userId as a string extra.
        assertEquals(given.path("userId").asText(), sender.getStringExtra("userId"));
        click(gifts, R.id.base_toolbar__my);
        click(item(mine, 0), R.id.item_gift__collect_layout);
        // A praise on the list raises the count to 1 and stores a praise row for the sent gift;
        // the detail screen takes it away again below.
        PraiseTest.awaitCount(mine, 0, R.id.item_gift__collect_num, "1");
        assertNotNull(praise(2, sent));

        click(item(mine, 0), R.id.item_gift_parent_layout);
        MyGiftInfoActivity info = next(MyGiftInfoActivity.class);
        TextView count = info.findViewById(R.id.item_gift__collect_num);
        PraiseTest.awaitCount(count, "1");
        assertTrue(texts(info.getWindow().getDecorView()).contains("完成|"));
        click(info, R.id.item_gift__collect_layout);
        PraiseTest.awaitCount(count, "0");
        assertNull(praise(2, sent));

        TextView words = info.findViewById(R.id.item_gift__my_word);
        ((Spanned) words.getText()).getSpans(0, words.length(), ClickSpan.class)[0].onClick(words);
        assertEquals(sent.path("videoUrl").asText(), next(PlayVideoActivity.class).getIntent().getStringExtra("url"));

        click(info, R.id.item_gift__share_layout);
        // The moments share button must share the gift's own share url.
        assertEquals(sent.path("share").path("url").asText(), share(R.id.popupwindows_moment));
        assertEquals(1, WXAPIFactory.SENT.get(0).scene);

        click(info, R.id.content_my_gift_info__apply_return);
        Intent apply = started();
        assertEquals(ApplyReturnGoodsActivity.class.getName(), apply.getComponent().getClassName());
        // The return screen gets the gift's id, with flag "giftId" saying what kind of id it is.
        assertEquals("giftId", apply.getStringExtra("flag"));
        assertEquals(sent.path("id").asText(), apply.getStringExtra("id"));

        click(info, R.id.base_toolbar__left);
        // Handing back the detail's result brings the list's praise count down to the detail's 0.
        answer(gifts, info);
        PraiseTest.awaitCount(mine, 0, R.id.item_gift__collect_num, "0");
    }

    @Test
    public void giftDetailAsksToShareAnUnaddressedGiftShowsReturnProgressAndSendsSignedOutTapsToLogin() {
        signInNew();
        MyGiftInfoActivity info = Robolectric.buildActivity(MyGiftInfoActivity.class,
                new Intent().putExtra("giftId", mine("gifts", 4).path("id").asLong()).putExtra("position", 0)).setup().get();
        // Seed gift 4 shows the awaiting-address state together with a prompt to share it.
        await("the gift", () -> texts(info.getWindow().getDecorView()).contains("待确认收货地址|"));
        assertTrue(texts(info.getWindow().getDecorView()).contains("赶快分享给好友吧!|"));
        click(info, R.id.content_my_gift_info__apply_return_ing);
        Intent progress = started();
        assertEquals(ApplyReturnGoodsInfoActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("giftId", progress.getStringExtra("flag"));

        // With the flag preference set to "0", the praise tap goes to login instead, which learns
        // through isPager which screen sent it.
        pref("flag", "0");
        MyGiftInfoActivity signedOut = Robolectric.buildActivity(MyGiftInfoActivity.class,
                new Intent().putExtra("giftId", 10L)).setup().get();
        click(signedOut, R.id.item_gift__collect_layout);
        assertEquals("MyGiftInfoActivity", next(LoginActivity.class).getIntent().getStringExtra("isPager"));

        Robolectric.buildActivity(MyGiftInfoActivity.class, new Intent().putExtra("giftId", 99999L)).setup();
        // A gift id absent from the server surfaces the server's not-found message as a toast.
        awaitToast("不存在: gifts 99999");
    }

    @Test
    public void giftDetailShowsATitleWithAPercentSignBeforeTheVideoLink() {
        signInNew();
        MyGiftInfoActivity info = Robolectric.buildActivity(MyGiftInfoActivity.class,
                new Intent().putExtra("giftId", mine("gifts", 10).put("title", "100%满意").path("id").asLong())).setup().get();
        TextView words = info.findViewById(R.id.item_gift__my_word);
        // The percent sign comes through unchanged, followed by the icon placeholder and the
        // video-link text.
        await("the gift", () -> words.getText().toString().equals("100%满意 icon 查看视频"));
    }
}
