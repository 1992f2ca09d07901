/*
 * Lays out visible children in rows, starting a new row when the next child's width plus margins
 * would pass the inner width. onMeasure and onLayout apply the same row-breaking rule. onMeasure
 * sums the rows into the view's size and leaves each child's measured size. onLayout then walks
 * the children again, reading those measured sizes to place them. Both read MarginLayoutParams,
 * and the four layout-params overrides make children carry that type.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup laying its children from left to right and starting a new row when the next child
 * does not fit in the remaining width. Children margins are kept, and each child is centred
 * vertically in its row, whose height is that of its tallest child. Gone children take no room.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row limit is the spec size minus padding. With a 300 px AT_MOST or EXACTLY spec and
        // 10 px padding on each side, a row holds 280 px of children and margins.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit everything stays on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int widestRow = 0;
        int totalHeight = 0;
        int childState = 0;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // Each child is measured against the whole parent spec with no width used, so it may
            // measure up to the full width; the row rule then decides which row it lands in.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            childState = combineMeasuredStates(childState, child.getMeasuredState());

            // A child wider than a whole row still gets a row of its own.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                // Closing a row with a 280 px limit: children 120, 120 and 100 px wide reach 240
                // px, then 340 px with the third. The first row ends at 240 px, and the third
                // child opens the next row.
                widestRow = Math.max(widestRow, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }

            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }

        // The last row is never closed inside the loop, so it is counted here. With no visible
        // children both totals stay 0, and the size falls back to padding and the suggested
        // minimum.
        widestRow = Math.max(widestRow, rowWidth);
        totalHeight += rowHeight;

        int width = Math.max(widestRow + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(totalHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());

        // getMeasuredState keeps the height flag MEASURED_HEIGHT_STATE_SHIFT bits below the width
        // flag; shifting it up puts it where resolveSizeAndState reads it for the height
        // dimension.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRowWidth = r - l - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int rowTop = getPaddingTop();
        int rowStart = 0;

        // Each pass finds the children of one row, then places them.
        while (rowStart < count) {
            int rowWidth = 0;
            int rowHeight = 0;
            // Each pass moves rowEnd past at least one child. The first visible child is always
            // taken while rowWidth is 0, and gone children are skipped, so the outer loop ends.
            int rowEnd = rowStart;

            for (; rowEnd < count; rowEnd++) {
                View child = getChildAt(rowEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                    break;
                }
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            int left = getPaddingLeft();
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childLeft = left + lp.leftMargin;
                // The row's free height, after the child and its margins, is split in half. A 30
                // px child with no margins in a 50 px row sits 10 px below the row top.
                int childTop = rowTop + lp.topMargin
                        + (rowHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                left = childLeft + childWidth + lp.rightMargin;
            }

            rowTop += rowHeight;
            rowStart = rowEnd;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for params without margins makes the framework convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added, so the casts in
        // measure and layout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Keeps the margins of params that have some (LinearLayout.LayoutParams for instance).
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
