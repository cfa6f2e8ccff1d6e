/*
 * Shows one line of text that scrolls as a marquee, repeating forever.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that keeps scrolling its text without needing focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView runs the marquee only while focused or selected, so always reporting focus
        // keeps it running.
        return true;
    }
}
