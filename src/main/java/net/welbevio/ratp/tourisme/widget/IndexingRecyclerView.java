/*
 * A RecyclerView that hands fast-scroll index drawing and touch handling to an
 * IndexingScrollerHelper when the styleable flag at index 0 is true. The helper is created once
 * during init. Size changes, adapter changes and drawing are each forwarded to it when it exists.
 * Touches on the index bar are intercepted and given to the helper first, and a fling makes the
 * bar appear. In the layout editor init is skipped, so the view behaves as a plain RecyclerView.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import net.welbevio.ratp.tourisme.R;

public class IndexingRecyclerView extends RecyclerView {

    public static final String TAG = "IndexingRecyclerView";

    private boolean mIsFastScrollEnabled = false;
    private IndexingScrollerHelper mHelper;
    private GestureDetector mGestureDetector;

    public IndexingRecyclerView(Context context) {
        super(context);
        // In edit mode the helper stays null, so every override below does only the RecyclerView
        // work.
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public IndexingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public IndexingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndexingRecyclerView);
            mIsFastScrollEnabled = ta.getBoolean(0, false);
            ta.recycle();
        }
        // Applies the flag read above; without attributes it stays false and no helper is created.
        setIsFastScrollEnabled(mIsFastScrollEnabled);
    }


    public IndexingScrollerHelper getHelper() {
        return mHelper;
    }

    private void setIsFastScrollEnabled(boolean isEnabled) {
        this.mIsFastScrollEnabled = isEnabled;

        if (isEnabled) {
            if (mHelper == null) {
                // The helper gets this view so it can invalidate and scroll it; it reads the
                // adapter at creation, and setAdapter updates it later.
                mHelper = new IndexingScrollerHelperPoi(getContext(), this);
            }
        } else {
            if (mHelper != null) {
                // Hiding first starts the fade on the old helper before the reference is dropped.
                mHelper.hide();
                mHelper = null;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the helper consumes a touch on the index bar, normal list scrolling skips that
        // event.
        if (mHelper != null && mHelper.onTouchEvent(event)) {
            return true;
        }

        if (mGestureDetector == null) {
            // Created lazily on the first touch; a fling shows the bar, and the event still
            // reaches the normal scroll handling.
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                    if (mHelper != null)
                        mHelper.show();

                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        mGestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Claiming touches inside the bar keeps child items from taking them, so the drag reaches
        // onTouchEvent and the helper.
        return (mHelper != null && mHelper.contains(e.getX(), e.getY())) || super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mHelper != null) {
            // The helper builds its bar rectangle from this size; until this runs, that rectangle
            // is null.
            mHelper.onSizeChanged(w, h);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if (mHelper != null) {
            mHelper.setAdapter(adapter);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper draws after the list, so the bar and the preview appear on top of the items.
        super.draw(canvas);
        if (mHelper != null) {
            mHelper.draw(canvas);
        }
    }
}
