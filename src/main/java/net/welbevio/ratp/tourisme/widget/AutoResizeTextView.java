package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size until the text fits in the room it is given, never going
 * below MIN_TEXT_SIZE_SP. The size set in the layout or through setTextSize is the largest one
 * used, and it is tried again each time the text or the view size changes.
 * A single-line view only needs the text to fit in its width (and height when that is bounded);
 * a multi-line view needs the wrapped text to fit in its height.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Smallest text size in sp.
     */
    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * The binary search on the size stops when the bounds are closer than this, in pixels.
     */
    private static final float SIZE_PRECISION = 0.5f;

    private final TextPaint mTestPaint = new TextPaint();
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    /**
     * The size asked for becomes the largest size; the fitting size is found again at the next
     * measure. setTextSize(float) ends here too.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs from the TextView constructor too, before the fields are set.
        if (mMaxTextSize > 0) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // With no width limit the text always fits at its largest size.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
        } else {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec)
                    - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int availableHeight = heightMode == MeasureSpec.UNSPECIFIED
                    ? -1
                    : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            // super.setTextSize keeps mMaxTextSize; it does nothing when the size is unchanged.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, findFittingSize(availableWidth, availableHeight));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Largest size between mMinTextSize and mMaxTextSize at which the text fits.
     *
     * @param availableHeight -1 when the height is not bounded
     */
    private float findFittingSize(int availableWidth, int availableHeight) {
        CharSequence text = getText();
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }

        if (text == null || text.length() == 0 || availableWidth <= 0
                || fits(text, mMaxTextSize, availableWidth, availableHeight)) {
            return mMaxTextSize;
        }

        float low = mMinTextSize;
        float high = mMaxTextSize;
        while (high - low > SIZE_PRECISION) {
            float middle = (low + high) / 2;
            if (fits(text, middle, availableWidth, availableHeight)) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return low;
    }

    private boolean fits(CharSequence text, float size, int availableWidth, int availableHeight) {
        mTestPaint.set(getPaint());
        mTestPaint.setTextSize(size);

        if (getMaxLines() == 1) {
            boolean fitsWidth = mTestPaint.measureText(text, 0, text.length()) <= availableWidth;
            float lineHeight = mTestPaint.getFontMetrics(null) * getLineSpacingMultiplier() + getLineSpacingExtra();
            return fitsWidth && (availableHeight < 0 || lineHeight <= availableHeight);
        }

        // Wrapped text only overflows through its height.
        if (availableHeight < 0) {
            return true;
        }

        StaticLayout layout = new StaticLayout(text, mTestPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= availableHeight
                && (getMaxLines() <= 0 || layout.getLineCount() <= getMaxLines());
    }
}
