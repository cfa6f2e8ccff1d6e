/*
 * Supplies RoundedImageView with a corner radius of half the shorter side, so a square view is
 * drawn as a circle.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.util.AttributeSet;

import com.elvilio.ixrolix.viewutils.roundview.RoundedImageView;

/**
 * Round ImageView (avatars).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getCornerRadius(int w, int h) {
        // For a 100 by 60 view this is 30, half the height.
        return Math.min(w, h) / 2f;
    }
}
