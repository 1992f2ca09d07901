/*
 * Stand-in for the qozix TileView library, written from the app's callers: no registry here
 * serves it.
 */
package com.qozix.tileview.markers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layer of views placed at map pixels. A marker keeps its own size at every scale; its position
 * follows the scale. The anchor is the offset of the marker from its point, as a fraction of its
 * size: -0.5 and -1 put the middle of its bottom edge on the point.
 */
public class MarkerLayout extends ViewGroup {

    private float mScale = 1;

    private float mAnchorX = -0.5f;

    private float mAnchorY = -1f;

    public MarkerLayout(Context context) {
        super(context);
        // A marker near the edge of the map may reach past it.
        setClipChildren(false);
    }

    public void setScale(float scale) {
        mScale = scale;
        requestLayout();
    }

    /**
     * Sets the anchor used by the markers added without one.
     */
    public void setAnchors(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        requestLayout();
    }

    /**
     * Adds a view with its anchor point at the given map pixels.
     *
     * @param anchorX horizontal offset as a fraction of the view's width, null for the default
     * @param anchorY vertical offset as a fraction of the view's height, null for the default
     * @return the view added
     */
    public View addMarker(View view, int x, int y, Float anchorX, Float anchorY) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y, anchorX, anchorY));
        return view;
    }

    public void removeMarker(View view) {
        removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                        getChildMeasureSpec(unspecified, 0, lp.height));
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                float anchorX = lp.anchorX != null ? lp.anchorX : mAnchorX;
                float anchorY = lp.anchorY != null ? lp.anchorY : mAnchorY;
                int left = Math.round(lp.x * mScale + width * anchorX);
                int top = Math.round(lp.y * mScale + height * anchorY);
                child.layout(left, top, left + width, top + height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, null, null);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, 0, 0, null, null);
    }

    /**
     * Position of a marker in map pixels, and its own anchor (null: the layout's).
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int x;

        public int y;

        public Float anchorX;

        public Float anchorY;

        public LayoutParams(int width, int height, int x, int y, Float anchorX, Float anchorY) {
            super(width, height);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }
}
