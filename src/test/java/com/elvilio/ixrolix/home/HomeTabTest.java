/*
 * Drives MainActivity's Home tab against the test server's "themes" table. The tab fills one card
 * per theme plus a closing bottom card. The tests cover the offline view and its retry, the scroll
 * effect that grows the next card and fades its shadow, an emptied theme list, and which page each
 * card type starts. The shared helpers cards and started depend on Robolectric's main looper and
 * its queue of started intents. A test that changes the network or the seeded table restores it so
 * later tests see the seed.
 */
package com.elvilio.ixrolix.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.PhotoViewActivity;
import com.elvilio.ixrolix.activity.WebviewActivity;
import com.elvilio.ixrolix.activity.home.HomeMallActivity;
import com.elvilio.ixrolix.activity.home.HomeMallOneActivity;
import com.elvilio.ixrolix.activity.home.RedEnvelopeActivity;
import com.elvilio.ixrolix.adapter.HomeAdapter;
import com.elvilio.ixrolix.content.HomePagerContent;
import com.elvilio.ixrolix.fatherday.FatherMoviesActivity;
import com.elvilio.ixrolix.viewutils.home.HomeFrameLayout;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ixrolix.dto.index.ThemeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTabTest extends AppTest {

    /** MainActivity on its Home tab once the theme cards are in; returns the cards' container. */
    static ViewGroup cards(MainActivity main) {
        // The scrolling frame holds the card container as its first child.
        ViewGroup cards = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_home__layout)).getChildAt(0);
        int themes = server.db.table("themes").size();
        // One card per theme plus the bottom card. With five seeded themes the await ends at six
        // children.
        await("the theme cards", () -> cards.getChildCount() == themes + 1);
        // Idling runs the layout and posted work, so card heights are set before callers read
        // them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return cards;
    }

    /**
     * Robolectric removes each intent it returns, so consecutive calls yield the activities in the
     * order they were started.
     */
    static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withNoNetworkTheHomeTabShowsTheNoNetworkViewAndItsRetryLoadsTheCards() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the test forces the offline
        // state.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main__home), noWifi = home.findViewById(R.id.no_wifi__layout);
        View frame = home.findViewById(R.id.fragment_home__layout);
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        assertEquals(View.GONE, frame.getVisibility());
        // A retry while still offline must leave the no-network view in place.
        noWifi.performClick();
        assertEquals(View.VISIBLE, noWifi.getVisibility());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        noWifi.performClick();
        assertEquals(View.GONE, noWifi.getVisibility());
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The bottom card's text shows the cards were built after the successful retry.
        assertTrue(texts(cards(main)).contains("更多产品，敬请期待"));
    }

    @Test
    public void scrollingTheHomeTabGrowsTheNextCardAndShrinksItBackWithItsShadow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = cards(main);
        HomeFrameLayout frame = main.findViewById(R.id.fragment_home__layout);
        // The first card starts expanded and every later card at the normal height.
        int expanded = cards.getChildAt(0).getLayoutParams().height, normal = cards.getChildAt(1).getLayoutParams().height;
        assertTrue(expanded > normal && normal > 0);
        // The bottom card is stretched to the frame's height.
        assertEquals(frame.getHeight(), cards.getChildAt(cards.getChildCount() - 1).getHeight());
        // An expanded card's shadow is fully transparent. A normal card's shadow is dimmed to 0.2.
        assertEquals(0f, shadow(cards, 0), 0);
        assertEquals(0.2f, shadow(cards, 1), 0);

        // Scrolling by half the expanded height grows card 1 by half the difference. For example,
        // with expanded 600 and normal 400, a scroll to 300 gives 400 + 100 = 500. The delta of 1
        // absorbs integer rounding.
        frame.scrollTo(0, expanded / 2);
        assertEquals(normal + (expanded - normal) / 2, cards.getChildAt(1).getLayoutParams().height, 1);
        // Only the card directly after the scroll position grows. Card 2 keeps its height.
        assertEquals(normal, cards.getChildAt(2).getLayoutParams().height);
        frame.scrollTo(0, expanded);
        assertEquals(expanded, cards.getChildAt(1).getLayoutParams().height);
        assertEquals(0f, shadow(cards, 1), 0);
        // Scrolling back shrinks card 1 and restores its shadow, while card 0 stays expanded.
        frame.scrollTo(0, 0);
        assertEquals(normal, cards.getChildAt(1).getLayoutParams().height);
        assertEquals(0.2f, shadow(cards, 1), 0);
        assertEquals(expanded, cards.getChildAt(0).getLayoutParams().height);
    }

    /** The view alpha of card i's shadow. */
    private static float shadow(ViewGroup cards, int i) {
        return cards.getChildAt(i).findViewById(R.id.item_home__shadow).getAlpha();
    }

    @Test
    public void anEmptyThemeListLeavesOnlyTheBottomCard() throws Exception {
        // A deep copy of the seeded rows is kept and added back in the finally block, so the
        // emptied table does not leak into other tests.
        ArrayNode themes = server.db.table("themes"), seeded = themes.deepCopy();
        themes.removeAll();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The page starts offline, so no load has run yet. The "list" field read below therefore
        // holds its value from before the retry fetches the empty table.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            HomePagerContent home = main.findViewById(R.id.main__home);
            // The private field is read by reflection. A change of reference is the only sign that
            // the empty answer has arrived.
            Field list = HomePagerContent.class.getDeclaredField("list");
            list.setAccessible(true);
            Object before = list.get(home);
            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
            home.findViewById(R.id.no_wifi__layout).performClick();
            // A lambda cannot throw the checked IllegalAccessException, so it is rethrown as an
            // AssertionError.
            await("the empty list", () -> { try { return list.get(home) != before; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
            View frame = main.findViewById(R.id.fragment_home__layout);
            // With no theme cards, the card-count wait in cards cannot be used. The test waits for
            // the frame to be laid out instead.
            await("the cards laid out", () -> frame.getHeight() > 0);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ViewGroup cards = (ViewGroup) ((ViewGroup) frame).getChildAt(0);
            // Only the bottom card remains.
            assertEquals(1, cards.getChildCount());
            assertEquals("更多产品，敬请期待|", texts(cards));
        } finally {
            themes.addAll(seeded);
        }
    }

    @Test
    public void tappingACardOpensThePageOfItsType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = cards(main);
        // seed themes in order: 1 goods theme "1", 3 JSON page "2", 2 image link, 4 father's day, 5 red packet
        cards.getChildAt(0).performClick();
        Intent intent = started();
        assertEquals(HomeMallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("theme"));
        cards.getChildAt(1).performClick();
        intent = started();
        assertEquals(HomeMallOneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("theme"));
        assertEquals("用馨送 · 年货节", intent.getStringExtra("themeName"));
        cards.getChildAt(2).performClick();
        intent = started();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("img/brand_story.png"));
        cards.getChildAt(3).performClick();
        intent = started();
        assertEquals(FatherMoviesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("back"));

        // With the flag preference at "0", the red-packet card asks for a login instead of opening
        // its page.
        pref("flag", "0");
        cards.getChildAt(4).performClick();
        ShadowActivity.IntentForResult login = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login request carries code 153 and names this tab in "isPager".
        assertEquals(153, login.requestCode);
        assertEquals("HomeContent", login.intent.getStringExtra("isPager"));
        // After signing in, the same card opens the red-packet page directly.
        signIn(newUser());
        cards.getChildAt(4).performClick();
        assertEquals(RedEnvelopeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aLinkCardToAWebPageOpensTheWebView() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is a type-2 card like the seeded one, but it links to an HTML page rather than an
        // image. This link takes it to the web view instead of the photo view.
        ThemeInfo link = new ThemeInfo();
        link.setType(2);
        link.setLinkUrl(server.url() + "story.html");
        ViewGroup parent = (ViewGroup) main.findViewById(R.id.fragment_home__layout);
        // The card is built from a one-item adapter, so the server's theme table does not need to
        // change.
        new HomeAdapter(Collections.singletonList(link)).getView(0, parent, 300, 100).performClick();
        Intent intent = started();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.url() + "story.html", intent.getStringExtra("url"));
    }
}
