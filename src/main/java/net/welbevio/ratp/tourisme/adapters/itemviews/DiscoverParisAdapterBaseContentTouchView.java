/*
 * A short tap is handled with its own touch code instead of the click listeners the parent class
 * registers. A tap lasting under 200 ms on a row with audio is split by height: taps at or above
 * LIMIT_ZONE_Y play, download or cancel, and taps below it open the point's details through the
 * callback. Rows without audio always go to the details callback. init inflates the same grid
 * layout as the parent but wires no listeners. After the first layout it measures the bottom of
 * the switcher once, and that value sets the zone limit shared by every instance.
 */
package net.welbevio.ratp.tourisme.adapters.itemviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.Calendar;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class DiscoverParisAdapterBaseContentTouchView extends DiscoverParisAdapterBaseContentView {

    /**
     * Static, so one value serves every instance: it starts at 97, and each view's first layout
     * with a non-zero switcher bottom overwrites it.
     */
    public static float LIMIT_ZONE_Y = 97;

    private static final int MAX_CLICK_DURATION = 200;
    /**
     * Time of the last ACTION_DOWN in milliseconds; it stays zero until the first touch.
     */
    private long startClickTime = 0;

    public DiscoverParisAdapterBaseContentTouchView(Context context) {
        super(context);
    }

    public DiscoverParisAdapterBaseContentTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverParisAdapterBaseContentTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the parent's init, this registers no click listeners and makes the switcher neither
     * clickable nor focusable, leaving onTouchEvent to decide what a tap does.
     */
    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.discover_paris_grid_item, this);

        int padding = (int) getResources().getDimensionPixelOffset(R.dimen.discover_paris_recycler_grid_item_padding);
        setPadding(padding, padding, padding, padding);

        mPoiAudioList = PrefsHelper.getAudioGuide(getContext());

        mBackground = (ImageView) findViewById(R.id.background);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mPlayOrDownload = (ImageView) findViewById(R.id.playOrDownload);

        mViewSwitcher.setClickable(false);
        mViewSwitcher.setFocusable(false);

        mViewSwitcher.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A bottom of 0 leaves the previous limit in place, so an unmeasured switcher
                // never shrinks the zone to nothing.
                int mImgHeight = mViewSwitcher.getBottom();
                if (mImgHeight > 0) {
                    // Touches above this line hit the play/download zone
                    LIMIT_ZONE_Y = mImgHeight;
                }
                // The listener removes itself after its first call, so the limit is measured once
                // per view; removeOnGlobalLayoutListener exists only from API 16, and older
                // versions need the older method name.
                if (Build.VERSION.SDK_INT >= 16) {
                    mViewSwitcher.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mViewSwitcher.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public PointOfInterest getPoi() {
        return mPoi;
    }

    /**
     * Reached when the switcher shows anything other than the play child, meaning the spinner of a
     * running download, so the tap asks to cancel it.
     */
    private void clickOnProgressBarBtn() {
        if (mCallback != null) {
            mCallback.onGridItemAudioCancelDownload(mPoi);
        }
    }

    /**
     * Same decision as the parent's onClick for the play button: a point not yet downloaded shows
     * the spinner and requests a download, while a downloaded one requests playback. Afterwards
     * every cell is rebound so that icons follow the new state.
     */
    private void clickOnPlayPauseBtn() {
        if (!PrefsHelper.isPOIDownloaded(mPoiAudioList, mPoi.getId())) {
            // show progress bar and start the download
            mViewSwitcher.setDisplayedChild(VIEW_SWITCHER_POSITION_PROGRESS_BTN);
            if (mCallback != null) {
                mCallback.onGridItemAudioDownload(mPoi);
            }
        } else {
            mViewSwitcher.setDisplayedChild(VIEW_SWITCHER_POSITION_PLAY_BTN);
            if (mCallback != null) {
                mCallback.onGridItemAudioPlay(mPoi);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Its result becomes onTouchEvent's answer for ACTION_UP. It returns false only when no
     * callback is set and the tap is outside the audio zone, or the row has no audio.
     */
    private boolean touchEvent(MotionEvent event) {
        if (!mHasAudio) {
            /*
                Click cause only poi details activity launch
             */
            if (mCallback != null) {
                mCallback.onGridItemClick(mPoi);
                return true;
            }
        } else {
            // DOWNLOAD ZONE/PLAY ZONE
            if (event.getY() <= LIMIT_ZONE_Y) {
                /*
                    Launch or pause audio
                    LAUNCH/PAUSE MUSIC OR DOWNLOAD
                 */
                if (mViewSwitcher.getDisplayedChild() == VIEW_SWITCHER_POSITION_PLAY_BTN) {
                    clickOnPlayPauseBtn();
                } else {
                    // Index 0 is the play or download child; any other shown child is treated as
                    // the progress spinner.
                    clickOnProgressBarBtn();
                }
                // Returns true even without a callback, so a tap in the audio zone is always
                // consumed.
                return true;
            } else {
                /*
                    Launch poi details activity
                 */
                if (mCallback != null) {
                    mCallback.onGridItemClick(mPoi);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                // ACTION_DOWN must return true for the view to receive the ACTION_UP of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
                // Example: a down at 1000 ms and an up at 1150 ms give 150, under 200, so the tap
                // is handled. An up at 1250 ms gives 250 and falls out of the switch to the
                // superclass.
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration < DiscoverParisAdapterBaseContentTouchView.MAX_CLICK_DURATION) {
                    return touchEvent(event);
                }
        }
        return super.onTouchEvent(event);
    }
}
