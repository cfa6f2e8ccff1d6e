/*
 * Draws one dot per page and darkens the current one, updating when it is registered with a
 * ViewPager as its page change listener.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per pager page, with the current page's dot highlighted.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 3 dp dot radius and 12 dp between dot centers, converted to pixels once.
     */
    private final float radius, gap;
    private int count, current;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 12 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // A new count resets the highlight to the first dot; requestLayout is needed because the
        // width depends on count.
        current = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for count * gap by 4 * radius: 5 pages at density 2 give 120 by 24 px.
        setMeasuredDimension(resolveSize((int) (count * gap), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the row: width 120, 5 dots and gap 24 give x = 12, so the dots sit at 12 through
        // 108.
        float x = (getWidth() - (count - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
