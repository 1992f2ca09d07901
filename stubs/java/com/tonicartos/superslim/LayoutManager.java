/*
 * Stand-in for the tonicartos SuperSLIM library, written from the app's callers: no registry here
 * serves it.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Vertical layout of sections. Every item carries GridSLM.LayoutParams naming the adapter position
 * of its section's first item: that first item is the section header and takes a whole row, the
 * other items of the section share rows of the section's number of columns.
 * <p>
 * The rows shown are laid out again from the first one (the anchor) on every layout and scroll.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    private static final String STATE_ANCHOR_POSITION = "anchorPosition";

    private static final String STATE_ANCHOR_OFFSET = "anchorOffset";

    /** Adapter position of the first item of the top row. */
    private int mAnchorPosition = 0;

    /** Top of the top row, relative to the top padding: zero or negative once scrolled. */
    private int mAnchorOffset = 0;

    /** Views obtained from the recycler during the current fill, by adapter position. */
    private final SparseArray<View> mFetched = new SparseArray<>();

    /** Views of the current fill that were added to the RecyclerView. */
    private final Set<View> mPlaced = new HashSet<>();

    /**
     * One row: a header alone, or up to the section's number of columns of items.
     */
    private static class Row {
        final int start;
        int end;
        int columns = 1;
        int height;
        final List<View> views = new ArrayList<>();

        Row(int start) {
            this.start = start;
        }
    }

    public LayoutManager(Context context) {
        super();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new GridSLM.LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof GridSLM.LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mAnchorPosition = 0;
            mAnchorOffset = 0;
            return;
        }
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        mAnchorOffset -= dy;
        // The content cannot move past the first item's top or the last item's bottom: what fill
        // moves back is not consumed.
        int shift = fill(recycler, state);
        return dy - shift;
    }

    @Override
    public void scrollToPosition(int position) {
        mAnchorPosition = position;
        mAnchorOffset = 0;
        requestLayout();
    }

    /**
     * Lays out the rows from the anchor down to the bottom of the RecyclerView.
     *
     * @return how far the content was moved down to keep it within its first and last items
     *         (negative when moved up)
     */
    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        detachAndScrapAttachedViews(recycler);
        mFetched.clear();
        mPlaced.clear();
        if (itemCount == 0) {
            recycleUnused(recycler);
            return 0;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int shift = 0;

        mAnchorPosition = rowStart(recycler, Math.max(0, Math.min(mAnchorPosition, itemCount - 1)), width);

        // Rows above the anchor, while the anchor row starts below the top.
        List<Row> rows = new ArrayList<>();
        shift += prependRows(recycler, rows, itemCount, width);

        // Rows from there down to the bottom.
        int bottom = mAnchorOffset;
        for (Row row : rows) {
            bottom += row.height;
        }
        int next = rows.isEmpty() ? mAnchorPosition : rows.get(rows.size() - 1).end;
        while (next < itemCount && bottom < height) {
            Row row = buildRow(recycler, next, itemCount, width);
            rows.add(row);
            bottom += row.height;
            next = row.end;
        }

        // No room is left under the last item, unless all the items fit.
        if (next >= itemCount && bottom < height) {
            int gap = height - bottom;
            mAnchorOffset += gap;
            shift += gap;
            shift += prependRows(recycler, rows, itemCount, width);
        }

        // The rows wholly above the top are not kept: the anchor moves to the first row shown.
        while (rows.size() > 1 && mAnchorOffset + rows.get(0).height <= 0) {
            Row gone = rows.remove(0);
            mAnchorOffset += gone.height;
            mAnchorPosition = rows.get(0).start;
        }

        int top = getPaddingTop() + mAnchorOffset;
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0 && top >= getPaddingTop() + height) {
                break;
            }
            Row row = rows.get(i);
            layoutRow(row, top, width);
            top += row.height;
        }

        recycleUnused(recycler);
        return shift;
    }

    /**
     * Adds the rows above the anchor while the anchor row starts below the top, then keeps the
     * first item from starting below the top.
     *
     * @return how far the content was moved down (negative: up) to keep the first item at the top
     */
    private int prependRows(RecyclerView.Recycler recycler, List<Row> rows, int itemCount, int width) {
        while (mAnchorOffset > 0 && mAnchorPosition > 0) {
            Row row = buildRow(recycler, rowStart(recycler, mAnchorPosition - 1, width), itemCount, width);
            rows.add(0, row);
            mAnchorOffset -= row.height;
            mAnchorPosition = row.start;
        }
        if (mAnchorOffset > 0) {
            int shift = -mAnchorOffset;
            mAnchorOffset = 0;
            return shift;
        }
        return 0;
    }

    /**
     * Position of the first item of the row holding the given item.
     */
    private int rowStart(RecyclerView.Recycler recycler, int position, int width) {
        GridSLM.LayoutParams lp = paramsOf(fetch(recycler, position));
        if (lp == null || lp.getFirstPosition() < 0 || lp.getFirstPosition() >= position) {
            return position;
        }
        int columns = lp.getColumnCount(width);
        int firstItem = lp.getFirstPosition() + 1;
        return firstItem + ((position - firstItem) / columns) * columns;
    }

    /**
     * Collects and measures the items of the row starting at the given position.
     */
    private Row buildRow(RecyclerView.Recycler recycler, int start, int itemCount, int width) {
        Row row = new Row(start);
        View first = fetch(recycler, start);
        GridSLM.LayoutParams lp = paramsOf(first);
        row.views.add(first);

        int position = start + 1;
        boolean isHeader = lp == null || lp.getFirstPosition() < 0 || lp.getFirstPosition() == start;
        if (!isHeader) {
            row.columns = lp.getColumnCount(width);
            while (row.views.size() < row.columns && position < itemCount) {
                View view = fetch(recycler, position);
                GridSLM.LayoutParams viewLp = paramsOf(view);
                // The row ends with its section.
                if (viewLp == null || viewLp.getFirstPosition() != lp.getFirstPosition()
                        || viewLp.getFirstPosition() == position) {
                    break;
                }
                row.views.add(view);
                position++;
            }
        }
        row.end = position;

        int columnWidth = width / row.columns;
        for (View view : row.views) {
            measureChildWithMargins(view, width - columnWidth, 0);
            RecyclerView.LayoutParams viewLp = (RecyclerView.LayoutParams) view.getLayoutParams();
            row.height = Math.max(row.height,
                    getDecoratedMeasuredHeight(view) + viewLp.topMargin + viewLp.bottomMargin);
        }
        return row;
    }

    private void layoutRow(Row row, int top, int width) {
        int columnWidth = width / row.columns;
        for (int i = 0; i < row.views.size(); i++) {
            View view = row.views.get(i);
            addView(view);
            mPlaced.add(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = getPaddingLeft() + i * columnWidth;
            layoutDecoratedWithMargins(view, left, top,
                    left + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin,
                    top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
    }

    private View fetch(RecyclerView.Recycler recycler, int position) {
        View view = mFetched.get(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            mFetched.put(position, view);
        }
        return view;
    }

    private static GridSLM.LayoutParams paramsOf(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof GridSLM.LayoutParams ? (GridSLM.LayoutParams) lp : null;
    }

    /**
     * Gives back to the recycler the views obtained but not placed, and the scrapped views not
     * used again.
     */
    private void recycleUnused(RecyclerView.Recycler recycler) {
        for (int i = 0; i < mFetched.size(); i++) {
            View view = mFetched.valueAt(i);
            if (!mPlaced.contains(view)) {
                recycler.recycleView(view);
            }
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
        mFetched.clear();
        mPlaced.clear();
    }

    /**
     * Mean height of an item shown, used to estimate the scroll bar from positions.
     */
    private float meanItemHeight() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            top = Math.min(top, getDecoratedTop(child));
            bottom = Math.max(bottom, getDecoratedBottom(child));
        }
        return (bottom - top) / (float) count;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return Math.round(mAnchorPosition * meanItemHeight()) - mAnchorOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.round(state.getItemCount() * meanItemHeight());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt(STATE_ANCHOR_POSITION, mAnchorPosition);
        state.putInt(STATE_ANCHOR_OFFSET, mAnchorOffset);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            mAnchorPosition = ((Bundle) state).getInt(STATE_ANCHOR_POSITION, 0);
            mAnchorOffset = ((Bundle) state).getInt(STATE_ANCHOR_OFFSET, 0);
            requestLayout();
        }
    }
}
