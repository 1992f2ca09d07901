package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import net.welbevio.ratp.tourisme.R;

import org.xmlpull.v1.XmlPullParserException;

/**
 * TextView used as a toggle: the checked state selects the background drawable state and the text
 * color, and each touch release flips it.
 */
public class CustomToggleButton extends AppCompatTextView {

	private static final String LOGTAG = "CustomToggleButton";

	/**
	 * Interface definition for a callback to be invoked when the checked state
	 * changed.
	 */
	public interface OnCheckedChangeListener {
		/**
		 * <p>
		 * Called when the checked state has changed.
		 * </p>
		 * 
		 * @param textView
		 *            The textView whose state has changed.
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(CustomToggleButton textView, boolean isChecked);
	}

	private boolean mChecked;
	private int mBackgoundResId;
	private int mTextResId;

	private OnCheckedChangeListener mListener;

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * This constructor skips init, so mBackgoundResId stays 0, and setChecked needs a real
	 * background id.
	 */
	public CustomToggleButton(Context context) {
		super(context);
	}

	/**
	 * Initialize font, background and state from xml attributes
	 * @param context the Context the view is running in
	 * @param attrs the xml attributes of the view
	 */
	private void init(final Context context, final AttributeSet attrs) {
		
		// Set custom font
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
		final String customFont = typedArray.getString(0);
		setCustomFont(context, customFont);
		typedArray.recycle();
		
		mChecked = false;
		mBackgoundResId = 0;
		
		// Names are matched without a namespace, so any attribute named background, checked or
		// textColor counts. The defaults apply only when the value isn't a resource reference.
		for (int i = 0 ; i < attrs.getAttributeCount(); i++){
			if ("background".equals(attrs.getAttributeName(i))){
				mBackgoundResId = attrs.getAttributeResourceValue(i, android.R.drawable.btn_default);
			}
			if ("checked".equals(attrs.getAttributeName(i))){
				mChecked = attrs.getAttributeBooleanValue(i, false);
			}
			if ("textColor".equals(attrs.getAttributeName(i))){
				// With no textColor attribute, mTextResId stays 0.
				mTextResId = attrs.getAttributeResourceValue(i, R.color.white);
			}
		}
		
		// The XML must give a background that references a drawable.
		final Drawable drawable = ContextCompat.getDrawable(context,mBackgoundResId);
		// setBackground exists only from API 16; older versions use the deprecated call.
		if (Build.VERSION.SDK_INT>=16)
			setBackground(drawable.getCurrent()); 
		else
			setBackgroundDrawable(drawable.getCurrent());
		
		changeState();
	}

	/**
	 * Set custom font
	 * @param context the Context used to access the assets
	 * @param asset the font asset path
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

	/**
	 * Each call loads a fresh drawable, gives it the checked or empty state, and uses the state's
	 * current drawable as background. Id 0 keeps the current text color, R.color.white is used as a
	 * plain color; any other id is parsed as a color state list for the same state, with blue when
	 * nothing matches.
	 */
	private void changeState() {
		final Drawable drawable = getContext().getResources().getDrawable(mBackgoundResId);
		final Drawable toChange = drawable;
		int[] state = new int[] {};
		if (mChecked) {
			state = new int[] { android.R.attr.state_checked };
		}

		toChange.setState(state);
		setBackgroundDrawable(toChange.getCurrent());
		
		try {
			if (mTextResId==0){
				// No textColor attribute: keep the inflated text color.
			}else if (mTextResId==R.color.white){
				setTextColor(ContextCompat.getColor(getContext(), mTextResId));
			}else{
				final XmlResourceParser parser = getResources().getXml(mTextResId);
				try {
					ColorStateList colors = ColorStateList.createFromXml(getResources(), parser);
					int color = colors.getColorForState(state, Color.BLUE);
					setTextColor(color);
				} finally {
					parser.close();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the checked state of textView.
	 * @param checked the new checked state
	 */
	public void setChecked(boolean checked) {
		this.mChecked = checked;
		changeState();
	}

	/**
	 * Return true if mChecked
	 * @return the checked state
	 */
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * Register a callback to be invoked when the checked state of this textView
	 * changes.
	 * 
	 * @param listener the callback to invoke
	 * 
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed and the state flips only on ACTION_UP, so a drag released over
		// the view also toggles and click listeners never fire.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mChecked = !mChecked;
			this.changeState();

			// The listener runs after the background and text color are updated.
			if (mListener != null) {
				mListener.onCheckedChanged(this, mChecked);
			}
		}

		return true;
	}
}
