/*
 * Stacks its children as full-height pages and moves between the first two with vertical drags
 * that begin where the current page can scroll no further. onInterceptTouchEvent watches each
 * gesture and claims it once it passes a 16-pixel threshold in the allowed direction. onTouchEvent
 * then moves the scroll offset with the finger and, on release, picks the page and animates
 * scrollY to it. The page field is shared by layout, which scrolls back to it, and by both touch
 * handlers.
 */
package com.elvilio.ixrolix.viewutils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two full-height pages, one above the other. Pulling up at the bottom of the first page brings
 * the second in; pulling down at the top of the second goes back.
 */
public class ScrollViewContainer extends ViewGroup {
    private int page;
    private float lastY, downY;
    private boolean dragging;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        // Reapplies the page offset after every layout so a size change keeps the current page in
        // view; with h = 800 and page 1 the scroll position is 800.
        scrollTo(0, page * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View current = getChildAt(page);
                // Takes over only when there is a second page, the finger has moved more than 16
                // px from the down point, and the current page is at its edge. From page 0 that
                // means an upward drag once it cannot scroll further down; from page 1, a downward
                // drag once it cannot scroll further up.
                if (current != null && getChildCount() > 1 && Math.abs(dy) > 16
                        && (page == 0 ? dy < 0 && !current.canScrollVertically(1) : dy > 0 && !current.canScrollVertically(-1))) {
                    dragging = true;
                    // Resets the reference point so the page follows from here instead of jumping
                    // by the 16 px already moved.
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Events reach this method when no child consumed them, so the same threshold test
            // runs here; returning true keeps the rest of the gesture coming.
            onInterceptTouchEvent(ev);
            return true;
        }
        int h = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int y = getScrollY() + (int) (lastY - ev.getY());
                // Clamps to 0..h, so a drag can reach only the first two pages.
                scrollTo(0, Math.max(0, Math.min(h, y)));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int offset = getScrollY() - page * h;
                // Changes page only when released more than a sixth of a height away; with h =
                // 600, an offset of 120 from page 0 goes to page 1, while 90 snaps back.
                if (Math.abs(offset) > h / 6) {
                    page = offset > 0 ? 1 : 0;
                }
                // Animates through the scrollY property, landing exactly on the chosen page.
                ObjectAnimator.ofInt(this, "scrollY", page * h).setDuration(250).start();
                dragging = false;
                break;
        }
        return true;
    }
}
