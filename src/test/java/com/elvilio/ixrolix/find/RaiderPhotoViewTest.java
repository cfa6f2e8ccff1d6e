/*
 * Checks that the guide photo page decodes its image from the assets and that each of its three
 * exits finishes the page and leads on to MainActivity. A fresh activity is built for every exit,
 * because each exit finishes the page it was taken on.
 */
package com.elvilio.ixrolix.find;

import android.view.KeyEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.RaiderPhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RaiderPhotoViewTest extends AppTest {

    @Test
    public void theGuideImageLoadsFromTheAssetsAndEachWayOutOpensMain() {
        // The 0 is not a view id: it selects the hardware back-key branch below instead of a
        // click.
        int[] exits = {R.id.photo_view_back, R.id.photo_view_go, 0};
        for (int exit : exits) {
            RaiderPhotoViewActivity raider = Robolectric.buildActivity(RaiderPhotoViewActivity.class).setup().get();
            SubsamplingScaleImageView image = raider.findViewById(R.id.photo_view);
            // The image is decoded off the main thread, so its source width stays 0 until loading
            // ends. Asserting on it before this await would fail.
            await("the guide image", () -> image.getSWidth() > 0);
            assertEquals(180, image.getSWidth());
            if (exit == 0) {
                raider.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                raider.findViewById(exit).performClick();
            }
            assertTrue(raider.isFinishing());
            next(MainActivity.class);
        }
    }
}
