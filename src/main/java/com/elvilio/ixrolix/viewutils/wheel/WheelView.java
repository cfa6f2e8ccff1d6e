/*
 * Stores the position as a fractional item offset: 2.0 centres item 2, and 2.5 sits halfway
 * between items 2 and 3. A drag changes the offset by the finger movement divided by the row
 * height. onDraw paints the items around the current offset, and release animates it to the
 * nearest whole number. getSelectedIndex rounds the offset and maps it into the list. Height is
 * fixed at five rows, each 2.2 times the text size, which is why setTextSize requests a new
 * layout.
 */
package com.elvilio.ixrolix.viewutils.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items showing five rows; the middle row is the selection. Dragging turns it and
 * it settles on the nearest item. With cycle on, it wraps around.
 */
public class WheelView extends View {
    private static final int ROWS = 5;
    private List<String> items = new ArrayList<>();
    /**
     * Fractional index of the item on the centre line; with cycling on it can go negative or past
     * the end.
     */
    private float offset;
    private float lastY;
    private boolean cycle = true;
    private boolean lineVisible = true;
    private boolean shadowVisible;
    private int selectedColor = 0xFF0288CE;
    private int normalColor = 0xFFBBBBBB;
    private LineConfig lineConfig = new LineConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The settle animation, kept so the next touch can cancel it.
     */
    private ValueAnimator animator;

    public static class LineConfig {
        private int color = 0xFF83CDE6;
        /**
         * Alpha from 0 to 255 that replaces the colour's own alpha when the lines are drawn.
         */
        private int alpha = 220;

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Applies the default 16 sp through setTextSize, so the row height is known before the
        // first measure.
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setCycleDisable(boolean disable) {
        cycle = !disable;
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
    }

    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColor(int selected, int normal) {
        selectedColor = selected;
        normalColor = normal;
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config;
    }

    public void setSelectedIndex(int index) {
        // Ignores indexes outside the current items, so it must be called after setItems; it jumps
        // there without animation.
        if (index >= 0 && index < items.size()) {
            offset = index;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        int n = items.size();
        int index = Math.round(offset);
        // With cycling on, a positive modulo wraps the index, so offset -1.2 rounds to -1 and maps
        // to the last item; otherwise the index is clamped into 0..n-1.
        return cycle ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
    }

    private float rowHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the spec and is always five rows; 16 sp at density 2 gives 32 px text, a
        // 70.4 px row and a 352 px view.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight() * ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight(), centerY = getHeight() / 2f;
        int n = items.size();
        // Starts one row above the visible top and covers ROWS + 3 items, so partly visible rows
        // at both edges are painted; at offset 4.3 it draws items 1 to 8.
        int first = (int) Math.floor(offset) - ROWS / 2 - 1;
        for (int i = first; i <= first + ROWS + 2; i++) {
            // Without cycling, rows outside the list stay blank; an empty list draws no text.
            if (n == 0 || (!cycle && (i < 0 || i >= n))) continue;
            float y = centerY + (i - offset) * row;
            // Only the item within half a row of the centre gets the selected colour.
            paint.setColor(Math.abs(i - offset) < 0.5f ? selectedColor : normalColor);
            // Subtracting half of ascent plus descent centres the glyphs on y, and a positive
            // modulo wraps the index into the list.
            canvas.drawText(items.get(((i % n) + n) % n), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (lineVisible) {
            paint.setColor(lineConfig.color);
            paint.setAlpha(lineConfig.alpha);
            canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
            canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
            paint.setAlpha(255);
        }
        if (shadowVisible) {
            Paint shade = new Paint();
            // Fades from mostly opaque white at the top edge to transparent at the selection band,
            // mirrored below, dimming the outer rows.
            shade.setShader(new LinearGradient(0, 0, 0, centerY - row / 2, 0xDDFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), centerY - row / 2, shade);
            shade.setShader(new LinearGradient(0, getHeight(), 0, centerY + row / 2, 0xDDFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, centerY + row / 2, getWidth(), getHeight(), shade);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running settle so the finger takes over from the current offset.
                if (animator != null) animator.cancel();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by one row height advances the offset by exactly one item.
                offset += (lastY - event.getY()) / rowHeight();
                // Without cycling, the offset is held between the first and last item.
                if (!cycle) offset = Math.max(0, Math.min(items.size() - 1, offset));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Settles on the nearest whole item; from offset 3.6 it animates to 4 over 200 ms.
                animator = ValueAnimator.ofFloat(offset, Math.round(offset));
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator a) {
                        offset = (Float) a.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
                break;
        }
        return true;
    }
}
