package com.elvilio.ixrolix.viewutils.selectpic;

import android.content.Intent;

/**
 * Opens ImageSelectorActivity for the config's activity. The activity gets RESULT_OK with the
 * chosen local paths as ArrayList<String> under ImageSelectorActivity.EXTRA_RESULT.
 */
public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(ImageConfig config) {
        config.activity.startActivityForResult(new Intent(config.activity, ImageSelectorActivity.class)
                .putExtra("config", config), IMAGE_REQUEST_CODE);
    }
}
