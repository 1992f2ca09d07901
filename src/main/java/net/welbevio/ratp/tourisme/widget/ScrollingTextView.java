/*
 * Text view that always reports itself focused and forwards focus changes only when gaining focus.
 * Focus-dependent text behaviour, such as marquee scrolling, therefore keeps running when focus
 * moves elsewhere.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class ScrollingTextView extends TextViewFont {

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context) {
		super(context);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// A focus loss is swallowed, so the parent never handles the unfocused state.
		if (focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) super.onWindowFocusChanged(focused);
	}

	@Override
	public boolean isFocused() {
		return true;
	}	
}
