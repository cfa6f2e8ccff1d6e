/*
 * Tests PublishWishActivity, the form that the Create tab's next button opens with the layout
 * number under status and the chosen goods under imageList. The helpers start the form as that
 * button would and drive the title editor and the video recorder, answering each child's result
 * back to the form. Pressing next uploads any recorded video, creates the wish on the test server
 * and finishes the form, opening PublishConsigneeInfoActivity in its place. The tests check that
 * path, the title and login checks that block it, the layout ten preview, and the retake and
 * delete flows for the video.
 */
package com.elvilio.ixrolix.wish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.AddWordsActivity;
import com.elvilio.ixrolix.activity.wish.PublishConsigneeInfoActivity;
import com.elvilio.ixrolix.activity.wish.PublishWishActivity;
import com.elvilio.ixrolix.model.SkuModel;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrolix.dto.response.wish.CreateWishResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;

import mabeijianxi.camera.MediaRecorderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublishWishTest extends WishTest {

    /** The form as "下一步" of the Create tab opens it for layout 2 filled with products 1 and 3. */
    private static PublishWishActivity open() {
        return open(2, good(1), good(3));
    }

    private static PublishWishActivity open(int status, SkuModel... goods) {
        // Arrays.asList returns a serializable list, so the cast only selects the putExtra
        // overload that takes Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishWishActivity.class).putExtra("status", status)
                .putExtra("imageList", (Serializable) Arrays.asList(goods));
        return Robolectric.buildActivity(PublishWishActivity.class, intent).setup().get();
    }

    /** Opens the title editor, types the title and confirms it. */
    private static void title(PublishWishActivity form, String text) {
        form.findViewById(R.id.content_publish_wish__word_layout).performClick();
        ShadowActivity.IntentForResult edit = started(form);
        // The title editor opens with flag 9, and its result fills the form's title.
        assertEquals(9, edit.intent.getIntExtra("flag", 0));
        AddWordsActivity words = Robolectric.buildActivity(AddWordsActivity.class, edit.intent).setup().get();
        ((TextView) words.findViewById(R.id.content_add_words__words)).setText(text);
        words.findViewById(R.id.base_toolbar__right_text).performClick();
        answer(form, edit, words);
    }

    /** Taps the record (or retake) button and returns the recorder stand-in's answer to the form. */
    private static void record(PublishWishActivity form, int button) {
        form.findViewById(button).performClick();
        ShadowActivity.IntentForResult rec = started(form);
        // The form starts the recorder with request code 51, and answering that request gives the
        // form a recorded video.
        assertEquals(51, rec.requestCode);
        Activity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, rec.intent).setup().get();
        answer(form, rec, recorder);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    @Test
    public void aTitledWishWithARecordedVideoIsUploadedCreatedAndOpensTheAddressForm() {
        signIn(newUser());
        PublishWishActivity form = open();
        // Layout 2 is previewed as a single view in the layout container.
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.content_publish_wish__layout)).getChildCount());
        title(form, "新家的愿望");
        assertEquals("新家的愿望", ((TextView) form.findViewById(R.id.content_publish_wish__word)).getText().toString());
        record(form, R.id.content_publish_wish__make_video);
        // Once a video exists, the record button hides and the delete and retake controls show.
        assertFalse(shown(form, R.id.content_publish_wish__make_video));
        assertTrue(shown(form, R.id.content_publish_wish__delete_retake));
        form.findViewById(R.id.content_publish_wish__play_video_layout).performClick();
        assertTrue(shown(form, R.id.content_publish_wish__play_video));
        View video = form.findViewById(R.id.videoview);
        assertTrue(((mabeijianxi.camera.views.SurfaceVideoView) video).isPlaying());
        // Tapping the playing video shows the play status indicator.
        video.performClick();
        assertTrue(shown(form, R.id.play_status));

        form.findViewById(R.id.content_publish_wish__next).performClick();
        // The form finishes only after the upload and wish/create have both answered, so waiting
        // on isFinishing covers both.
        await("the upload and the new wish", form::isFinishing);
        assertEquals("创建心愿单成功", ShadowToast.getTextOfLatestToast());
        PublishConsigneeInfoActivity address = next(PublishConsigneeInfoActivity.class);
        CreateWishResponse created = (CreateWishResponse) address.getIntent().getSerializableExtra("creatWish");
        ObjectNode wish = server.db.get("wishes", created.getWishId());
        assertEquals("新家的愿望", wish.path("title").asText());
        // Layout status 2 is stored as template "3", the new wish has status 1, and its video URL
        // points at the test server.
        assertEquals("3", wish.path("template").asText());
        assertEquals(1, wish.path("status").asInt());
        assertTrue(wish.path("videoUrl").asText().startsWith(server.url()));
        // Goods keep slot order, so the second entry is product 3.
        assertEquals(3, wish.path("goods").get(1).path("good").path("id").asLong());
    }

    @Test
    public void aWishNeedsATitleAndAServerRefusalIsShown() {
        PublishWishActivity form = open();
        // The row count taken before publishing lets the test prove that the refused request
        // created nothing.
        int wishes = server.db.table("wishes").size();
        form.findViewById(R.id.content_publish_wish__next).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // An empty typed title is refused the same way as no title at all.
        title(form, "");
        form.findViewById(R.id.content_publish_wish__next).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        title(form, "没有登录的愿望");
        form.findViewById(R.id.content_publish_wish__next).performClick();
        // Without signIn the server refuses the wish, the form stays open and no next screen
        // starts.
        await("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(wishes, server.db.table("wishes").size());
        assertFalse(form.isFinishing());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theLayoutTenPreviewTakesNoTaps() {
        PublishWishActivity form = open(10, good(1), good(2), good(3), good(4), good(5));
        // Clicking the first and fifth items of the layout ten preview starts no activity.
        for (int id : new int[]{R.id.item_wish_ten__one, R.id.item_wish_ten__five}) form.findViewById(id).performClick();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void retakeRecordsAgainAndADeletedVideoIsAskedFirstAndNotPublished() {
        signIn(newUser());
        PublishWishActivity form = open();
        record(form, R.id.content_publish_wish__make_video);
        // Retaking records again and leaves the player and the delete and retake controls in
        // place.
        record(form, R.id.content_publish_wish__re_take);
        assertTrue(shown(form, R.id.content_publish_wish__play_video_layout));
        assertTrue(shown(form, R.id.content_publish_wish__delete_retake));
        form.findViewById(R.id.content_publish_wish__delete_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定从界面上清除视频?", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        // Cancelling the confirmation keeps the video; confirming below returns the form to its
        // no-video state.
        dialog.findViewById(R.id.alert_dialog__cancel).performClick();
        assertTrue(shown(form, R.id.content_publish_wish__play_video_layout));
        form.findViewById(R.id.content_publish_wish__delete_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        assertTrue(shown(form, R.id.content_publish_wish__make_video));
        assertFalse(shown(form, R.id.content_publish_wish__play_video_layout));
        assertFalse(shown(form, R.id.content_publish_wish__delete_retake));

        title(form, "不要视频的愿望");
        form.findViewById(R.id.content_publish_wish__next).performClick();
        await("the new wish", form::isFinishing);
        CreateWishResponse created = (CreateWishResponse) next(PublishConsigneeInfoActivity.class).getIntent()
                .getSerializableExtra("creatWish");
        // asText() also gives an empty string for a missing node, so this accepts a wish stored
        // with no videoUrl or with an empty one.
        assertEquals("", server.db.get("wishes", created.getWishId()).path("videoUrl").asText());
    }
}
