/*
 * Tests `FatherGiftListActivity` opened for a blessing. One test covers the red-packet popup and
 * the server's `cardId`, toggling gift selection, and passing the chosen gifts, blessing id and
 * share info to the form. The same test also covers skipping to the relay screen and opening a
 * single gift's details. The other test checks that sending needs at least one chosen gift and a
 * network.
 */
package com.elvilio.ixrolix.fatherday;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.model.SendGiftModel;
import com.ixrolix.dto.common.share.ShareInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiftListTest extends FatherBase {

    @Test
    public void theGiftListShowsTheRedPacketAndSendsTheChosenGiftsOnSkipsToTheRelayOrOpensAGift() {
        String phone = newUser();
        signIn(phone);
        long bless = blessing(phone, "送爸爸礼物", 1).path("id").asLong();
        FatherGiftListActivity gifts = giftList(bless);
        // The popup appears after a delay, so each poll advances the main looper by 100 ms before
        // checking for it.
        await("the red packet", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // The blessing row is expected to have gained a `cardId` on the server by the time the
        // popup shows.
        assertTrue(server.db.find("blessings", bless).has("cardId"));
        PopupWindow red = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(red.isShowing());
        // Once the popup has shown, the `fatherGiftList` pref reads "false".
        assertEquals("false", pref("fatherGiftList"));
        red.getContentView().findViewById(R.id.red_cancel).performClick();
        assertFalse(red.isShowing());

        // gifts: 17 sku 1700, 19 sku 1900, 18 sku 1800 ...
        RecyclerView grid = list(gifts, R.id.content_gift_list__listView, 8);
        assertEquals("¥ 459.00", text(cell(grid, 0, R.id.item_father_gift__price)));
        // Each click toggles a gift. Position 0 is selected once, position 1 twice (so it ends
        // unselected), and position 2 once. That leaves positions 0 and 2 chosen, so
        // `chosen.get(1)` is the cup at position 2, good 18 with sku 1800.
        for (int p : new int[]{0, 1, 1, 2}) cell(grid, p, R.id.item_father_gift__select).performClick();
        // Laying the grid out again rebinds the rows, so the icons reflect the final selection.
        list(grid, 8);
        assertEquals(R.mipmap.father_gift_select, icon(cell(grid, 0, R.id.item_father_gift__select)));
        assertEquals(R.mipmap.father_gift_default, icon(cell(grid, 1, R.id.item_father_gift__select)));
        gifts.findViewById(R.id.content_father_gift__send).performClick();
        Intent send = started(SendFatherInfoActivity.class);
        @SuppressWarnings("unchecked")
        List<SendGiftModel> chosen = (List<SendGiftModel>) send.getSerializableExtra("sendGiftList");
        assertEquals(2, chosen.size());
        assertEquals("骨瓷咖啡杯碟", chosen.get(1).getGoodsName());
        assertEquals(18, chosen.get(1).getGoods().get(0).getId());
        assertArrayEquals(new long[]{1800}, chosen.get(1).getGoods().get(0).getSku());
        assertEquals(bless, send.getLongExtra("blessId", 0));
        assertTrue(((ShareInfo) send.getSerializableExtra("shareInfo")).getUrl().endsWith("id=" + bless));

        // Skip opens the relay screen with the blessing id and `back_gift` set to the string
        // "true".
        gifts.findViewById(R.id.content_father_gift__skip).performClick();
        Intent relay = started(FatherRelayActivity.class);
        assertEquals(bless, relay.getLongExtra("blessId", 0));
        assertEquals("true", relay.getStringExtra("back_gift"));
        // Tapping a gift opens its details with that gift's sku, 1800, in `goodId`.
        cell(grid, 2, R.id.item_father_gift__parent).performClick();
        assertEquals(1800, started(FatherGiftDetailsActivity.class).getLongExtra("goodId", 0));
    }

    @Test
    public void sendingNeedsAChosenGiftAndANetwork() {
        // The test works with blessing 1 and signs no one in. It checks only local validation and
        // the network check, so no server write is expected.
        FatherGiftListActivity gifts = giftList(1);
        gifts.findViewById(R.id.content_father_gift__send).performClick();
        // With nothing chosen, sending is refused before any network check.
        awaitToast("请先选择礼品");
        cell(list(gifts, R.id.content_gift_list__listView, 8), 0, R.id.item_father_gift__select).performClick();
        // With a gift chosen but no active network, sending shows a network toast and starts no
        // activity.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        gifts.findViewById(R.id.content_father_gift__send).performClick();
        awaitToast("网络不可用，请检查网络设置");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
