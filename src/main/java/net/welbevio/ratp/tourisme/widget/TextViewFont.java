/*
 * A TextView whose typeface is chosen from app assets by an integer XML attribute. The attribute
 * value is looked up in the static _map, which maps 0–2 to a font file name, and that file is
 * loaded with Typeface.createFromAsset. The one-argument constructor skips this step and keeps the
 * default typeface.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import net.welbevio.ratp.tourisme.R;

public class TextViewFont extends AppCompatTextView {

    private static final String TAG = "TextViewFont";
    /**
     * Public, static and mutable: keys are the accepted attribute values, and the values are file
     * names under the assets folder.
     */
    public static HashMap<Integer, String> _map;

    static {
        _map = new HashMap<>();
        _map.put(0, "ParisineOffice-Bold.ttf");
        _map.put(1, "ParisineOffice-Regular.ttf");
        _map.put(2, "Oswald-Regular.ttf");
    }

    public TextViewFont(Context context) {
        super(context);
    }
    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }
    public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // -1 is returned when the attribute is absent; no key matches it, so the default typeface
        // stays.
        Integer fontIntValue = (Integer) a.getInteger(0, -1);

        if (_map.containsKey(fontIntValue)) {
            String customFont = _map.get(fontIntValue);
            setCustomFont(context, customFont);
        }
        a.recycle();
    }

    private boolean setCustomFont(Context context, String asset) {
        Typeface tf = null;
        // A new Typeface is created from the asset on every construction, with no caching. A
        // missing or unreadable file is logged and returns false, and the caller ignores that
        // result.
        try {
            tf = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
