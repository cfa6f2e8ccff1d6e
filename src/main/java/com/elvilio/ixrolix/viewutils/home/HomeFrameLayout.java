/*
 * A ScrollView holding one vertical LinearLayout that is filled with adapter views and followed by
 * an optional bottom view as tall as the viewport. Card heights are derived from the view's own
 * height: normal is a fifth, and expanded is what remains after two normal cards. Every scroll
 * change is turned into a card index and a fraction of the expanded height, and passed to each
 * child that implements OnScrollChangedListener; any resizing is left to those children.
 * Population waits until a height is known and is repeated after height changes or
 * notifyDataSetChanged.
 */
package com.elvilio.ixrolix.viewutils.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical list of theme cards above a fixed bottom card. The top card is expanded; as the list
 * scrolls by one expanded height the next card grows from the normal to the expanded height.
 */
public class HomeFrameLayout extends ScrollView {
    private final LinearLayout content;
    private View bottom;
    private BaseAdapter adapter;
    private int expandedHeight;

    public interface OnScrollChangedListener {
        void onScroll(int currIndex, float percent);
    }

    public static abstract class BaseAdapter {
        /**
         * Back-reference set by setAdapter so notifyDataSetChanged can rebuild the frame; until
         * then notifying does nothing.
         */
        private HomeFrameLayout frame;

        public abstract int getCount();

        public abstract View getView(int position, ViewGroup parent, int expandedHeight, int normalHeight);

        public void notifyDataSetChanged() {
            if (frame != null) frame.populate();
        }
    }

    public HomeFrameLayout(Context context) {
        this(context, null);
    }

    public HomeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.frame = this;
        populate();
    }

    public void addBottomContent(View view) {
        bottom = view;
        content.addView(view);
    }

    private void populate() {
        int h = getHeight();
        // Without a height the card sizes cannot be derived, so nothing happens here;
        // onSizeChanged calls this again once the view has been laid out.
        if (adapter == null || h == 0) return;
        content.removeAllViews();
        int normalHeight = h / 5;
        // With h = 1000, normal is 200 and expanded is 600.
        expandedHeight = h - 2 * normalHeight;
        for (int i = 0; i < adapter.getCount(); i++) {
            content.addView(adapter.getView(i, content, expandedHeight, normalHeight));
        }
        // Re-appends the bottom view, which removeAllViews detached, so it stays after the cards.
        if (bottom != null) content.addView(bottom);
        scrollTo(0, 0);
        dispatch(0);
    }

    private void dispatch(int scrollY) {
        if (expandedHeight == 0) return;
        // With expandedHeight 600 and scrollY 900, index is 1 and percent is 0.5.
        int index = scrollY / expandedHeight;
        float percent = (scrollY % expandedHeight) / (float) expandedHeight;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof OnScrollChangedListener) {
                ((OnScrollChangedListener) child).onScroll(index, percent);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stretches the bottom view to the viewport height before measuring, so the list can
        // scroll until only that view fills the screen.
        if (bottom != null) bottom.getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            // Defers the rebuild until after the current layout pass, since populate removes and
            // adds views.
            post(new Runnable() {
                @Override
                public void run() {
                    populate();
                }
            });
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatch(t);
    }
}
