/*
 * Subclass of the platform ScrollView that adds only the two-argument inflation constructor.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ScrollView.
 */
public class ScrollView extends android.widget.ScrollView {

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
