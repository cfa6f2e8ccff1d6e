/*
 * Shows an image fitted and centered, zooms it between 1x and 3x by pinch or double tap, and pans
 * it by drag. All gestures edit one Matrix and go through apply. apply keeps the image centered
 * when it is smaller than the view, or flush with the edges when it is larger. A new image or size
 * refits and resets the zoom.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and zooms it by pinch or double tap, and pans it by drag.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image; 1 means fitted.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx, dy is the last point minus the current one, so negating it moves the image
                // with the finger.
                matrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so a double tap does not also click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 2.5x the factor is 0.4, which brings the zoom back to 1; at 1x it doubles.
                zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    private void zoom(float factor, float x, float y) {
        // Clamps the new zoom to 1..3 and scales by its ratio to the old one: at 2x, a factor of 2
        // targets 3, so postScale uses 1.5.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, x, y);
        scale = target;
        apply();
    }

    private void fit() {
        Drawable d = getDrawable();
        matrix.reset();
        scale = 1f;
        // Without a size or an intrinsic width, as with a color drawable reporting -1, the
        // identity matrix is kept.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            // For an image 200 wide in a 100-wide view with its left edge at 20, dx = -20 removes
            // the gap; narrower images are centered.
            float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
                    : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
            float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
                    : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can call this before matrix is initialized, while it is still
        // null.
        if (matrix != null) fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
