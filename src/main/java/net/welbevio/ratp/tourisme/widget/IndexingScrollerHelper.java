/*
 * Draws a fading alphabet index bar along the right edge and a centered letter preview, and maps
 * touches on the bar to adapter positions through the adapter's SectionIndexer. Visibility moves
 * through four states: hidden, showing, shown and hiding. setState starts or cancels delayed
 * messages on mHandler, whose handleMessage moves mAlphaRate toward 1 or 0 every 10 ms and
 * invalidates the list. A shown bar waits 3 s before fading out. onSizeChanged must run before
 * draw or touch handling, because it builds the bar rectangle they read.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class to draw/manage fast indexer
 */
public class IndexingScrollerHelper {
    static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDING = 3;

    float mDensity;
    float mScaledDensity;
    /**
     * Opacity factor between 0 and 1, applied to the bar and index text; the preview uses a fixed
     * alpha.
     */
    float mAlphaRate;
    int mState = STATE_HIDDEN;
    int mRecyclerViewWidth;
    int mRecyclerViewHeight;
    /**
     * Bar rectangle in view coordinates; it is null until onSizeChanged runs.
     */
    RectF mIndexbarRect;

    float mIndexbarWidth;
    float mIndexbarMargin;
    float mPreviewPadding;

    Paint mIndexTextPaint;
    Paint mPreviewBackgroundPaint;
    Paint mPreViewTextPaint;

    private SectionIndexer mIndexer = null;
    private RecyclerView mRecyclerView;
    /**
     * True between a DOWN on the bar and the next UP, so MOVE events stay captured even after the
     * finger leaves the bar.
     */
    private boolean mIsIndexing = false;
    /**
     * The cast needs getSections to return a String array; any other array type throws
     * ClassCastException.
     */
    String[] mSections = null;
    private Paint mScrollBarPaint;
    /**
     * -1 means no preview is shown; any other value indexes mSections.
     */
    int mCurrentSection = -1;
    private Context mContext;

    IndexingScrollerHelper(Context context, RecyclerView recyclerView) {

        mContext = context;
        mRecyclerView = recyclerView;
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        // If the adapter is null or not a SectionIndexer, the indexer and sections stay unset.
        setAdapter(mRecyclerView.getAdapter());

        // Sizes in dp are converted to pixels; at density 2 this gives a 40 px bar, 20 px margins
        // and 10 px padding.
        mIndexbarWidth = 20 * mDensity;
        mIndexbarMargin = 10 * mDensity;
        mPreviewPadding = 5 * mDensity;
    }

    public void draw(Canvas canvas) {
        if (mState == STATE_HIDDEN)
            return;

        // Draw the index bar
        mScrollBarPaint = new Paint();
        mScrollBarPaint.setColor(0xff000000);
        // The bar's alpha peaks at 64 of 255, so it stays translucent; at mAlphaRate 0.5 it is 32.
        mScrollBarPaint.setAlpha((int) (64 * mAlphaRate));
        mScrollBarPaint.setAntiAlias(true);
        canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, mScrollBarPaint);

        if (mSections != null && mSections.length > 0) {
            // Preview is shown when mCurrentSection is set
            if (mCurrentSection >= 0) {
                mPreviewBackgroundPaint = new Paint();
                mPreviewBackgroundPaint.setColor(0xff000000);
                mPreviewBackgroundPaint.setAlpha(96);
                mPreviewBackgroundPaint.setAntiAlias(true);
                mPreviewBackgroundPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                mPreViewTextPaint = new Paint();
                mPreViewTextPaint.setColor(0xffffffff);
                mPreViewTextPaint.setAntiAlias(true);
                mPreViewTextPaint.setTextSize(50 * mScaledDensity);
                float previewTextWidth = mPreViewTextPaint.measureText(mSections[mCurrentSection]);
                // The preview is a square whose side equals the text height plus padding on both
                // sides.
                float previewSize = 2 * mPreviewPadding + mPreViewTextPaint.descent() - mPreViewTextPaint.ascent();

                // Centers the square in the view, for example at left (1080 - 100) / 2 = 490 for a
                // 100 px square in a 1080 px view.
                RectF previewRect = new RectF(
                        (mRecyclerViewWidth - previewSize) / 2, (mRecyclerViewHeight - previewSize) / 2,
                        (mRecyclerViewWidth - previewSize) / 2 + previewSize, (mRecyclerViewHeight - previewSize) / 2 + previewSize);

                canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, mPreviewBackgroundPaint);
                canvas.drawText(
                        mSections[mCurrentSection],
                        previewRect.left + (previewSize - previewTextWidth) / 2 - 1, previewRect.top + mPreviewPadding - mPreViewTextPaint.ascent() + 1, mPreViewTextPaint);
            }

            mIndexTextPaint = new Paint();
            mIndexTextPaint.setColor(0xffffffff);
            mIndexTextPaint.setAlpha((int) (255 * mAlphaRate));
            mIndexTextPaint.setAntiAlias(true);
            mIndexTextPaint.setTextSize(12 * mScaledDensity);

            // The bar height minus its top and bottom margins is split evenly; an 800 px bar with
            // 20 px margins and 26 sections gives about 29.2 px per section.
            float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
            // Centers each label vertically in its slot; the baseline below subtracts ascent,
            // which is negative.
            float paddingTop = (sectionHeight - (mIndexTextPaint.descent() - mIndexTextPaint.ascent())) / 2;
            for (int i = 0; i < mSections.length; i++) {
                // Centers each label horizontally within the bar width.
                float paddingLeft = (mIndexbarWidth - mIndexTextPaint.measureText(mSections[i])) / 2;
                canvas.drawText(
                        mSections[i],
                        mIndexbarRect.left + paddingLeft, mIndexbarRect.top + mIndexbarMargin + sectionHeight * i + paddingTop - mIndexTextPaint.ascent(), mIndexTextPaint);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN starts indexing only when the bar is not hidden and the touch is on it;
                // moving straight to shown cancels any pending fade.
                if (mState != STATE_HIDDEN) {
                    if (contains(event.getX(), event.getY())) {
                        setState(STATE_SHOWN);
                        mIsIndexing = true;
                        mCurrentSection = getSectionByPoint(event.getY());
                        // The section index is turned into an adapter position through the indexer
                        // set by setAdapter.
                        mRecyclerView.scrollToPosition(mIndexer.getPositionForSection(mCurrentSection));
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    // When dragging scroll bar
                    if (contains(event.getX(), event.getY())) {

                        mCurrentSection = getSectionByPoint(event.getY());
                        mRecyclerView.scrollToPosition(mIndexer.getPositionForSection(mCurrentSection));
                    }
                    // While indexing, every MOVE is consumed, even outside the bar, so the list
                    // does not scroll under the finger.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    // Clearing the section removes the preview on the next draw.
                    mCurrentSection = -1;
                }
                if (mState == STATE_SHOWN)
                    setState(STATE_HIDING);
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h) {
        //Set rect of index bar
        mRecyclerViewWidth = w;
        mRecyclerViewHeight = h;
        // Puts the bar against the right edge inside the margins; with w 1080, a 20 px margin and
        // a 40 px width, it spans from 1020 to 1060.
        mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth, mIndexbarMargin, w - mIndexbarMargin, h - mIndexbarMargin);
    }

    public void show() {

        if (mState == STATE_HIDDEN) {
            setState(STATE_SHOWING);
        } else if (mState == STATE_HIDING) {
            setState(STATE_HIDING);
        }
    }

    public void hide() {
        // Starts the delayed fade only from shown; other states are left as they are.
        if (mState == STATE_SHOWN) {
            setState(STATE_HIDING);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {

        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            mSections = (String[]) mIndexer.getSections();
        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the helper, so the
     * fade steps run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (mState) {
                case STATE_SHOWING:
                    // Fade in effect
                    mAlphaRate = (float) (mAlphaRate + (1 - mAlphaRate) * .2);
                    if (mAlphaRate > 0.9) {
                        mAlphaRate = 1;
                        setState(STATE_SHOWN);
                    }
                    mRecyclerView.invalidate();
                    // This also runs right after reaching shown, so the message 10 ms later
                    // reaches the shown case and starts hiding.
                    fade(10);
                    break;
                case STATE_SHOWN:
                    // Moving to hiding resets alpha to 1 and waits 3 s before the first fade-out
                    // step.
                    setState(STATE_HIDING);
                    break;
                case STATE_HIDING:
                    // Fade out effect
                    mAlphaRate = (float) (mAlphaRate - mAlphaRate * 0.2);
                    if (mAlphaRate < 0.1) {
                        mAlphaRate = 0;
                        setState(STATE_HIDDEN);
                    }
                    mRecyclerView.invalidate();
                    // After the state reaches hidden, one more message arrives; it matches no case
                    // and schedules nothing.
                    fade(10);
                    break;
            }
        }
    };

    /**
     * Set State of IndexScrollerHelper
     */
    private void setState(int state) {
        // Values outside the four states are ignored.
        if (state < STATE_HIDDEN || state > STATE_HIDING)
            return;
        mState = state;

        switch (mState) {
            case STATE_HIDDEN:
                mHandler.removeMessages(0);
                break;

            case STATE_SHOWING:
                mAlphaRate = 0f;
                // The fade-in starts from full transparency on the next turn of the handler.
                fade(0);
                break;

            case STATE_SHOWN:
                mHandler.removeMessages(0);
                break;

            case STATE_HIDING:
                mAlphaRate = 1;
                // Alpha stays full for 3 s before the first fade-out step.
                fade(3000);
                break;
        }
    }

    public boolean contains(float x, float y) {

        // Tests the bar's left edge and vertical extent only, so touches in the right margin also
        // count as on the bar.
        return (x >= mIndexbarRect.left && y >= mIndexbarRect.top && y <= mIndexbarRect.top + mIndexbarRect.height()) ? true : false;
    }

    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0)
            return 0;
        // Touches in the top margin map to the first section, and touches in the bottom margin map
        // to the last.
        if (y < mIndexbarRect.top + mIndexbarMargin)
            return 0;
        if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin)
            return mSections.length - 1;
        // With bar top 20, a 20 px margin and 29.2 px sections, y = 100 gives (100 - 40) / 29.2 ≈
        // 2.05, truncated to section 2.
        return (int) ((y - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length));
    }

    private void fade(long delay) {
        // At most one message is pending at a time, because any earlier one is dropped before the
        // new one is scheduled.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

}
