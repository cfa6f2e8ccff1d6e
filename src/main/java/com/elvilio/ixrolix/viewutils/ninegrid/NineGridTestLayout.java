/*
 * Creates one Glide-loaded ImageView per URL whenever the list or the show-all flag changes, and
 * positions them itself during measure and layout. Column count and cell size both depend on the
 * child count, so they are recomputed on every pass. A single image gets a cell two thirds of the
 * width wide. Any other count uses cells a third of the width less the gaps, in two columns for
 * four images and three columns otherwise. Each image's click sends its position and a copy of the
 * URL list to BrowseImageViewActivity.
 */
package com.elvilio.ixrolix.viewutils.ninegrid;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.BrowseImageViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a post's images: one large image alone, four as 2x2, otherwise three per row; up to
 * nine unless all are to be shown. A tap opens the images in BrowseImageViewActivity.
 */
public class NineGridTestLayout extends ViewGroup {
    /**
     * Pixel gap between cells, used both horizontally and vertically.
     */
    private static final int GAP = 6;
    private List<String> urlList = new ArrayList<>();
    private boolean showAll;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlList(List<String> urls) {
        // A null list becomes an empty one, so the grid shows no images and measures to height 0.
        urlList = urls == null ? new ArrayList<String>() : urls;
        fill();
    }

    public void setIsShowAll(boolean isShowAll) {
        showAll = isShowAll;
        fill();
    }

    private void fill() {
        removeAllViews();
        // Caps the grid at nine images unless showAll is set; with 12 URLs and showAll false, only
        // the first nine appear, though a click still passes all twelve URLs.
        int count = showAll ? urlList.size() : Math.min(9, urlList.size());
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(urlList.get(i)).placeholder(R.mipmap.image_loading).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BrowseImageViewActivity.class);
                    intent.putExtra("position", position);
                    // Copies the list into an ArrayList so it can go into the intent as a
                    // Serializable extra.
                    intent.putExtra("imageUrl", new ArrayList<>(urlList));
                    getContext().startActivity(intent);
                }
            });
            addView(image);
        }
    }

    private int columns() {
        int n = getChildCount();
        return n == 1 ? 1 : n == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // With width 306, one image gives a 204 px cell; any other count gives (306 - 12) / 3 = 98
        // px.
        return getChildCount() == 1 ? width * 2 / 3 : (width - 2 * GAP) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows round up: seven images in three columns need three rows, and four images in two
        // columns need two.
        int n = getChildCount(), cell = cellSize(width), rows = (n + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Height is the rows of cells plus the gaps between them; with 98 px cells and three rows
        // that is 3 * 98 + 2 * 6 = 306. An empty grid gets 0.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * GAP);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l), cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            // Places cells row by row from the top-left corner; index 4 with three columns lands
            // in column 1, row 1.
            int x = (i % cols) * (cell + GAP), y = (i / cols) * (cell + GAP);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
