/*
 * Places visible children with their centers on a circle whose radius is half the shorter side,
 * spaced evenly and clockwise from firstAngle. A drag changes firstAngle and lays the ring out
 * again. On release, or after a tap, an animator turns the nearest or tapped child to the top.
 * Angles are in degrees in screen coordinates, and GONE children are skipped and take no slot.
 */
package com.elvilio.ixrolix.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its visible children evenly on a circle. Dragging turns the ring, a tap selects a child,
 * and the selected child is turned to the top of the circle.
 */
public class CircleLayout extends ViewGroup {
    /**
     * 270 degrees points straight up, since screen y grows downward: cos 270 = 0 and sin 270 = -1
     * put the center at (w/2, h/2 - radius).
     */
    private static final float TOP = 270;
    /**
     * Angle of the first visible child. It is never normalized, so it can grow past 360 or fall
     * below 0 while dragging.
     */
    private float firstAngle = TOP;
    private OnItemClickListener onItemClickListener;
    private OnRotationFinishedListener onRotationFinishedListener;
    private ValueAnimator animator;
    private final GestureDetector detector;
    /**
     * Set by onScroll and checked on finger up, so only a drag, not a tap, snaps the ring.
     */
    private boolean dragging;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnRotationFinishedListener {
        void onRotationFinished(View view);
    }

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running turn so the finger takes over; returning true lets
                // the detector report the rest of the gesture.
                if (animator != null) animator.cancel();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                dragging = true;
                float x = e2.getX(), y = e2.getY();
                // dx, dy is the last point minus the current one, so x+dx, y+dy is the previous
                // point. With center (100,100), previous (200,100) is 0° and current (100,200) is
                // 90°, so firstAngle grows by 90.
                firstAngle += angleOf(x, y) - angleOf(x + dx, y + dy);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = childAt(e.getX(), e.getY());
                if (child != null) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(child);
                    rotateViewToCenter(child);
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
        onRotationFinishedListener = listener;
    }

    /** Turns the ring so that the child comes to the top, then reports the rotation finished. */
    public void rotateViewToCenter(final View view) {
        if (view == null || view.getVisibility() == GONE) return;
        if (animator != null) animator.cancel();
        final float start = firstAngle;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // Shortest signed turn to the top, in [-180, 180); the +540 undoes Java's negative
                // remainder. With start 300 and slot 0: (270-300)%360 = -30, +540 = 510, %360 =
                // 150, -180 = -30, so the ring turns back 30°.
                float delta = ((TOP - slot(view) * step() - start) % 360 + 540) % 360 - 180;
                firstAngle = start + delta * (Float) a.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag keeps an interrupted turn from
            // being reported as finished.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!canceled && onRotationFinishedListener != null) {
                    onRotationFinishedListener.onRotationFinished(view);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A tap already turns the ring through onSingleTapUp, so only a finished drag snaps the
        // nearest child to the top; with no visible child nothing happens.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            rotateViewToCenter(nearestToTop());
        }
        return true;
    }

    private View nearestToTop() {
        View best = null;
        // Above any possible distance, which is at most 180; with strict < ties keep the earlier
        // child.
        float bestDist = 361;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            float d = Math.abs(((firstAngle + slot(child) * step() - TOP) % 360 + 540) % 360 - 180);
            if (d < bestDist) {
                bestDist = d;
                best = child;
            }
        }
        return best;
    }

    private View childAt(float x, float y) {
        // Searched last to first because later children are drawn on top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    /**
     * Index among visible children; a GONE child or a view that is not a child gets the count of
     * visible children before it, or of all of them.
     */
    private int slot(View view) {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == view) return n;
            if (child.getVisibility() != GONE) n++;
        }
        return n;
    }

    private float step() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) n++;
        }
        // 360 divided by the number of visible children, so 5 children give 72°; 0 when there are
        // none, which avoids a division by zero.
        return n == 0 ? 0 : 360f / n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        float radius = Math.min(w, h) / 2f;
        float step = step();
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // With firstAngle 270 and four children the angles are 270, 360, 450 and 540: top,
            // right, bottom and left, going clockwise.
            double a = Math.toRadians(firstAngle + n++ * step);
            int cx = (int) Math.round(w / 2f + radius * Math.cos(a)), cy = (int) Math.round(h / 2f + radius * Math.sin(a));
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            child.layout(cx - cw / 2, cy - ch / 2, cx - cw / 2 + cw, cy - ch / 2 + ch);
        }
    }
}
