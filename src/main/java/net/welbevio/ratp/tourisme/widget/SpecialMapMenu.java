/*
 * A table menu placed in a RelativeLayout that moves mostly out of view when closed and returns
 * when touched. close() sets a negative right margin that leaves only a strip of about 28dp plus
 * 40px showing. While the menu is closed, onInterceptTouchEvent takes every touch away from the
 * children, and onTouchEvent reopens the menu. finishLoading resizes the icons of the four toggle
 * buttons to the screen density. The layout params must be RelativeLayout.LayoutParams, or the
 * casts in close and open throw.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.ToggleButton;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.util.ImageUtils;

public class SpecialMapMenu extends TableLayout {

	/**
	 * True while the menu is fully shown; mInit sets it to true, so the menu starts open.
	 */
	private boolean isOpened;
	private static final float RESIZE = 1.0f;

	public SpecialMapMenu(Context context) {
		super(context);
		mInit();
	}

	public SpecialMapMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInit();
	}

	private void mInit() {
		isOpened = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// When closed, every gesture is intercepted, so the toggle buttons cannot react and the
		// touch reaches onTouchEvent instead. When open, the children receive touches normally.
		return isOpened == false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches this view reopens the menu, and returning true consumes the
		// gesture.
		this.open();
		return true;
	}

	public void close() {
		final int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
		// Density factor relative to 160 dpi, e.g. 2.0 at 320 dpi.
		float scale = dpi / 160f;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		// Width kept visible: at 320 dpi this is 56 + 40 = 96 px. With a width of 600, left
		// becomes 504 and rightMargin becomes -504. Before layout getWidth() is 0, so the margin
		// comes out as +96 instead.
		int left = ((int) (28 * scale)) + 40;
		// the left image with its right margin
		left = getWidth() - left;
		params.rightMargin = 0 - left;
		this.setLayoutParams(params);
		isOpened = false;
	}

	private void open() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		params.rightMargin = 0;
		this.setLayoutParams(params);
		isOpened = true;
	}

	public void finishLoading(Context context) {

		ToggleButton toggleButtonSitesCulturels = (ToggleButton) this
				.findViewById(R.id.toggleButtonSitesCulturels);
		ToggleButton toggleButtonParisVisite = (ToggleButton) this
				.findViewById(R.id.toggleButtonParisVisite);
		ToggleButton toggleButtonPartenaires = (ToggleButton) this
				.findViewById(R.id.toggleButtonPartenaires);
		ToggleButton toggleButtonAirports = (ToggleButton) this
				.findViewById(R.id.toggleButtonAirports);

		final int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
		float scale = dpi / 160f;
		// Icons are drawn at 28x32 dp; at 240 dpi the scale is 1.5, which gives 42x48 px. All four
		// buttons must exist in this view's hierarchy.
		int width = (int) (28 * scale);
		int height = (int) (32 * scale);

		Resources res = context.getResources();
		toggleButtonSitesCulturels.setCompoundDrawablesWithIntrinsicBounds(
				ImageUtils.getDrawableAtSize(res, R.drawable.adjust_picto_poi,
						width, height), null, null, null);
		toggleButtonParisVisite.setCompoundDrawablesWithIntrinsicBounds(
				ImageUtils.getDrawableAtSize(res,
						R.drawable.adjust_picto_paris_visite, width, height),
				null, null, null);
		toggleButtonPartenaires.setCompoundDrawablesWithIntrinsicBounds(
				ImageUtils.getDrawableAtSize(res,
						R.drawable.adjust_picto_shopping, width, height),
				null, null, null);
		toggleButtonAirports.setCompoundDrawablesWithIntrinsicBounds(
				ImageUtils.getDrawableAtSize(res,
						R.drawable.adjust_picto_gares_et_aeroports, width,
						height), null, null, null);
	}
}
