/*
 * Keeps one process-wide instance that holds the display size in pixels. Both getters return 0
 * until initWidthHeight has run, which Application.onCreate calls at start.
 */
package com.elvilio.ixrolix;

import android.content.Context;
import android.util.DisplayMetrics;

/** Holds the screen size in px, stored by initWidthHeight. */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private int width;
    private int height;

    public static AppManager getInstance() {
        return instance;
    }

    public void initWidthHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
