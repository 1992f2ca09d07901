/*
 * Grid cell for one point of interest. setPoi picks a drawable named after the point's image.
 * setHasAudio combines download state from preferences and the download queue with AudioService's
 * static playback state to show a progress spinner or a play, pause or download icon. onClick
 * turns taps into adapter callbacks. setPoi has to run before setHasAudio, which reads mPoi, and
 * setCallback has to run for taps to reach anything. Each constructor calls init, which a subclass
 * may override, except in the layout editor, where no child view is looked up.
 */
package net.welbevio.ratp.tourisme.adapters.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.adapters.DiscoverParisRecyclerAdapter;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.helper.TinyDBHelper;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class DiscoverParisAdapterBaseContentView extends FrameLayout implements View.OnClickListener {

    /**
     * Child indexes in the switcher: 0 holds the play/download button and 1 the spinner shown
     * while a download runs.
     */
    static int VIEW_SWITCHER_POSITION_PLAY_BTN = 0;
    public static int VIEW_SWITCHER_POSITION_PROGRESS_BTN = 1;
    /*
        MEMBERS
     */
    DiscoverParisRecyclerAdapter mAdapter;
    /**
     * Both fields stay null until setCallback runs; every use here checks for null, so a cell
     * without them ignores taps.
     */
    DiscoverParisRecyclerAdapter.Callback mCallback;
    /**
     * Changed only through setHasAudio; while false, the switcher is GONE.
     */
    boolean mHasAudio = false;
    ImageView mBackground;
    ViewSwitcher mViewSwitcher;
    ImageView mPlayOrDownload;
    PointOfInterest mPoi;
    /**
     * Read once in init and not refreshed by this class; every downloaded check here uses this
     * list.
     */
    POIAudioList mPoiAudioList;

    public DiscoverParisAdapterBaseContentView(Context context) {
        super(context);
        // isInEditMode is true in the layout editor preview; skipping init there leaves every
        // child view field null.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public DiscoverParisAdapterBaseContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public DiscoverParisAdapterBaseContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    /**
     * The adapter is kept so that a play or download tap can call notifyDataSetChanged and rebind
     * every cell.
     */
    public void setCallback(DiscoverParisRecyclerAdapter.Callback callback, DiscoverParisRecyclerAdapter adapter) {
        mCallback = callback;
        mAdapter = adapter;
    }

    public void setPoi(PointOfInterest poi) {
        mPoi = poi;

        // Only these three point types have an image; any other type leaves imageUrl null, and the
        // background keeps whatever image it showed before.
        String imageUrl = null;
        if (poi instanceof PoiTourism) {
            imageUrl = ((PoiTourism) poi).getImg();
        } else if (poi instanceof PoiAirport) {
            imageUrl = ((PoiAirport) poi).getImg();
        } else if (poi instanceof PoiStation) {
            imageUrl = ((PoiStation) poi).getImg();
        }

        if (imageUrl != null && mBackground != null) {
            // Fixes the background height to the grid item dimension before the image is set.
            mBackground.getLayoutParams().height = (int) getResources().getDimension(R.dimen.discover_paris_recycler_grid_item_height);
            // The drawable is found by name at run time, so an image value "louvre" needs a
            // drawable resource named ac_louvre.
            int resId = getResources().getIdentifier("ac_" + imageUrl, "drawable", getContext().getPackageName());
            // getIdentifier gives 0 when no drawable matches; the error is logged, and 0 is still
            // passed to setImageResource.
            if (resId == 0) {
                Log.e("[AC NOT FOUND]", "Error an ac file is not found: ac_" + imageUrl);
            }
            mBackground.setImageResource(resId);
        }
    }

    /**
     * Reads mPoi, so it must follow setPoi for the same point. When mPoi is not a PoiTourism, the
     * switcher is made visible, but its child and icon keep their earlier state.
     */
    public void setHasAudio(boolean hasAudio) {
        mHasAudio = hasAudio;
        if (mHasAudio) {
            mViewSwitcher.setVisibility(VISIBLE);

            if (mPoi != null && mPoi instanceof PoiTourism) {

                PoiTourism poiTourism = (PoiTourism) mPoi;

                /*
                    Resize ViewSwitcher
                 */
                if (poiTourism.isHasMultilinesTitle()) {
                    ViewGroup.LayoutParams params = mViewSwitcher.getLayoutParams();
                    final float scale = getContext().getResources().getDisplayMetrics().density;
                    // Converts dp to pixels: at density 2.0, 90 dp gives 180 px. Titles on several
                    // lines get 90 dp, and single-line titles get 110 dp.
                    int pixels = (int) (90 * scale);
                    params.height = pixels;
                    mViewSwitcher.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = mViewSwitcher.getLayoutParams();
                    final float scale = getContext().getResources().getDisplayMetrics().density;
                    int pixels = (int) (110 * scale);
                    params.height = pixels;
                    mViewSwitcher.setLayoutParams(params);
                }

                // if poi is downloading
                if (PrefsHelper.isPOIDownloading(getContext(), poiTourism)) {
                    // THIS POI IS DOWNLOADING

                    /*
                        Set progressBar Visible
                     */
                    mViewSwitcher.setDisplayedChild(VIEW_SWITCHER_POSITION_PROGRESS_BTN);
                } else {
                    /*
                        Set Play Btn Visible
                     */
                    mViewSwitcher.setDisplayedChild(VIEW_SWITCHER_POSITION_PLAY_BTN);

                    // set button to play/pause
                    if (PrefsHelper.isPOIDownloaded(mPoiAudioList, poiTourism.getId())) {
                        // THIS POI IS DOWNLOADED

                        if (AudioService.mAudioGuide != null && AudioService.mAudioGuide.getPoiTourism() != null) {
                            // Only the point currently loaded in AudioService can show pause, and
                            // only while the service state is PLAYING; every other downloaded
                            // point shows play.
                            if (AudioService.mAudioGuide.getPoiTourism().getId() == poiTourism.getId()) {

                                /*
                                    This POI is currently loaded in AudioService
                                 */

                                // if service state is PLAYING
                                if (AudioService.mState == State.PLAYING) {
                                    /*
                                        This POI is currently PLAYING
                                     */

                                    /*
                                        Set pause resource for play button
                                     */
                                    mPlayOrDownload.setImageResource(R.drawable.selector_btn_pause_audio);
                                } else {
                                    /*
                                        This POI is currently IDLE/PAUSE/PREPARING/etc
                                     */

                                    /*
                                        Set play resource for play button
                                     */
                                    mPlayOrDownload.setImageResource(R.drawable.selector_btn_play_audio);
                                }
                            } else {
                                /*
                                    Another POI is currently loaded in AudioService
                                 */
                                mPlayOrDownload.setImageResource(R.drawable.selector_btn_play_audio);
                            }
                        } else {
                            /*
                                No POI is currently loaded in AudioService
                             */

                            /*
                                Set play resource for play button
                             */
                            mPlayOrDownload.setImageResource(R.drawable.selector_btn_play_audio);
                        }
                    } else {
                        // THIS POI IS NOT DOWNLOADED
                        if (poiTourism != null && TinyDBHelper.getDownloadingQueue(getContext()).contains(poiTourism.getId())) {
                            /*
                                Set progressBar Visible
                             */
                            mViewSwitcher.setDisplayedChild(VIEW_SWITCHER_POSITION_PROGRESS_BTN);
                        } else {
                            /*
                                Set download resource for play button
                             */
                            mViewSwitcher.setDisplayedChild(VIEW_SWITCHER_POSITION_PLAY_BTN);
                            // Reached when the point is neither marked downloading nor in the
                            // download queue, so the play child shows the download icon, and a tap
                            // on it starts a download through onClick.
                            mPlayOrDownload.setImageResource(R.drawable.selector_btn_download_audio);
                        }
                    }
                }
            }
        } else {
            // Without audio, the cell offers only the background tap that opens the details.
            mViewSwitcher.setVisibility(GONE);
        }
    }

    /**
     * Whatever the argument, the button itself is made unclickable; the argument only shows or
     * hides the whole switcher.
     */
    public void setDisablePausePlayDownloadButtonState(boolean enabled) {
        mPlayOrDownload.setClickable(false);

        if (enabled) {
            mViewSwitcher.setVisibility(VISIBLE);
        } else {
            mViewSwitcher.setVisibility(GONE);
        }
    }

    /**
     * Package-private so that the touch subclass can replace it. Inflates the grid layout into
     * this view, applies a pixel padding from resources and routes all four child views to
     * onClick.
     */
    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.discover_paris_grid_item, this);
        int padding = (int) getResources().getDimensionPixelOffset(R.dimen.discover_paris_recycler_grid_item_padding);
        setPadding(padding, padding, padding, padding);

        mPoiAudioList = PrefsHelper.getAudioGuide(getContext());

        mBackground = (ImageView) findViewById(R.id.background);
        // Taps on the background or the switcher reach the last branch of onClick, which opens the
        // details.
        mBackground.setOnClickListener(this);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mViewSwitcher.setOnClickListener(this);

        mPlayOrDownload = (ImageView) findViewById(R.id.playOrDownload);
        mPlayOrDownload.setOnClickListener(this);

        findViewById(R.id.progressBar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Play/download button: request a download when the point is not downloaded, otherwise
        // request playback; then rebind every cell.
        if (v.getId() == R.id.playOrDownload) {
            // LAUNCH/PAUSE MUSIC OR DOWNLOAD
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
        } else if (v.getId() == R.id.progressBar) {
            // Tapping the spinner asks to cancel this point's download.
            if (mCallback != null) {
                mCallback.onGridItemAudioCancelDownload(mPoi);
            }
        } else {
            // Background, switcher and any other view using this listener open the point's
            // details.
            if (mCallback != null) {
                mCallback.onGridItemClick(mPoi);
            }
        }
    }

    public PointOfInterest getPoi() {
        return mPoi;
    }
}
