/*
 * Covers the intro video page, both when it is replayed from the settings screen and when it is
 * started by the splash screen. In replay mode the skip button is hidden, the back button is
 * shown, and a tap on the player toggles between pause and play. In start mode the end of the
 * video leads on to the guide. The preferences set before each SplashActivity build decide whether
 * the splash plays the video or goes straight to the guide.
 */
package com.elvilio.ixrolix.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.GuideActivity;
import com.elvilio.ixrolix.activity.SplashActivity;
import com.elvilio.ixrolix.activity.SplashVideoActivity;
import com.elvilio.ixrolix.activity.my.MySettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IntroVideoTest extends AppTest {

    /**
     * Only a down event at (1, 1) is sent. The assertions after each tap show that this event
     * alone toggles the player.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void theIntroReplayedFromSettingsPausesAndPlaysOnTapsAndGoesBack() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.content_my_setting__play_video_layout).performClick();
        SplashVideoActivity video = next(SplashVideoActivity.class);
        VideoView player = video.findViewById(R.id.splash__video);
        ShadowVideoView shadow = Shadows.shadowOf(player);
        View play = video.findViewById(R.id.splash__video_play), back = video.findViewById(R.id.splash__video_back);
        // Replaying from settings hides the skip button and offers the back button instead.
        assertEquals(View.GONE, video.findViewById(R.id.splash__video__skip).getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        tap(player);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());
        tap(player);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, play.getVisibility());

        // The shadow's completion listener is called directly to simulate the video reaching its
        // end.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
        // In replay mode the end only brings back the play button and starts no other page.
        assertTrue(Shadows.shadowOf(video).getNextStartedActivity() == null);
        back.performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void theStartPlaysTheIntroWhenTheSettingAsksAndItsEndOpensTheGuideOrTheSplashOpensTheGuideWhenAsked() {
        // These two preferences make the splash play the intro, with the skip button visible.
        pref("firstInto", "firstInto");
        pref("video_show", "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashVideoActivity video = next(SplashVideoActivity.class);
        assertEquals(View.VISIBLE, video.findViewById(R.id.splash__video__skip).getVisibility());
        Shadows.shadowOf((VideoView) video.findViewById(R.id.splash__video)).getOnCompletionListener().onCompletion(null);
        next(GuideActivity.class);
        assertTrue(video.isFinishing());

        // With the video turned off and the scroll-page preference on, the splash finishes by
        // itself and opens the guide.
        pref("video_show", "0");
        pref("scroll_page_show", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("the splash to end", splash::isFinishing);
        next(GuideActivity.class);

        // A splash that is only brought to the front starts nothing.
        Robolectric.buildActivity(SplashActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
