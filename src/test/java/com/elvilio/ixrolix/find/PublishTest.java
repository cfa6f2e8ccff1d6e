/*
 * Tests PublishActivity, reached from the Find tab's plus button. It runs from the login gate
 * through choosing, previewing and dropping images, to the post stored on the server and shown at
 * the top of the community feed. photo copies a bundled asset to a new temp file, so each chosen
 * image is a real file path.
 */
package com.elvilio.ixrolix.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;
import com.elvilio.ixrolix.activity.LoginActivity;
import com.elvilio.ixrolix.activity.find.PublishActivity;
import com.elvilio.ixrolix.viewutils.selectpic.ImageSelectorActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublishTest extends FindTest {

    static String photo(String name) throws Exception {
        // createTempFile makes a new empty file with a unique name for each call. REPLACE_EXISTING
        // is needed because that file already exists, so a plain copy would refuse to overwrite
        // it.
        File file = File.createTempFile(name, ".jpg");
        Files.copy(new File("src/main/assets/ixrolix_raiders.jpg").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    @Test
    public void thePlusOpensPublishWhereChosenImagesCanBeDroppedAndTheTextAndImagesBecomeANewPost() throws Exception {
        MainActivity main = findTab();
        main.findViewById(R.id.fragment_find__add).performClick();
        // When logged out, the plus opens LoginActivity with code 153, with isPager set to
        // "FindPagerContent". Once signed in, the same button starts PublishActivity directly.
        assertEquals("FindPagerContent", startedForResult(main, LoginActivity.class, 153).getStringExtra("isPager"));
        signIn(newUser());
        RecyclerView feed = list(community(main));
        main.findViewById(R.id.fragment_find__add).performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, started(main, PublishActivity.class)).setup().get();

        // Sending with no text and no image opens no dialog.
        publish.findViewById(R.id.base_toolbar__right_text).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        RecyclerView grid = publish.findViewById(R.id.content_publish__listview);
        // The grid starts with a single item, whose image_bg view opens the selector for result
        // with code 1002. Two chosen paths, returned under select_result, bring the grid to 3
        // items.
        assertEquals(1, size(grid));
        row(grid, 0).findViewById(R.id.item_publish_image__image_bg).performClick();
        Intent selector = startedForResult(publish, ImageSelectorActivity.class, 1002);
        ArrayList<String> chosen = new ArrayList<>(List.of(photo("sofa"), photo("lamp")));
        Shadows.shadowOf(publish).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(3, size(grid));

        // Previewing row 1 passes position 1 and code 35. The browser's delete finishes with
        // RESULT_OK, and handing its result intent to the publish screen drops one image, taking
        // the grid from 3 items to 2.
        row(grid, 1).findViewById(R.id.item_publish_image__image).performClick();
        Intent preview = startedForResult(publish, BrowseImageViewActivity.class, 35);
        assertEquals(1, preview.getIntExtra("position", 0));
        BrowseImageViewActivity browse = Robolectric.buildActivity(BrowseImageViewActivity.class, preview).setup().get();
        browse.findViewById(R.id.browse_image__delete).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(browse).getResultCode());
        Shadows.shadowOf(publish).receiveResult(preview, Activity.RESULT_OK, Shadows.shadowOf(browse).getResultIntent());
        assertEquals(2, size(grid));

        ((EditText) publish.findViewById(R.id.content_publish__edit)).setText("新沙发到了 ");
        // Sending waits until the activity finishes. The stored title is trimmed, and the one
        // remaining image is uploaded under the server's files/ URL. The feed then refreshes to
        // show the new post on top.
        publish.findViewById(R.id.base_toolbar__right_text).performClick();
        long uid = ArticleTest.uid();
        await("discover/expo/publish", publish::isFinishing);
        ObjectNode post = server.db.where("posts", p -> p.path("userId").asLong() == uid).get(0);
        assertEquals("新沙发到了", post.path("title").asText());
        assertEquals(1, post.path("images").size());
        assertTrue(post.path("images").get(0).asText().startsWith(server.url() + "files/"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        await("the feed's refresh", () -> texts(row(feed, 0)).contains("新沙发到了"));
    }
}
