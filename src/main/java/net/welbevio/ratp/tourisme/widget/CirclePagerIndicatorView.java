/*
 * Shows one dot ImageView per ViewPager page in a horizontal row and highlights the dot of the
 * selected page. setViewPager reads the adapter's page count, registers this view as the pager's
 * page-change listener and rebuilds the dots. onPageSelected then moves the highlight by swapping
 * drawables on the old and new dot. mCurrent is the shared state that initViews, onDraw and
 * onPageSelected read to decide which dot gets the selected drawable.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.util.AppUtils;

public class CirclePagerIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Starts as 5 dp; the constructor overwrites it with the pixel value, so each instance
     * converts it exactly once.
     */
    private float MARGIN_LEFT = 5.0F;
    private float MARGIN_RIGHT = 5.0F;
    private static final int ORIENTATION = LinearLayout.HORIZONTAL;
    private static final int PAGE_SELECTED_RES = R.drawable.pager_point_current;
    private static final int PAGE_UNSELECTED_RES = R.drawable.pager_point;

    /**
     * Index of the highlighted dot; it starts at 0, so the first dot is highlighted after the
     * first build.
     */
    private int mCurrent = 0;
    private int mCount = 0;

    public CirclePagerIndicatorView(Context context) {
        this(context, null);
    }

    public CirclePagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(ORIENTATION);
        MARGIN_LEFT = AppUtils.convertDpToPixel(MARGIN_LEFT, context);
        MARGIN_RIGHT = AppUtils.convertDpToPixel(MARGIN_RIGHT, context);
    }

    public void setViewPager(ViewPager viewPager){
        // The pager must already have an adapter. The count is read only here, so a later change
        // in page count shows only after another setViewPager call.
        mCount = viewPager.getAdapter().getCount();
        viewPager.addOnPageChangeListener(this);
        initViews();
    }

    private void initViews(){
        // Clears earlier dots so that a second setViewPager call rebuilds the row instead of
        // appending to it.
        removeAllViews();
        for(int i = 0; i < mCount; i++){
            ImageView imageView = new ImageView(getContext());
            // The view is added before its layout params are cast, because addView is what gives
            // it the LinearLayout.LayoutParams that the next two lines adjust.
            addView(imageView);
            ((LinearLayout.LayoutParams)imageView.getLayoutParams()).leftMargin = (int) MARGIN_LEFT;
            ((LinearLayout.LayoutParams)imageView.getLayoutParams()).rightMargin = (int) MARGIN_RIGHT;
            imageView.setImageResource(PAGE_UNSELECTED_RES);
        }
        
        // Skips the highlight when mCurrent is past the new count, e.g. mCurrent 4 with only 3
        // pages leaves every dot unselected.
        if (mCurrent>=0 && mCurrent < getChildCount()) {
            ((ImageView)getChildAt(mCurrent)).setImageResource(PAGE_SELECTED_RES);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every draw resets all dots and reselects mCurrent, so the drawn highlight follows
        // mCurrent.
        drawChildren();
    }

    private void drawChildren(){
        int childCount = getChildCount();

        for(int i = 0; i< childCount; i++){
            ((ImageView)getChildAt(i)).setImageResource(PAGE_UNSELECTED_RES);
        }

        if (mCurrent>=0 && mCurrent < childCount) {
            ((ImageView)getChildAt(mCurrent)).setImageResource(PAGE_SELECTED_RES);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previous dot is unselected only if it still exists; position itself is used without
        // a range check.
        if (mCurrent>=0 && mCurrent < getChildCount()) {
            ((ImageView)getChildAt(mCurrent)).setImageResource(PAGE_UNSELECTED_RES);
        }
        ((ImageView)getChildAt(position)).setImageResource(PAGE_SELECTED_RES);
        mCurrent = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
