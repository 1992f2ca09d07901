/*
 * Stand-in for the tonicartos SuperSLIM library, written from the app's callers: no registry here
 * serves it.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid section layout. Items of a section share rows of a fixed number of columns; the first
 * item of a section is its header and takes a whole row.
 */
public class GridSLM {

    /** Id of the grid section layout, given to LayoutParams.setSlm. */
    public static final int ID = 2;

    private GridSLM() {
    }

    /**
     * Per-item layout parameters: the section layout, the adapter position of the section's first
     * item (its header) and the number or width of the columns.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /** No section layout set: the item is laid out on its own row. */
        public static final int NO_SLM = 0;

        private int mSlm = NO_SLM;

        private int mFirstPosition = RecyclerView.NO_POSITION;

        private int mNumColumns = -1;

        private int mColumnWidth = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            copyFrom(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            copyFrom(source);
        }

        private void copyFrom(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                mSlm = other.mSlm;
                mFirstPosition = other.mFirstPosition;
                mNumColumns = other.mNumColumns;
                mColumnWidth = other.mColumnWidth;
            }
        }

        /**
         * Returns the given params when they already are grid params, otherwise new grid params
         * with their size (and margins); a full-width, wrap-content item when there are none.
         */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (other instanceof LayoutParams) {
                return (LayoutParams) other;
            } else if (other instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) other);
            } else {
                return new LayoutParams(other);
            }
        }

        public void setSlm(int slm) {
            mSlm = slm;
        }

        public int getSlm() {
            return mSlm;
        }

        /**
         * @param firstPosition adapter position of the first item (the header) of the item's section
         */
        public void setFirstPosition(int firstPosition) {
            mFirstPosition = firstPosition;
        }

        public int getFirstPosition() {
            return mFirstPosition;
        }

        /**
         * Fixed number of columns of the section. It takes precedence over the column width.
         */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        /**
         * Wanted column width in pixels, used when no number of columns is set: the section gets as
         * many columns of at least this width as fit.
         */
        public void setColumnWidth(int columnWidth) {
            mColumnWidth = columnWidth;
        }

        public int getColumnWidth() {
            return mColumnWidth;
        }

        /**
         * Number of columns of the section in the given width.
         */
        int getColumnCount(int availableWidth) {
            if (mSlm != ID) {
                return 1;
            }
            if (mNumColumns > 0) {
                return mNumColumns;
            }
            if (mColumnWidth > 0) {
                return Math.max(1, availableWidth / mColumnWidth);
            }
            return 1;
        }
    }
}
