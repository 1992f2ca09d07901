package net.welbevio.ratp.tourisme.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan drawing its text with a given Typeface (for example one loaded from the assets)
 * instead of a font family name. The family name is only kept for the parent class.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeface(ds, mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeface(paint, mTypeface);
    }

    /**
     * Sets the typeface on the paint. A bold or italic style asked by the text (a StyleSpan or the
     * TextView style) that the typeface itself lacks is faked, so the span keeps that style.
     */
    private static void applyCustomTypeface(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? Typeface.NORMAL : oldTypeface.getStyle();
        int missingStyle = oldStyle & ~typeface.getStyle();

        if ((missingStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((missingStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
