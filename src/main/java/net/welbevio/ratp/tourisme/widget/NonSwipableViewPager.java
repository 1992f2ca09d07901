/*
 * ViewPager whose swiping stays off until setPagingEnabled(true) is called, since the flag starts
 * false.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipableViewPager extends ViewPager {

	private boolean isPagingEnabled;

	/**
	 * Constructor
	 */
	public NonSwipableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 */
	public NonSwipableViewPager(Context context) {
		super(context);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With paging disabled, touches are never intercepted, so child views keep receiving them.
		return this.isPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isPagingEnabled) {
			try {
				// Any exception from the pager's own touch handling is swallowed, and the event is
				// reported as unhandled.
				return super.onTouchEvent(event);
			}
			catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * set paging enabled
	 */
	public void setPagingEnabled(boolean b) {
		this.isPagingEnabled = b;
	}

}
