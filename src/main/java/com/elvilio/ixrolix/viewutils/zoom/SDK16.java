/*
 * Wraps View.postOnAnimation so that calls into this API 16 method stay in one class.
 */
package com.elvilio.ixrolix.viewutils.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View yourView, Runnable yourRunnable) {
        yourView.postOnAnimation(yourRunnable);
    }
}
