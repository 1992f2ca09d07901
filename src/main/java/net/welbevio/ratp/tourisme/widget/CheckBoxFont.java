/*
 * Check box whose typeface comes from an asset named by the font attribute. That attribute is
 * resolved through the table on TextViewFont, as for the text views, and the label survives state
 * restoration.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatCheckBox;

import net.welbevio.ratp.tourisme.R;

/**
 * CheckBox dont la fonte est définie par l'attribut font.
 * Note: la fonte doit provenir du folder `assets`.
 *
 */
public class CheckBoxFont extends AppCompatCheckBox {

    /**
     * Log entries from this class appear under TextViewFont's tag.
     */
    private static final String TAG = TextViewFont.class.getSimpleName();

    public CheckBoxFont(Context context) {
        super(context);
    }

    public CheckBoxFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CheckBoxFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        final TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewFont);

        final Integer typefaceAssetPathId = ta.getInteger(R.styleable.TextViewFont_font, -1);

        // A font value the table lacks leaves the typeface unchanged.
        if (TextViewFont._map.containsKey(typefaceAssetPathId))
            setCustomFont(ctx, TextViewFont._map.get(typefaceAssetPathId));

        ta.recycle();
    }

    private boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            // A loading failure is logged and returns false, which the caller does not check.
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

    // Conserve le texte courant lors de la restauration de l'état
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The label is captured before the superclass restores the saved state and set back
        // afterwards. The check box therefore keeps the text it had at that moment, whatever the
        // saved state holds.
        CharSequence text = getText();
        super.onRestoreInstanceState(state);
        setText(text);
    }

}
