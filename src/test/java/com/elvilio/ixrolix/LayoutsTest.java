/*
 * Inflates every file in the layout resource folder with a real activity's context, so any layout
 * whose view class or attribute cannot resolve fails under its own name.
 */
package com.elvilio.ixrolix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elvilio.ixrolix.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LayoutsTest extends AppTest {

    /** Every layout of the app inflates with the app's theme: each view's class exists and takes its attributes. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Relative path, so the test must run from the module folder; if that folder is absent,
        // list() returns null.
        String[] files = new File("src/main/res/layout").list();
        // Keeps the test from passing when few or no layouts are found.
        assertTrue(files.length > 100);
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                // Finds the R.layout field for the file name by reflection; attachToRoot false
                // lets the FrameLayout supply layout params without holding the view.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
