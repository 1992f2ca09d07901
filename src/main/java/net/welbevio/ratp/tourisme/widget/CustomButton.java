/*
 * Button that applies a font from the app's assets, named by the first attribute of the
 * TextViewFont styleable in its XML. Both XML constructors read that attribute; the constructor
 * without attributes keeps the default typeface.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import net.welbevio.ratp.tourisme.R;

public class CustomButton extends AppCompatButton {

	private static final String LOGTAG = "CustomButton";

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}

	public CustomButton(Context context) {
		super(context);
	}

	/**
	 * Set custom font from xml attr
	 */
	private void setCustomFont(final Context context, final AttributeSet attrs) {
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
		// Index 0 is the first attribute declared in TextViewFont; the string is null when the XML
		// does not set it.
		final String customFont = typedArray.getString(0);
		setCustomFont(context, customFont);
		// The TypedArray is recycled only after its string has been copied out.
		typedArray.recycle();
	}

	/**
	 * Set custom font
	 *
	 * @return true if font successfully set, otherwise returns false
	 */
	private boolean setCustomFont(final Context context, final String asset) {
		Typeface tf;
		try {
			tf = Typeface.createFromAsset(context.getAssets(), asset);
		} catch (Exception e) {
			Log.e(LOGTAG, "Could not get typeface: " + e.getMessage());
			return false;
		}

		setTypeface(tf);
		return true;
	}

}
