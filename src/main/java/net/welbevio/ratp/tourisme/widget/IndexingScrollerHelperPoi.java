/*
 * Draws the section index over a RecyclerView: a vertical strip of section labels in a fixed color
 * and asset typeface, and, while a section is selected, a large translucent square preview of that
 * label centered on the list. State, sections and geometry come from the IndexingScrollerHelper
 * base class. The constructor only sets the bar size, color and font, and draw renders from that
 * shared state each time it is called.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.recyclerview.widget.RecyclerView;

import net.welbevio.ratp.tourisme.R;

public class IndexingScrollerHelperPoi extends IndexingScrollerHelper {


    private int mTxtColor;
    private Typeface mTxtFont;

    public IndexingScrollerHelperPoi(Context context, RecyclerView recyclerView) {
        super(context,recyclerView);

        // Init properties

        final float ICONWIDTH = 17;
        final float ROWMARGIN = 5;

        // Sizes are in dp scaled by the inherited density, so at density 2 the bar is 34 px wide
        // with 10 px margins.
        mIndexbarWidth = mDensity * ICONWIDTH;
        mIndexbarMargin = mDensity * ROWMARGIN;

        mTxtColor = context.getResources().getColor(R.color.marineBlue);
        mTxtFont = Typeface.createFromAsset(context.getAssets(), TextViewFont._map.get(1));
    }

    @Override
    public void draw(Canvas canvas)
    {
        // State 0: hidden
        if (mState == 0)
            return;

        // Skipping an empty section array also keeps the division by mSections.length below from
        // dividing by zero.
        if ((mSections != null) && (mSections.length > 0) )
        {
            // Preview is shown when mCurrentSection is set
            if (mCurrentSection >= 0) {
                ///////////////////////////////////////
                ///// Preview: A translucent round rectangle with letter centered
                ///////////////////////////////////////////

                mPreviewBackgroundPaint = new Paint();
                mPreviewBackgroundPaint.setColor(Color.BLACK);
                mPreviewBackgroundPaint.setAlpha(96);
                mPreviewBackgroundPaint.setAntiAlias(true);
                mPreviewBackgroundPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                mPreViewTextPaint = new Paint();
                mPreViewTextPaint.setColor(Color.WHITE);
                mPreViewTextPaint.setAntiAlias(true);
                mPreViewTextPaint.setTextSize(50 * mScaledDensity);

                float previewTextWidth = mPreViewTextPaint.measureText(mSections[mCurrentSection]);
                // The preview is a square whose side is the text line height plus padding on each
                // side, so a 60 px line with 10 px padding gives 80 px, centered in the list.
                float previewSize = 2 * mPreviewPadding + mPreViewTextPaint.descent() - mPreViewTextPaint.ascent();
                RectF previewRect = new RectF((mRecyclerViewWidth - previewSize) / 2
                        , (mRecyclerViewHeight - previewSize) / 2
                        , (mRecyclerViewWidth - previewSize) / 2 + previewSize
                        , (mRecyclerViewHeight - previewSize) / 2 + previewSize);


                final float BACKGROUND_CORNER_RADIUS = 5f;
                canvas.drawRoundRect(previewRect, BACKGROUND_CORNER_RADIUS * mDensity, BACKGROUND_CORNER_RADIUS * mDensity, mPreviewBackgroundPaint);


                canvas.drawText(mSections[mCurrentSection]
                        , previewRect.left + (previewSize - previewTextWidth) / 2 -1
                        , previewRect.top + mPreviewPadding - mPreViewTextPaint.ascent() +1
                        , mPreViewTextPaint);
            }
            ////////////////////////////////////////////////
            // Index bar letters
            //////////////////////////////////////////////////

            mIndexTextPaint = new Paint();
            mIndexTextPaint.setColor(mTxtColor);
            // mAlphaRate scales the letters' opacity, so a rate of 0.5 gives alpha 127.
            mIndexTextPaint.setAlpha((int) (255 * mAlphaRate));
            mIndexTextPaint.setAntiAlias(true);
            mIndexTextPaint.setTextSize(12 * mScaledDensity);
            mIndexTextPaint.setTypeface(mTxtFont);

            // Each section gets an equal slice of the bar height minus both margins, so a 500 px
            // bar with 10 px margins and 24 sections gives 20 px slices.
            float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length ;
            // paddingTop centers one text line in its slice and paddingLeft below centers each
            // label in the bar width. Subtracting ascent turns the padded slice top into a
            // baseline.
            float paddingTop = (sectionHeight - (mIndexTextPaint.descent() - mIndexTextPaint.ascent())) / 2;
            for (int i = 0 ; i< mSections.length ; i++){
                float paddingLeft = (mIndexbarWidth - mIndexTextPaint.measureText(mSections[i])) / 2;
                canvas.drawText(mSections[i]
                        , mIndexbarRect.left + paddingLeft
                        , mIndexbarRect.top + mIndexbarMargin + (sectionHeight * i)   + paddingTop - mIndexTextPaint.ascent()
                        , mIndexTextPaint);

            }
        }
    }
}
