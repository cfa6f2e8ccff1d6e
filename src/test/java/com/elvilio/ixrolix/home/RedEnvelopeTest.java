/*
 * Checks the red-packet page: loading its artwork, opening a packet into a popup whose texts come
 * from the server, refusing a second packet, and saving the QR code to external storage. The
 * offline test then checks the no-network view and its retry, and that opening a packet needs both
 * a network and a login. The popup is always read as the application's latest popup window, so it
 * is null until the first one is shown.
 */
package com.elvilio.ixrolix.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.home.RedEnvelopeActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RedEnvelopeTest extends AppTest {

    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText(int id) {
        // This throws a NullPointerException if no popup has been shown yet, so callers wait for
        // the popup first.
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void theRedPacketPageShowsItsArtworkOpensAPacketWithItsAmountAndSavesTheQrCode() {
        String phone = newUser();
        signIn(phone);
        RedEnvelopeActivity page = Robolectric.buildActivity(RedEnvelopeActivity.class).setup().get();
        View qr = page.findViewById(R.id.content_red_envelope__qr_layout);
        // The QR layout becomes visible only once the artwork has loaded, which makes it the
        // signal for load completion.
        await("the artwork", () -> qr.getVisibility() == View.VISIBLE);
        assertEquals("红包专区", ((TextView) page.findViewById(R.id.base_toolbar__text)).getText().toString());
        assertEquals(page.getResources().getColor(R.color.red_E13333),
                ((ColorDrawable) page.findViewById(R.id.content_red_envelope__parent).getBackground()).getColor());
        // The loading dialog must be dismissed by this point.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        page.findViewById(R.id.content_red_envelope__open).performClick();
        await("the packet", () -> popup() != null && popup().isShowing());
        // shown with the page's window token, which a device needs to add the popup
        assertNotNull(page.getWindow().getDecorView().getWindowToken());
        assertEquals(page.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams()).token);
        // The server records the packet under the user who opened it. Its stored amount is
        // formatted with save2Decimal before being compared with the popup's price text.
        JsonNode won = server.db.where("redPackets", p -> p.path("userId").asLong() == ThemePagesTest.userId(phone)).get(0);
        assertEquals("¥" + ChangeUtils.save2Decimal(won.path("amount").asLong()), popupText(R.id.red_price));
        assertEquals("恭喜您抢到现金红包", popupText(R.id.red_des));
        popup().getContentView().findViewById(R.id.red_cancel).performClick();
        assertFalse(popup().isShowing());

        // A second open by the same user gets the already-claimed message and an empty price.
        page.findViewById(R.id.content_red_envelope__open).performClick();
        await("the second answer", () -> popup().isShowing());
        assertEquals("", popupText(R.id.red_price));
        assertEquals("您已领取过红包，每人限领一次", popupText(R.id.red_des));

        page.findViewById(R.id.content_red_envelope__save).performClick();
        awaitToast("保存二维码成功");
        // The QR image is written off the main thread, so the directory is listed only after that
        // thread has ended.
        awaitTheSavingThreadEnded();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "rehomes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void offlineThePageShowsTheNoNetworkViewAndRetriesThenOpeningNeedsTheNetworkAndALogin() {
        // With the flag preference at "0" there is no signed-in user.
        pref("flag", "0");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        RedEnvelopeActivity page = Robolectric.buildActivity(RedEnvelopeActivity.class).setup().get();
        View noWifi = page.findViewById(R.id.no_wifi__layout);
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        // While offline, opening a packet only shows the network toast.
        page.findViewById(R.id.content_red_envelope__open).performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        noWifi.performClick();
        assertEquals(View.GONE, noWifi.getVisibility());
        await("the artwork", () -> page.findViewById(R.id.content_red_envelope__qr_layout).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.content_red_envelope__open).performClick();
        awaitToast("请先登录");
        // Signed out, opening a packet shows the login toast and never creates a popup.
        assertTrue(popup() == null);
    }
}
