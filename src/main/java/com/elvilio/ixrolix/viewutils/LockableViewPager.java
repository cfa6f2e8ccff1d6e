/*
 * Wraps ViewPager with a flag that, when false, blocks swiping by touch.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off.
 */
public class LockableViewPager extends ViewPager {

    private boolean swipeable = true;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, super is not called and false is returned, so the pager neither pages nor
        // consumes the touch.
        return swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting either, so children still get touches while the pager is locked.
        return swipeable && super.onInterceptTouchEvent(event);
    }
}
