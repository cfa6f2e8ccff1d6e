/*
 * Drives FatherRelayActivity under Robolectric against the in-process test server. Each test seeds
 * a user and a blessing, opens the relay screen with a blessId and a back_gift extra, waits for
 * the blessing text to arrive, then checks what the screen shows and where its buttons lead. The
 * first test pays for a gift order and attaches a voucher, so the screen lists one gift and a red
 * packet; it then follows the video, the WeChat share and the back key. The second covers a
 * blessing saved without a gift, the toolbar back arrow, and a screen opened with no id, which
 * must send nothing.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RelayTest extends FatherBase {

    /**
     * setup() runs the lifecycle through resume, so the views can be queried at once. The blessing
     * itself arrives later, which is why every call is followed by an await.
     */
    static FatherRelayActivity relay(Intent intent) {
        return Robolectric.buildActivity(FatherRelayActivity.class, intent).setup().get();
    }

    @Test
    public void theRelayShowsTheBlessingItsPaidGiftAndRedPacketPlaysTheVideoSharesToWeChatAndGoesHome() {
        String phone = newUser();
        signIn(phone);
        address(phone);
        ObjectNode b = blessing(phone, "爸爸，我爱你", 1);
        long bless = b.path("id").asLong();
        // Attaches a voucher row owned by the same user to the blessing. The stored amount 2000 is
        // expected on screen as 20.00, so amounts are kept in hundredths.
        b.put("cardId", server.db.insert("cards", server.db.table("cards").objectNode().put("userId", userId(phone))
                .put("title", "父亲节专享券").put("amount", 2000).put("status", 1)).path("id").asLong());
        // Takes the first gift of the blessing's list, picks the address created above, places the
        // order and marks it paid on the server, so the relay screen has one paid gift to list.
        SendFatherInfoActivity send = form(giftList(bless), 0);
        chooseAddress(send);
        OrderApi.markPaid(server, ordered(send).getLongExtra("orderId", 0));

        // as PayEndActivity's "look" opens it
        FatherRelayActivity relay = relay(new Intent().putExtra("blessId", bless).putExtra("back_gift", "false"));
        // Waits for the server's reply to fill in the blessing text before reading the rest of the
        // layout.
        await("the blessing", () -> text(relay.findViewById(R.id.content_father_relay__word)).equals("爸爸，我爱你"));
        assertEquals("转发祝福", text(relay.findViewById(R.id.base_toolbar__text)));
        assertTrue(text(relay.findViewById(R.id.content_father_relay__nick_name)).startsWith("用户"));
        assertEquals("送给爸爸的1份礼物", text(relay.findViewById(R.id.content_father_relay__gift_desc)));
        assertEquals(1, ((ViewGroup) relay.findViewById(R.id.content_father_relay__gift_layout)).getChildCount());
        assertEquals("父亲节专享券", text(relay.findViewById(R.id.content_father_relay__red_package_desc)));
        assertEquals("20.00", text(relay.findViewById(R.id.content_father_relay__red_package_price)));

        relay.findViewById(R.id.content_father_relay__video_image).performClick();
        Intent play = started(PlayVideoActivity.class);
        assertEquals(b.path("videoUrl").asText(), play.getStringExtra("url"));
        assertEquals(b.path("coverUrl").asText(), play.getStringExtra("imageUrl"));
        relay.findViewById(R.id.content_father_relay__share).performClick();
        // The last entry of WXAPIFactory.SENT is the request this click produced: a chat-session
        // share whose web page URL ends with the blessing's share path and whose description is
        // the blessing text.
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("share/bless?id=" + bless));
        assertEquals("爸爸，我爱你", req.message.description);
        assertEquals(3, LoginActivity.wxLogin);

        // The back key goes straight to onKeyDown. With back_gift set to "false", the screen
        // starts MainActivity and finishes.
        relay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started(MainActivity.class);
        assertTrue(relay.isFinishing());
    }

    @Test
    public void aSkippedBlessingHidesGiftsAndRedPacketAndOneThatFailsToLoadSharesNothing() {
        String phone = newUser();
        signIn(phone);
        long bless = blessing(phone, "只有祝福", 0).path("id").asLong();
        // With back_gift set to "true", the toolbar's back arrow only finishes the screen and
        // starts no other activity.
        FatherRelayActivity relay = relay(new Intent().putExtra("blessId", bless).putExtra("back_gift", "true"));
        await("the blessing", () -> text(relay.findViewById(R.id.content_father_relay__word)).equals("只有祝福"));
        assertEquals(View.GONE, relay.findViewById(R.id.content_father_relay__parent_gift_layout).getVisibility());
        assertEquals(View.GONE, relay.findViewById(R.id.content_father_relay__red_package_layout).getVisibility());
        relay.findViewById(R.id.base_toolbar__left).performClick();
        assertTrue(relay.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        int sent = WXAPIFactory.SENT.size();
        // With no blessId, the screen asks for id -1 and the server's not-found message comes back
        // as a toast. Share must then add nothing to SENT, which the size taken beforehand shows.
        FatherRelayActivity missing = relay(new Intent());
        awaitToast("不存在: blessings -1");
        missing.findViewById(R.id.content_father_relay__share).performClick();
        assertEquals(sent, WXAPIFactory.SENT.size());
    }
}
