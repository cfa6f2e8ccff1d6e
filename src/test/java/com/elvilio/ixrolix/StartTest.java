/*
 * Checks two start-up paths against the local test server. A first start goes through the video,
 * the guide and the how-to page. A preset firstInto preference sends the splash straight to
 * MainActivity. Both paths end by checking the Home tab's theme cards.
 */
package com.elvilio.ixrolix;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.ixrolix.activity.GuideActivity;
import com.elvilio.ixrolix.activity.RaiderPhotoViewActivity;
import com.elvilio.ixrolix.activity.SplashActivity;
import com.elvilio.ixrolix.activity.SplashVideoActivity;
import com.elvilio.ixrolix.viewutils.home.ItemHomeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void aFirstStartPlaysTheIntroThenTheGuideThenTheHowToPageThenOpensMainWithTheServersThemes() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashVideoActivity video = next(SplashVideoActivity.class);
        video.findViewById(R.id.splash__video__skip).performClick();
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guide__viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        ((View) pages.getChildAt(pages.getChildCount() - 1)).performClick();
        // The click on the guide's last page must have stored firstInto, the same value the second
        // test presets.
        assertEquals("firstInto", pref("firstInto"));
        next(RaiderPhotoViewActivity.class).findViewById(R.id.photo_view_go).performClick();
        showsTheServersThemes(next(MainActivity.class));
    }

    @Test
    public void aLaterStartShowsTheSplashImageThenOpensMain() {
        // Preset so that SplashActivity skips the video path, as the assertion below checks.
        pref("firstInto", "firstInto");
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] started = new Intent[1];
        // The splash hands over only after time passes on the main looper, so this polls; the
        // array lets the lambda keep the intent it found.
        await("the splash to end", () ->
                (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        showsTheServersThemes(Robolectric.buildActivity(MainActivity.class, started[0]).setup().get());
    }

    /** The Home tab holds one card per theme on the server, below the fixed bottom card's text. */
    private static void showsTheServersThemes(MainActivity main) {
        ViewGroup cards = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_home__layout)).getChildAt(0);
        int themes = server.db.table("themes").size();
        // The cards arrive from a network reply; with 3 themes on the server it waits for 4
        // children, the last of which is the fixed bottom card.
        await("the themes", () -> cards.getChildCount() == themes + 1);
        for (int i = 0; i < themes; i++) assertTrue(cards.getChildAt(i) instanceof ItemHomeLayout);
        assertTrue(texts(cards).contains("更多产品，敬请期待"));
    }
}
