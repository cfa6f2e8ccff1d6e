/*
 * Backs a list where each row embeds a ViewPager whose page views are inflated once per created
 * row and reused when the row is recycled. getView either builds a Row (pager, pages, subclass
 * holder) and stores it as the view's tag, or recovers it from a recycled view, then rebinds it to
 * the new position. The selected page per data position lives in pageStates, written by swipes and
 * by updateViewPagerState and read on every bind. This way a page choice follows the data
 * position, not the recycled view. Subclasses supply the holder, its setup, the pager adapter and
 * the data binding.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are small ViewPagers: the row layout (resource) is, or holds, a
 * ViewPager whose pages are inflated from itemPageResArray (page 0 the content, page 1 e.g. a
 * delete button revealed by swiping). The page shown is kept per position.
 */
public abstract class AbstractItemPagerArrayAdapter<T, VH> extends ArrayAdapter<T> {

    private final int resource;
    private final int[] itemPageResArray;
    private final int defaultPageIndex;
    /**
     * Maps data position to page index. Positions missing from it show defaultPageIndex.
     */
    private final SparseIntArray pageStates = new SparseIntArray();
    /**
     * Every Row created so far, kept so updateViewPagerState can reach the pager currently bound
     * to a position.
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * Per-view state stored as the row view's tag. Only position changes between binds.
     */
    private class Row {
        ViewPager pager;
        List<View> pages;
        VH holder;
        int position;
    }

    public AbstractItemPagerArrayAdapter(Context context, int resource, List<T> items, int[] itemPageResArray, int defaultPageIndex, String type) {
        super(context, resource, items);
        this.resource = resource;
        this.itemPageResArray = itemPageResArray;
        this.defaultPageIndex = defaultPageIndex;
    }

    protected abstract ItemViewPagerAdapter createItemViewPagerAdapter(List<View> itemPages);

    protected abstract VH createViewHolder();

    /**
     * Called once per created row, with the position it is first bound to, so the holder can find
     * its views among the pages.
     */
    protected abstract void initViewHolder(int position, VH viewHolder, List<View> itemPages);

    /**
     * Called on every bind, for both new and recycled rows.
     */
    protected abstract void setItemData(int position, VH viewHolder, T itemData);

    /** Shows page pageIndex in the row at position (now or when it is next bound). */
    public void updateViewPagerState(int position, int pageIndex, boolean smooth) {
        pageStates.put(position, pageIndex);
        // Each Row keeps the position it was last bound to. This moves the pager of any row with
        // that position.
        for (Row row : rows) {
            if (row.position == position) {
                row.pager.setCurrentItem(pageIndex, smooth);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(resource, parent, false);
            row = new Row();
            // The row layout must contain a ViewPager, as findPager returns null otherwise.
            row.pager = findPager(convertView);
            row.pages = new ArrayList<>();
            for (int res : itemPageResArray) {
                // Pages are inflated with the pager as parent for their layout params but not
                // attached. The pager adapter attaches them.
                row.pages.add(inflater.inflate(res, row.pager, false));
            }
            row.holder = createViewHolder();
            initViewHolder(position, row.holder, row.pages);
            row.pager.setAdapter(createItemViewPagerAdapter(row.pages));
            row.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    // Reads row.position when the swipe happens, so after recycling it records the
                    // page under the row's current position.
                    pageStates.put(row.position, page);
                }
            });
            convertView.setTag(row);
            rows.add(row);
        } else {
            row = (Row) convertView.getTag();
        }
        // Set before setCurrentItem below so that if onPageSelected fires, it records under the
        // new position.
        row.position = position;
        setItemData(position, row.holder, getItem(position));
        // Without a stored state the row shows defaultPageIndex. For example, a recycled view that
        // showed page 1 for position 2 jumps straight back to the default when bound to an
        // unswiped position 7.
        row.pager.setCurrentItem(pageStates.get(position, defaultPageIndex), false);
        // A ViewPager does not wrap its pages, so it takes the height of the content page.
        View first = row.pages.get(0);
        // Before the list is laid out its width is 0, so the content page is measured
        // unconstrained. Otherwise it is measured at the list's exact width so wrapped text yields
        // its real height.
        int width = parent.getWidth();
        first.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // Changes the existing params in place. The pager, and so every page, takes the content
        // page's height.
        row.pager.getLayoutParams().height = first.getMeasuredHeight();
        return convertView;
    }

    /**
     * Depth-first search that returns the first ViewPager found, checking the view itself first.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
