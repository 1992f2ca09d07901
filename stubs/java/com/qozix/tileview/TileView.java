/*
 * Stand-in for the qozix TileView library, written from the app's callers: no registry here
 * serves it.
 */
package com.qozix.tileview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.hotspots.HotSpot;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A large image (the map) cut into tiles, shown at a scale and scrolled by dragging; a pinch
 * changes the scale. All positions given to it are map pixels, that is pixels of the image at
 * scale 1.
 * <p>
 * Each detail level names a set of tiles made for one scale; the level closest above the current
 * scale is drawn, stretched to it. The tiles in view (plus the viewport padding around it) are
 * asked from the BitmapProvider on a worker thread and kept in a small cache. Views added to the
 * MarkerLayout sit on map pixels; a tap inside a HotSpot calls its listener.
 */
public class TileView extends ViewGroup {

    private static final int SLIDE_DURATION = 400;

    private static final int MIN_CACHED_TILES = 16;

    /**
     * Tiles made for one scale: their data (given to the BitmapProvider through each Tile) and
     * their size in pixels of that scale.
     */
    private static class DetailLevel {
        final float scale;
        final Object data;
        final int tileWidth;
        final int tileHeight;

        DetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
            this.scale = scale;
            this.data = data;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }
    }

    /**
     * Reads the tiles from the assets: the tile data is a path pattern completed with the column,
     * then the row.
     */
    private static class AssetBitmapProvider implements BitmapProvider {
        @Override
        public Bitmap getBitmap(Tile tile, Context context) {
            if (!(tile.getData() instanceof String)) {
                return null;
            }
            String path = String.format(Locale.US, (String) tile.getData(), tile.getColumn(), tile.getRow());
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(path);
                return BitmapFactory.decodeStream(inputStream);
            } catch (IOException | OutOfMemoryError e) {
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // nothing more to release
                    }
                }
            }
        }
    }

    private final MarkerLayout mMarkerLayout;

    private final List<DetailLevel> mDetailLevels = new ArrayList<>();

    private final List<HotSpot> mHotSpots = new ArrayList<>();

    private BitmapProvider mBitmapProvider = new AssetBitmapProvider();

    private int mBaseWidth;

    private int mBaseHeight;

    private float mScale = 1;

    private float mMinScale = 0;

    private float mMaxScale = 1;

    private boolean mShouldScaleToFit = true;

    private int mViewportPadding = 0;

    private boolean mHasBounds = false;

    private double mBoundLeft;

    private double mBoundTop;

    private double mBoundRight;

    private double mBoundBottom;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Rect mTileRect = new Rect();

    // ---------- tiles ----------

    private int mCacheCapacity = MIN_CACHED_TILES;

    private final Map<String, Bitmap> mTileCache = new LinkedHashMap<String, Bitmap>(MIN_CACHED_TILES, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > mCacheCapacity;
        }
    };

    /** Tiles asked from the provider and not answered yet (main thread only). */
    private final Set<String> mPendingTiles = new HashSet<>();

    /** Tiles the provider had no image for (main thread only). */
    private final Set<String> mMissingTiles = new HashSet<>();

    /** Tiles of the last frame drawn: the worker skips the others. */
    private volatile Set<String> mWantedTiles = Collections.emptySet();

    /** Changed whenever the cached tiles become stale, so that late answers are dropped. */
    private int mTileGeneration = 0;

    private ExecutorService mExecutor;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean mPaused = false;

    private boolean mDestroyed = false;

    // ---------- scrolling ----------

    /** Map point to center on once the view has a size. */
    private Point mPendingCenter;

    private ValueAnimator mSlideAnimator;

    private final OverScroller mScroller;

    private final ScaleGestureDetector mScaleGestureDetector;

    private VelocityTracker mVelocityTracker;

    private final int mTouchSlop;

    private final int mMinFlingVelocity;

    private final int mMaxFlingVelocity;

    private float mDownX;

    private float mDownY;

    private float mLastX;

    private float mLastY;

    private boolean mIsDragging = false;

    /** The current gesture used two fingers: it neither taps nor flings. */
    private boolean mIsScaling = false;

    public TileView(Context context) {
        super(context);
        setWillNotDraw(false);
        mMarkerLayout = new MarkerLayout(context);
        addView(mMarkerLayout);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mIsScaling = true;
                stopMotion();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScaleFromPosition(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // ----------------------------------------
    // SETUP
    // ----------------------------------------

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider != null ? bitmapProvider : new AssetBitmapProvider();
        clearTiles();
        invalidate();
    }

    /**
     * Sets the size of the whole map at scale 1, in pixels.
     */
    public void setSize(int width, int height) {
        if (width == mBaseWidth && height == mBaseHeight) {
            return;
        }
        mBaseWidth = width;
        mBaseHeight = height;
        clearTiles();
        requestLayout();
        invalidate();
    }

    /**
     * Adds the tiles made for a scale, replacing those of a level of the same scale.
     *
     * @param data given to the BitmapProvider with each tile, for example a path pattern
     *             completed with the column and the row
     */
    public void addDetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
        for (int i = 0; i < mDetailLevels.size(); i++) {
            DetailLevel level = mDetailLevels.get(i);
            if (level.scale == scale) {
                if (level.tileWidth == tileWidth && level.tileHeight == tileHeight
                        && (level.data == null ? data == null : level.data.equals(data))) {
                    return;
                }
                mDetailLevels.remove(i);
                break;
            }
        }
        mDetailLevels.add(new DetailLevel(scale, data, tileWidth, tileHeight));
        Collections.sort(mDetailLevels, new Comparator<DetailLevel>() {
            @Override
            public int compare(DetailLevel lhs, DetailLevel rhs) {
                return Float.compare(lhs.scale, rhs.scale);
            }
        });
        invalidate();
    }

    /**
     * Sets how far beyond the visible area, in pixels, tiles are drawn, so that no empty border
     * shows while scrolling.
     */
    public void setViewportPadding(int padding) {
        mViewportPadding = Math.max(0, padding);
        invalidate();
    }

    /**
     * Sets the anchor of the markers added without one, as fractions of their size.
     */
    public void setMarkerAnchorPoints(float anchorX, float anchorY) {
        mMarkerLayout.setAnchors(anchorX, anchorY);
    }

    /**
     * When true, the scale never goes below the one where the map covers the whole view.
     */
    public void setShouldScaleToFit(boolean shouldScaleToFit) {
        mShouldScaleToFit = shouldScaleToFit;
        setScale(mScale);
    }

    public void setScaleLimits(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
        setScale(mScale);
    }

    /**
     * Sets the coordinates of the map's edges, for translateX and translateY.
     */
    public void defineBounds(double left, double top, double right, double bottom) {
        mBoundLeft = left;
        mBoundTop = top;
        mBoundRight = right;
        mBoundBottom = bottom;
        mHasBounds = true;
    }

    /**
     * Map pixel of a horizontal coordinate within the bounds given to defineBounds (the value
     * itself when none were given).
     */
    public int translateX(double x) {
        if (!mHasBounds || mBoundRight == mBoundLeft) {
            return (int) x;
        }
        return (int) Math.round((x - mBoundLeft) / (mBoundRight - mBoundLeft) * mBaseWidth);
    }

    /**
     * Map pixel of a vertical coordinate within the bounds given to defineBounds (the value itself
     * when none were given).
     */
    public int translateY(double y) {
        if (!mHasBounds || mBoundBottom == mBoundTop) {
            return (int) y;
        }
        return (int) Math.round((y - mBoundTop) / (mBoundBottom - mBoundTop) * mBaseHeight);
    }

    public MarkerLayout getMarkerLayout() {
        return mMarkerLayout;
    }

    public void addHotSpot(HotSpot hotSpot) {
        mHotSpots.add(hotSpot);
    }

    // ----------------------------------------
    // SCALE AND POSITION
    // ----------------------------------------

    /**
     * Sets the scale, kept within the limits. The scroll position is kept within the map.
     */
    public void setScale(float scale) {
        float clamped = Math.max(getMinimumScale(), Math.min(mMaxScale, scale));
        if (clamped <= 0 || clamped == mScale) {
            return;
        }
        mScale = clamped;
        mMarkerLayout.setScale(clamped);
        requestLayout();
        scrollTo(getScrollX(), getScrollY());
        invalidate();
    }

    private float getMinimumScale() {
        float min = mMinScale;
        if (mShouldScaleToFit && mBaseWidth > 0 && mBaseHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            min = Math.max(min, Math.max(getWidth() / (float) mBaseWidth, getHeight() / (float) mBaseHeight));
        }
        return min;
    }

    /**
     * Changes the scale keeping the map point under the given view position in place.
     */
    private void setScaleFromPosition(float scale, float focusX, float focusY) {
        float mapX = (getScrollX() + focusX) / mScale;
        float mapY = (getScrollY() + focusY) / mScale;
        setScale(scale);
        scrollTo(Math.round(mapX * mScale - focusX), Math.round(mapY * mScale - focusY));
    }

    private int getScaledWidth() {
        return Math.round(mBaseWidth * mScale);
    }

    private int getScaledHeight() {
        return Math.round(mBaseHeight * mScale);
    }

    /**
     * Scrolls within the map only.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(constrain(x, getScaledWidth() - getWidth()), constrain(y, getScaledHeight() - getHeight()));
    }

    private static int constrain(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * Scrolls smoothly so that the given map point is in the middle of the view.
     */
    public void slideToAndCenter(int x, int y) {
        centerOn(x, y, true);
    }

    /**
     * Brings the given marker's point to the middle of the view. Does nothing for a view that is
     * not a marker of this map.
     */
    public void moveToMarker(View marker, boolean animate) {
        ViewGroup.LayoutParams lp = marker.getLayoutParams();
        if (marker.getParent() == mMarkerLayout && lp instanceof MarkerLayout.LayoutParams) {
            MarkerLayout.LayoutParams markerLp = (MarkerLayout.LayoutParams) lp;
            centerOn(markerLp.x, markerLp.y, animate);
        }
    }

    private void centerOn(int x, int y, boolean animate) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Not laid out yet: done in onLayout, once the size is known.
            mPendingCenter = new Point(x, y);
            return;
        }
        mPendingCenter = null;
        stopMotion();
        final int targetX = Math.round(x * mScale) - getWidth() / 2;
        final int targetY = Math.round(y * mScale) - getHeight() / 2;
        if (!animate) {
            scrollTo(targetX, targetY);
            return;
        }
        final int startX = getScrollX();
        final int startY = getScrollY();
        mSlideAnimator = ValueAnimator.ofFloat(0f, 1f);
        mSlideAnimator.setDuration(SLIDE_DURATION);
        mSlideAnimator.setInterpolator(new DecelerateInterpolator());
        mSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                scrollTo(Math.round(startX + (targetX - startX) * fraction),
                        Math.round(startY + (targetY - startY) * fraction));
            }
        });
        mSlideAnimator.start();
    }

    private void stopMotion() {
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
            mSlideAnimator = null;
        }
        mScroller.forceFinished(true);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    // ----------------------------------------
    // LIFECYCLE
    // ----------------------------------------

    /**
     * Stops asking for tiles; those in the cache are still drawn.
     */
    public void pause() {
        mPaused = true;
        stopMotion();
    }

    public void resume() {
        mPaused = false;
        invalidate();
    }

    /**
     * Releases the tiles, the worker thread, the markers and the hot spots. The view shows nothing
     * afterwards.
     */
    public void destroy() {
        mDestroyed = true;
        stopMotion();
        mMainHandler.removeCallbacksAndMessages(null);
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        clearTiles();
        mHotSpots.clear();
        mMarkerLayout.removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMotion();
        super.onDetachedFromWindow();
    }

    // ----------------------------------------
    // LAYOUT AND DRAWING
    // ----------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        mMarkerLayout.measure(MeasureSpec.makeMeasureSpec(getScaledWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getScaledHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smallest scale may depend on the view's size.
        setScale(mScale);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mMarkerLayout.layout(0, 0, getScaledWidth(), getScaledHeight());
        if (mPendingCenter != null && getWidth() > 0 && getHeight() > 0) {
            Point center = mPendingCenter;
            mPendingCenter = null;
            centerOn(center.x, center.y, false);
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
    }

    /**
     * The detail level made for the smallest scale at or above the given one, else the largest.
     */
    private DetailLevel getDetailLevel(float scale) {
        DetailLevel chosen = null;
        for (DetailLevel level : mDetailLevels) {
            chosen = level;
            if (level.scale >= scale) {
                break;
            }
        }
        return chosen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DetailLevel level = getDetailLevel(mScale);
        if (mDestroyed || level == null || mBaseWidth <= 0 || mBaseHeight <= 0 || getWidth() == 0
                || level.tileWidth <= 0 || level.tileHeight <= 0) {
            return;
        }
        // Tiles of the level are stretched from the level's scale to the current one.
        float relativeScale = mScale / level.scale;
        float tileWidth = level.tileWidth * relativeScale;
        float tileHeight = level.tileHeight * relativeScale;
        int columns = (int) Math.ceil(mBaseWidth * level.scale / level.tileWidth);
        int rows = (int) Math.ceil(mBaseHeight * level.scale / level.tileHeight);

        int firstColumn = Math.max(0, (int) Math.floor((getScrollX() - mViewportPadding) / tileWidth));
        int lastColumn = Math.min(columns - 1, (int) Math.floor((getScrollX() + getWidth() + mViewportPadding) / tileWidth));
        int firstRow = Math.max(0, (int) Math.floor((getScrollY() - mViewportPadding) / tileHeight));
        int lastRow = Math.min(rows - 1, (int) Math.floor((getScrollY() + getHeight() + mViewportPadding) / tileHeight));
        if (lastColumn < firstColumn || lastRow < firstRow) {
            return;
        }
        mCacheCapacity = Math.max(MIN_CACHED_TILES, 2 * (lastColumn - firstColumn + 1) * (lastRow - firstRow + 1));

        Set<String> wanted = new HashSet<>();
        List<Tile> missing = new ArrayList<>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                Tile tile = new Tile(column, row, level.tileWidth, level.tileHeight, level.data);
                String key = tile.getKey();
                wanted.add(key);
                Bitmap bitmap = mTileCache.get(key);
                if (bitmap == null || bitmap.isRecycled()) {
                    missing.add(tile);
                } else {
                    float left = column * tileWidth;
                    float top = row * tileHeight;
                    mTileRect.set(Math.round(left), Math.round(top),
                            Math.round(left + bitmap.getWidth() * relativeScale),
                            Math.round(top + bitmap.getHeight() * relativeScale));
                    canvas.drawBitmap(bitmap, null, mTileRect, mPaint);
                }
            }
        }
        mWantedTiles = wanted;
        if (!mPaused) {
            for (Tile tile : missing) {
                requestTile(tile);
            }
        }
    }

    /**
     * Asks the provider for a tile on the worker thread; the view is redrawn when it arrives.
     */
    private void requestTile(final Tile tile) {
        final String key = tile.getKey();
        if (mPendingTiles.contains(key) || mMissingTiles.contains(key)) {
            return;
        }
        mPendingTiles.add(key);
        final int generation = mTileGeneration;
        final BitmapProvider provider = mBitmapProvider;
        final Context context = getContext();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A tile scrolled out of view before its turn is not read.
                final boolean read = mWantedTiles.contains(key);
                final Bitmap bitmap = read ? provider.getBitmap(tile, context) : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTileRead(key, generation, read, bitmap);
                    }
                });
            }
        });
    }

    private void onTileRead(String key, int generation, boolean read, Bitmap bitmap) {
        if (mDestroyed || generation != mTileGeneration) {
            return;
        }
        mPendingTiles.remove(key);
        if (bitmap != null) {
            mTileCache.put(key, bitmap);
            invalidate();
        } else if (read) {
            mMissingTiles.add(key);
        }
    }

    private ExecutorService getExecutor() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "TileView tiles");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return mExecutor;
    }

    private void clearTiles() {
        mTileGeneration++;
        mTileCache.clear();
        mPendingTiles.clear();
        mMissingTiles.clear();
    }

    // ----------------------------------------
    // TOUCH
    // ----------------------------------------

    /**
     * Takes the gesture from the markers once it drags beyond the touch slop or uses two fingers.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mIsDragging && isBeyondSlop(ev)) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                return mIsDragging;
            default:
                break;
        }
        return false;
    }

    /**
     * One finger drags the map (and flings it), two fingers change the scale, a tap goes to the
     * hot spot under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsScaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (mIsScaling || event.getPointerCount() > 1) {
                    mIsScaling = true;
                    break;
                }
                if (!mIsDragging && isBeyondSlop(event)) {
                    mIsDragging = true;
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                if (mIsDragging) {
                    int dx = (int) (mLastX - event.getX());
                    int dy = (int) (mLastY - event.getY());
                    scrollBy(dx, dy);
                    mLastX -= dx;
                    mLastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                if (!mIsScaling) {
                    if (mIsDragging) {
                        fling();
                    } else {
                        onTap(event.getX(), event.getY());
                    }
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
            default:
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent event) {
        stopMotion();
        mDownX = mLastX = event.getX();
        mDownY = mLastY = event.getY();
        mIsDragging = false;
        mIsScaling = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }

    private boolean isBeyondSlop(MotionEvent event) {
        return Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop;
    }

    private void endGesture() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling() {
        if (mVelocityTracker == null) {
            return;
        }
        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
        int velocityX = (int) mVelocityTracker.getXVelocity();
        int velocityY = (int) mVelocityTracker.getYVelocity();
        if (Math.abs(velocityX) > mMinFlingVelocity || Math.abs(velocityY) > mMinFlingVelocity) {
            mScroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY,
                    0, Math.max(0, getScaledWidth() - getWidth()), 0, Math.max(0, getScaledHeight() - getHeight()));
            postInvalidateOnAnimation();
        }
    }

    /**
     * Calls the listener of the last added hot spot holding the tapped map point.
     */
    private void onTap(float x, float y) {
        int mapX = (int) ((x + getScrollX()) / mScale);
        int mapY = (int) ((y + getScrollY()) / mScale);
        for (int i = mHotSpots.size() - 1; i >= 0; i--) {
            HotSpot hotSpot = mHotSpots.get(i);
            HotSpot.HotSpotTapListener listener = hotSpot.getHotSpotTapListener();
            if (listener != null && hotSpot.contains(mapX, mapY)) {
                listener.onHotSpotTap(hotSpot, mapX, mapY);
                return;
            }
        }
    }
}
