/*
 * Tests recording and posting a blessing in `BestWishesActivity`. The screen is reached from the
 * movie list's header, or by calling the recorder directly, and `record` runs the recorder, which
 * then opens the wish screen. `post` enters a title and presses the toolbar's post button, and
 * `posted` finds the resulting server row by its text. One test plays and pauses the video, makes
 * the blessing public, and checks the uploaded video and cover and the gift list opened
 * afterwards. The other checks the empty-title, missing-video and signed-out refusals, retaking or
 * deleting the video, and a private post.
 */
package com.elvilio.ixrolix.fatherday;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.adapter.BaseAdapter;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixrolix.dto.common.share.ShareInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.views.SurfaceVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordBlessingTest extends FatherBase {

    /** The recorder stand-in runs, as started last. */
    static ActivityController<MediaRecorderActivity> record() {
        return open(MediaRecorderActivity.class);
    }

    static JsonNode posted(String text) {
        // The result is the first blessing with exactly that text, or `null` when none exists.
        // Each test uses texts that are unique in the seed.
        for (JsonNode b : server.db.table("blessings")) if (text.equals(b.path("blessDesc").asText())) return b;
        return null;
    }

    static void post(BestWishesActivity wish, String text) {
        ((EditText) wish.findViewById(R.id.content_best_wishes__title)).setText(text);
        wish.findViewById(R.id.base_toolbar__right_text).performClick();
    }

    @Test
    public void aRecordedBlessingIsPlayedMadePublicAndPostedWithItsVideoAndCoverThenTheGiftsOpen() {
        signIn(newUser());
        FatherMoviesActivity movies = movies();
        ((BaseAdapter<?>) list(movies, R.id.content_home_mall__gridview, 10).getAdapter()).getHeaderLayout().performClick();
        // The recorder is started for a result with request code `0x33`.
        assertEquals(0x33, shadowOf(movies).getNextStartedActivityForResult().requestCode);
        record();
        BestWishesActivity wish = open(BestWishesActivity.class).get();

        wish.findViewById(R.id.content_best_wishes__play_video_layout).performClick();
        SurfaceVideoView video = wish.findViewById(R.id.videoview);
        // Opening the play layout starts the video, and tapping the video pauses it.
        assertTrue(video.isPlaying());
        video.performClick();
        assertFalse(video.isPlaying());
        ((Switch) wish.findViewById(R.id.content_best_wishes__switch)).setChecked(true);
        // Switching on makes the blessing public, and the label reads "已公开".
        assertEquals("已公开", text(wish.findViewById(R.id.content_best_wishes__open)));
        post(wish, "爸爸，谢谢你");

        // Posting uploads and then starts the gift list, so the test waits for a started activity.
        await("the gift list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent gifts = started(FatherGiftListActivity.class);
        JsonNode b = posted("爸爸，谢谢你");
        assertEquals(1, b.path("open").asInt());
        // The video is stored under the server's `files/` path, and the cover is saved as a
        // `.png`.
        assertTrue(b.path("videoUrl").asText().startsWith(server.url() + "files/"));
        assertTrue(b.path("coverUrl").asText().endsWith(".png"));
        assertEquals(b.path("id").asLong(), gifts.getLongExtra("blessId", 0));
        assertTrue(((ShareInfo) gifts.getSerializableExtra("shareInfo")).getUrl().endsWith("id=" + b.path("id").asLong()));
        // The wish screen finishes once the gift list opens.
        assertTrue(wish.isFinishing());
    }

    @Test
    public void aBlessingNeedsTextAVideoAndASignedInUserAndARetakeOrNewRecordingReplacesTheVideo() {
        // An empty token leaves the user signed out, which the later post relies on.
        pref("token", "");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorder is started from a plain activity with the same request code the movie
        // header uses, and `BestWishesActivity` as the screen to open next.
        MediaRecorderActivity.goSmallVideoRecorder2(caller, BestWishesActivity.class.getName(), null, 0x33, "");
        record();
        ActivityController<BestWishesActivity> c = open(BestWishesActivity.class);
        BestWishesActivity wish = c.get();
        // A title of only spaces counts as empty.
        post(wish, "  ");
        awaitToast("标题不能为空");

        // Retaking asks for confirmation and then starts the recorder for result code 51.
        wish.findViewById(R.id.content_best_wishes__re_take).performClick();
        confirm();
        assertEquals(51, shadowOf(wish).getNextStartedActivityForResult().requestCode);
        // Closing the recorder hands its recording back to the wish screen.
        close(record(), wish);
        // Deleting the video, after confirmation, shows the make-video button in place of the
        // player.
        wish.findViewById(R.id.content_best_wishes__delete_video).performClick();
        confirm();
        assertEquals(View.VISIBLE, wish.findViewById(R.id.content_best_wishes__make_video).getVisibility());
        post(wish, "老爸加油");
        // The title is valid now, but there is no video, so the post is refused.
        awaitToast("视频不能为空");

        // A new recording brings the play layout back.
        wish.findViewById(R.id.content_best_wishes__make_video).performClick();
        close(record(), wish);
        assertEquals(View.VISIBLE, wish.findViewById(R.id.content_best_wishes__play_video_layout).getVisibility());
        post(wish, "老爸加油");
        // The user is still signed out, so posting is refused and no blessing row is created.
        awaitToast("请先登录");
        assertNull(posted("老爸加油"));

        signIn(newUser());
        post(wish, "老爸加油");
        await("the blessing", () -> posted("老爸加油") != null);
        // The switch was never turned on, so the posted blessing is private (`open` 0).
        assertEquals(0, posted("老爸加油").path("open").asInt());
    }
}
