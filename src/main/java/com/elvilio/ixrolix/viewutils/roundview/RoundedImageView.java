/*
 * Rebuilds a rounded-rectangle path whenever the view's size changes and clips the ImageView's
 * drawing to that path. Subclasses may override getCornerRadius, which receives the new size.
 */
package com.elvilio.ixrolix.viewutils.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float getCornerRadius(int w, int h) {
        // Ignores w and h; at density 2 the radius is 10 px.
        return 5 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = getCornerRadius(w, h);
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Saving before the clip and restoring after confines the clip to the image drawn by
        // super.onDraw.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
