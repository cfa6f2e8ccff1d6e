/*
 * Extends RecyclerView.Adapter with an optional header block, data rows from one layout, an
 * optional loading row and an optional footer block, in that order. getItemCount and
 * getItemViewType derive everything from mData and the header, footer and load flags. add, remove,
 * the header and footer methods and load-more completion therefore notify after changing them. The
 * loading row shows only when load more is enabled, a listener is set and the data fills at least
 * one page. Binding that row calls the listener once until notifyDataChangedAfterLoadMore clears
 * the in-flight flag. Subclasses fill each data row in convert through BaseViewHolder.
 */
package com.elvilio.ixrolix.adapter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for one row layout, with a header, footers, a load-more row that asks
 * the listener for the next page when it is bound, and item / child-view click listeners.
 * Positions given to convert and to the listeners are indexes into getData().
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Types for the non-data rows. Data rows use 0, so these must stay nonzero and distinct.
     */
    private static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333;

    private final int mLayoutResId;
    /**
     * A non-null list from the caller is used directly rather than copied.
     */
    private final List<T> mData;
    private LinearLayout mHeaderLayout, mFooterLayout;
    /**
     * -1 means openLoadMore was never called, which keeps isLoadMore false.
     */
    private int pageSize = -1;
    /**
     * mNextLoadEnable means more pages may follow, and mLoadingMoreEnable means a request is in
     * flight.
     */
    private boolean mNextLoadEnable, mLoadingMoreEnable, mOpenAnimationEnable;
    /**
     * Highest layout position already faded in. Only rows past it animate, so scrolling back up
     * does not replay the fade.
     */
    private int mLastPosition = -1;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemChildClickListener mChildClickListener;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseAdapter adapter, View view, int position);
    }

    /** Forwards a tap on a row's child view, with the row's data position. */
    public class OnItemChildClickListener implements View.OnClickListener {
        BaseViewHolder mViewHolder;

        @Override
        public void onClick(View v) {
            if (mChildClickListener != null) {
                // Layout positions count the header row. With a header, layout position 3 is data
                // index 2.
                mChildClickListener.onItemChildClick(BaseAdapter.this, v, mViewHolder.getLayoutPosition() - getHeaderCount());
            }
        }
    }

    public BaseAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item, int position);

    public List<T> getData() {
        return mData;
    }

    public void add(int position, T item) {
        mData.add(position, item);
        // With a header, every data row sits one adapter position lower.
        notifyItemInserted(position + getHeaderCount());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position + getHeaderCount());
    }

    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        mNextLoadEnable = enable;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mChildClickListener = listener;
    }

    /** Ends a load-more round; hasNext keeps the loading row for the next page. */
    public void notifyDataChangedAfterLoadMore(boolean hasNext) {
        // Clearing the in-flight flag lets the next bind of the loading row request another page.
        mNextLoadEnable = hasNext;
        mLoadingMoreEnable = false;
        notifyDataSetChanged();
    }

    public void notifyDataChangedAfterLoadMore(List<T> data, boolean hasNext) {
        // Appends, so the loaded page lands below the existing rows.
        mData.addAll(data);
        notifyDataChangedAfterLoadMore(hasNext);
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            // Created once. Later headers stack in the same vertical LinearLayout, which occupies
            // a single adapter position.
            mHeaderLayout = newLayout(header);
        }
        attach(mHeaderLayout, header);
        notifyDataSetChanged();
    }

    public View getHeaderLayout() {
        return mHeaderLayout;
    }

    /** Adds a footer below the rows; it also ends load more. */
    public void addFooterView(View footer) {
        // Clearing the flag removes the loading row from the count. openLoadMore or
        // notifyDataChangedAfterLoadMore(true) can bring it back.
        mNextLoadEnable = false;
        if (mFooterLayout == null) {
            mFooterLayout = newLayout(footer);
        }
        attach(mFooterLayout, footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (mFooterLayout == null) {
            return;
        }
        mFooterLayout.removeView(footer);
        // An empty footer block is dropped so it no longer takes an adapter position.
        if (mFooterLayout.getChildCount() == 0) {
            mFooterLayout = null;
        }
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (mFooterLayout == null) {
            return;
        }
        mFooterLayout.removeAllViews();
        mFooterLayout = null;
        notifyDataSetChanged();
    }

    private static LinearLayout newLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void attach(ViewGroup layout, View child) {
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the child is detached first.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        layout.addView(child);
    }

    private int getHeaderCount() {
        // All headers share one layout, so there is at most one header position.
        return mHeaderLayout == null ? 0 : 1;
    }

    private boolean isLoadMore() {
        // With pageSize 10, seven items show no loading row, while ten or more do.
        return mNextLoadEnable && pageSize != -1 && mRequestLoadMoreListener != null && mData.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        // A header, 10 items, a loading row and a footer give 13.
        return getHeaderCount() + mData.size() + (isLoadMore() ? 1 : 0) + (mFooterLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < mData.size()) {
            return 0;
        }
        // Past the data, the first extra row is the loading row when it is enabled. Any other row
        // is the footer.
        return index == mData.size() && isLoadMore() ? LOADING_VIEW : FOOTER_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header, footer and loading rows all get an empty centred box. Only the loading box gets
        // a ProgressBar now.
        if (viewType != 0) {
            // Header, footer and loading rows: a box that gets its content when bound.
            LinearLayout box = new LinearLayout(parent.getContext());
            box.setGravity(Gravity.CENTER);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType == LOADING_VIEW) {
                box.addView(new ProgressBar(parent.getContext()));
            }
            return new BaseViewHolder(box);
        }
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Reads the layout position at click time, so the index stays right after
                    // inserts and removals above the row.
                    mItemClickListener.onItemClick(v, holder.getLayoutPosition() - getHeaderCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                int index = position - getHeaderCount();
                convert(holder, mData.get(index), index);
                break;
            case LOADING_VIEW:
                // Keeps repeated binds of the loading row from requesting the same page twice.
                // mRequestLoadMoreListener is non-null here because isLoadMore required it.
                if (!mLoadingMoreEnable) {
                    mLoadingMoreEnable = true;
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
                break;
            default:
                View content = holder.getItemViewType() == HEADER_VIEW ? mHeaderLayout : mFooterLayout;
                // The one shared header or footer layout is moved into whichever box holder binds
                // it, since RecyclerView may create a new holder for the same type.
                if (content.getParent() != holder.itemView) {
                    ((ViewGroup) holder.itemView).removeAllViews();
                    attach((ViewGroup) holder.itemView, content);
                }
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Only data rows fade in, and only on first appearance below the last animated position.
        if (mOpenAnimationEnable && holder.getItemViewType() == 0 && holder.getLayoutPosition() > mLastPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastPosition = holder.getLayoutPosition();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Evaluated per position at layout time. Header, footer and loading rows span
                    // the full grid width, and data rows take one cell.
                    return getItemViewType(position) == 0 ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
