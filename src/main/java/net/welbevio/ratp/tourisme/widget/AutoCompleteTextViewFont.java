/*
 * Applies an asset typeface to an autocomplete text field declared in XML. The constructors that
 * receive attributes read the integer font attribute and map it to an asset path through the table
 * held on TextViewFont. That file is then loaded as the view's typeface; the context-only
 * constructor skips this step.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import net.welbevio.ratp.tourisme.R;

public class AutoCompleteTextViewFont extends AppCompatAutoCompleteTextView {
	
	private static final String TAG = AutoCompleteTextViewFont.class.getSimpleName();

    public AutoCompleteTextViewFont(Context context) {
        super(context);
    }

    public AutoCompleteTextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public AutoCompleteTextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
    	final TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // With no font attribute the value is -1. A value the table lacks leaves the default
        // typeface in place.
        final Integer typefaceAssetPathId = ta.getInteger(R.styleable.TextViewFont_font, -1);
        if (TextViewFont._map.containsKey(typefaceAssetPathId)) {
            setCustomFont(ctx, TextViewFont._map.get(typefaceAssetPathId));
        }
        ta.recycle();
    }

    private boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        // A missing or unreadable asset is logged and reported as false. The caller ignores that
        // result, so the view keeps its current typeface.
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        }catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
