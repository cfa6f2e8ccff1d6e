package com.elvilio.ixrolix.viewutils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space px between RecyclerView items (half on each side of every item).
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public SpacesItemDecoration(int space) {
        half = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
