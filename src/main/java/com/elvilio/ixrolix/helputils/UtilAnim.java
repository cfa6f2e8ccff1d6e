/*
 * Runs a pair of 300 ms animations that start together: the panel moves by its own height while
 * the backdrop's alpha changes.
 */
package com.elvilio.ixrolix.helputils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom panel in or out while its backdrop fades.
 */
public class UtilAnim {

    public static void showToUp(View panel, View background) {
        // Offsets are fractions of the panel's own height, so 1f starts it one full height below
        // its resting place and 0f ends it there.
        panel.startAnimation(slide(1f, 0f));
        background.startAnimation(fade(0f, 1f));
    }

    public static void hideToDown(View panel, View background) {
        // No fill-after is set, so once the slide ends the panel is drawn at its layout position
        // again. This method does not change visibility.
        panel.startAnimation(slide(0f, 1f));
        background.startAnimation(fade(1f, 0f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    private static Animation fade(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(300);
        return animation;
    }
}
