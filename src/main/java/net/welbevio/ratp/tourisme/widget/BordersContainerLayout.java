/*
 * Vertical linear layout that gives its children backgrounds according to their position. XML
 * attributes pick four drawables, each with a built-in default, and every layout pass assigns them
 * by child index.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.welbevio.ratp.tourisme.R;

public class BordersContainerLayout extends LinearLayout {

	private int mDefaultBg;

	private int mStartBg;

	private int mMiddleBg;

	private int mEndBg;

	/**
	 * Built without attributes, all four background ids stay 0, so onLayout clears the children's
	 * backgrounds.
	 */
	public BordersContainerLayout(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
	}

	public BordersContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);
		TypedArray ta = null;
		ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.BordersContainerLayout, 0, 0);
		try {
			mDefaultBg = ta.getResourceId(
					R.styleable.BordersContainerLayout_bg_default,
					R.drawable.selector_border);
			mStartBg = ta.getResourceId(
					R.styleable.BordersContainerLayout_bg_start,
					R.drawable.selector_border_start);
			mMiddleBg = ta.getResourceId(
					R.styleable.BordersContainerLayout_bg_middle,
					R.drawable.selector_border_middle);
			mEndBg = ta
					.getResourceId(R.styleable.BordersContainerLayout_bg_end,
							R.drawable.selector_border_end);
		} finally {
			ta.recycle();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = this.getChildCount();
		// A single child gets the default drawable. With two children, the first gets the start
		// drawable and the second the end one. Only children strictly between the first and last
		// get the middle drawable, and with no children nothing happens.
		if (count == 1) {
			this.getChildAt(0).setBackgroundResource(mDefaultBg);
			this.getChildAt(0).setPadding(15, 15, 15, 15);
		} else {
			for (int i = 0; i < count; i++) {
				View v = this.getChildAt(i);

				if (i == 0) {
					v.setBackgroundResource(mStartBg);
				} else if (i == count - 1) {
					v.setBackgroundResource(mEndBg);
				} else {
					v.setBackgroundResource(mMiddleBg);
				}
				// Padding is set after the background because applying a drawable can replace the
				// view's padding. The values are in pixels.
				v.setPadding(15, 15, 15, 15);
			}
		}

	}
}
