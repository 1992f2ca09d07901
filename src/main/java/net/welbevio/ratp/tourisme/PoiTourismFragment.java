/*
 * Shows the detail screen for one tourism POI and runs its audio guide. onCreateView reads the POI
 * from the arguments or saved state and fills the screen with its image, address, info rows,
 * description, nearby-POI rows and an optional event banner. The audio button downloads an mp3
 * through the injected service, or plays it through AudioService's static state once it is on
 * disk. The button, the ViewSwitcher and the shared flags in PrefsHelper are reset on every end of
 * a download. onCreate must inject before any download starts, and onResume and onPause register
 * and unregister the EventBus subscribers and the local audio-state receiver as a pair.
 */
package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.bus.CancelPOIDownload;
import net.welbevio.ratp.tourisme.bus.ErrorDownloading;
import net.welbevio.ratp.tourisme.bus.ErrorDownloadingToPOIDetail;
import net.welbevio.ratp.tourisme.bus.ErrorPOIDownloading;
import net.welbevio.ratp.tourisme.bus.POIDownloading;
import net.welbevio.ratp.tourisme.bus.POIDownloadingToPOIDetail;
import net.welbevio.ratp.tourisme.helper.AudioDrawableHelper;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.helper.TransportLineHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.model.BannerPOI;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.model.GroupOfLines;
import net.welbevio.ratp.tourisme.model.Line;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.ConnectivityUtils;
import net.welbevio.ratp.tourisme.util.FileUtils;
import net.welbevio.ratp.tourisme.util.PermissionUtils;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.ExpandCollapseTextView;
import net.welbevio.ratp.tourisme.widget.OtherMonumentsLayout;
import net.welbevio.ratp.tourisme.widget.PoiTransportLineLayout;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoiTourismFragment extends VPMFragment {

    private static final String TAG = "PoiTourismFragment";

    /**
     * Request code for the storage permission. onRequestPermissionsResult matches it to replay the
     * audio-button click once the permission is granted.
     */
    private static final int REQUESTCODE_WRITE_STORAGE_PERMISSION = 1;

    /**
     * Filled by the injection in onCreate and used only by downloadAudio, so it is null until
     * onCreate has run.
     */
    @Inject
    @Named("gson_factory")
    RATPService mRatpService;

    /**
     * The audio download in flight. downloadAudio sets it, or sets it to null when no audio list
     * exists, and the progress-bar click cancels it. onFailure checks isCanceled on it so that a
     * user cancel shows no error dialog.
     */
    private Call<ResponseBody> mCall;
    /**
     * The POI on display. onCreateView throws if none is found, so every later method and listener
     * treats it as non-null.
     */
    private PoiTourism mPoi;
    /**
     * Audio-guide catalogue loaded from preferences, keyed by the POI id as a string, with each
     * entry giving a download URL and a version. It may be null, and updateAudioPoiImageView
     * reloads it when it is.
     */
    private POIAudioList mPoiAudioList;
    /**
     * Every POI from the application, sorted in place by its natural order in onCreateView.
     */
    private List<PoiTourism> mPois;
    /**
     * Set only when the POI has a first nearby POI. updateAudioState treats null as having no
     * rows.
     */
    private LinearLayout llOthers;
    /**
     * Main audio button. Its image shows download, play or the AudioDrawableHelper state, and each
     * download outcome path resets it.
     */
    private ImageView mPlayPauseDownloadButton;
    /**
     * Captured in onCreateView. Listeners that cast it to MainActivity are attached only after an
     * instanceof check.
     */
    private Activity mActivity;
    private FrameLayout mEventContainer;
    /**
     * Each instance of this fragment keeps its own flag. The download callback reads the value
     * this instance last wrote when it paused or resumed.
     */
    private boolean mIsPaused;
    /**
     * Created in onCreateView. A download failure swaps in a text view with the failure message
     * and shows it.
     */
    private CustomDialog mCustomDialog;
    /**
     * Child 1 is displayed while a download runs. Every success, failure, cancel or bus event
     * switches back to child 0.
     */
    private ViewSwitcher mViewSwitcher;

    /**
     * Click listener to access the storage permission
     */
    private View.OnClickListener mAcceptStoragePermissionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the fragment's requestPermissions so that the result reaches this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE_WRITE_STORAGE_PERMISSION);
        }
    };

    /**
     * Read from the "fromCrsl" argument, default false. Each tracked click uses it to choose
     * between the EVCAT_CCRSL/EVCAT_POI_PAGE pair with EVLBL_CLICK_PAGE and the
     * EVCAT_POI/EVACT_CLIC_POI pair with EVLBL_CLICK_POI.
     */
    private boolean fromCrsl = false;

    /**
     * Callback to download audio guide
     */
    private Callback<ResponseBody> mDownloadCallBack = new Callback<ResponseBody>() {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // An HTTP error or an empty body goes through onFailure with a null throwable, so the
            // user sees the failure dialog but nothing is logged.
            if (!response.isSuccessful() || response.body() == null) {
                onFailure(call, null);
                return;
            }
            // Hides the progress view before writing, so the button is back even if the write
            // fails.
            mViewSwitcher.setDisplayedChild(0);
            BufferedSink sink = null;
            try {
                // The version lookup needs this POI's id to be a key in mPoiAudioList. The
                // language part gives each locale its own file, so switching language leads to a
                // new download.
                File path = new File(FileUtils.getFilesDir(MainApplication.get()), mPoi.getId() + "_" + mPoiAudioList.getPoi().get(String.valueOf(mPoi.getId())).getVersion() + "_" + Locale.getDefault().getLanguage() + ".mp3");
                sink = Okio.buffer(Okio.sink(path));
                // Copies the whole response stream into the file before the flags are cleared.
                sink.writeAll(response.body().source());
                sink.close();
                if (getActivity() != null) {
                    // Clears the per-POI downloading flag only while attached, since PrefsHelper
                    // needs a context.
                    PrefsHelper.setIsPOIDownloading(getActivity(), mPoi.getId(), false);
                }
                // While paused, this fragment is unregistered from the bus, so it broadcasts
                // completion through POIDownloading for other subscribers.
                if (mIsPaused) {
                    EventBus.getDefault().post(new POIDownloading(mPoi.getId()));
                }
                mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_play_audio);

            } catch (IOException e) {
                Log.e("error", "Error while writing file!");
                mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_download_audio);
                Log.e("error", e.toString());
                if (getActivity() != null) {
                    PrefsHelper.setIsPOIDownloading(getActivity(), mPoi.getId(), false);
                    PrefsHelper.setIsDownloading(getActivity(), false);
                } else {
                    EventBus.getDefault().post(new ErrorPOIDownloading(mPoi.getId()));
                }
            } finally {
                // Closes the sink whenever it was opened, even after a failed write, and close
                // errors here are dropped.
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (IOException ignored) {
                    }
                }
                // Releases the response body on every path through onResponse.
                response.body().close();
            }

        }

        // Called by Retrofit on network errors, by onResponse on bad responses, and directly by
        // downloadAudio when there is no catalogue. In that last case both call and throwable are
        // null.
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A user cancel has already reset the UI and posted CancelPOIDownload in the
            // progress-bar listener, so the failure is ignored here.
            if (mCall != null && mCall.isCanceled())
                return;

            mViewSwitcher.setDisplayedChild(0);
            if (getActivity() != null) {
                // Builds a fresh message view and makes it the dialog content's only child, so
                // repeated failures do not stack messages.
                TextView view = (TextView) getActivity().getLayoutInflater().inflate(R.layout.dialog_textview, null);
                view.setText(getString(R.string.download_map_failure));
                ((RelativeLayout)mCustomDialog.findViewById(R.id.relativeLayoutContent)).removeAllViews();
                ((RelativeLayout)mCustomDialog.findViewById(R.id.relativeLayoutContent)).addView(view);
                mCustomDialog.show();
                if (t != null) {
                    Log.e("error", "Error while writing file!" + t.toString());
                }
                PrefsHelper.setIsPOIDownloading(getActivity(), mPoi.getId(), false);
                PrefsHelper.setIsDownloading(getActivity(), false);
            } else {
                // With no activity attached, no dialog can be shown, so an ErrorDownloading event
                // carries the failure to other subscribers.
                EventBus.getDefault().post(new ErrorDownloading(mPoi.getId()));
            }
            mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_download_audio);
        }
    };
    /**
     * Opens the ticket details screen. EXTRA_TICKET_ID is 2 when the POI's coordinates fall
     * outside the application's LatLngBounds and 1 when they are inside. The fragment goes to the
     * MainActivity handler as message 0 with arg1 0 instead of being committed here.
     */
    private View.OnClickListener mClickOnParisVisiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFbTracker != null) {
                if (fromCrsl) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), FbConstants.EVACT_CLIC_AVANTAGE));
                } else {
                    mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), FbConstants.EVACT_CLIC_AVANTAGE));
                }
            }
            Fragment ticketDetailsFragment = new TicketDetailsFragment();
            Bundle args = new Bundle();
            LatLng latLng = new LatLng(mPoi.getLatitude(), mPoi.getLongitude());
            if (!MainApplication.get().getLatLngBounds().contains(latLng)) {
                args.putInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID", 2);
            } else {
                args.putInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID", 1);
            }
            ticketDetailsFragment.setArguments(args);
            Message msg = ((MainActivity) mActivity).getHandler().obtainMessage(0);
            msg.obj = ticketDetailsFragment;
            msg.arg1 = 0;
            msg.sendToTarget();
        }
    };
    /**
     * Loads the walk itinerary with the id from getWalkItineraryTo from DatabaseManager and passes
     * it as a parcelable to a new WalkItineraryFragment through the activity handler.
     */
    private View.OnClickListener mWalkItineraryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment walkItineraryFragment = new WalkItineraryFragment();
            Bundle args = new Bundle();
            args.putParcelable("net.welbevio.ratp.tourisme.EXTRA_WALK_ITINERARY", DatabaseManager.getInstance(mActivity).getWalkItinerary(mPoi.getWalkItineraryTo()));
            walkItineraryFragment.setArguments(args);
            Message msg = ((MainActivity) mActivity).getHandler().obtainMessage(0);
            msg.obj = walkItineraryFragment;
            msg.arg1 = 0;
            msg.sendToTarget();
        }
    };

    /**
     * Casts the context to Activity, so it must be given one. It does nothing when no view has
     * focus, because there is no window token to use.
     */
    private static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus == null)
            return;
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant for this request code replays the click. A denial leaves the screen
        // unchanged.
        if (requestCode == REQUESTCODE_WRITE_STORAGE_PERMISSION
            && PermissionUtils.isAllPermissionsGranted(grantResults)) {
            // Replaying the listener makes the play-or-download choice again now that the
            // permission is held.
            mPlayPauseDownloadClickListener.onClick(mPlayPauseDownloadButton);
        }
    }

    /**
     * Plays when PrefsHelper reports this POI's file as downloaded in the catalogue, and downloads
     * otherwise. Without a POI it does nothing.
     */
    private View.OnClickListener mPlayPauseDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPoi != null) {
                boolean isPoiDownloaded = PrefsHelper.isPOIDownloaded(mPoiAudioList, mPoi.getId());
                if (isPoiDownloaded) {
                    playAudio();
                } else {
                    downloadAudio();
                }
            }

        }
    };

    /**
     * download audio guide file
     */
    private void downloadAudio() {
        // No SDK-version check is made here. Without the permission, the fragment either shows the
        // rationale dialog or asks directly.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The flag is set before the request. Every path in the callback, and the cancel
            // listener, clears it again.
            PrefsHelper.setIsPOIDownloading(getActivity(), mPoi.getId(), true);
            mViewSwitcher.setDisplayedChild(1);
            if (mPoiAudioList != null) {
                // Assumes the catalogue has an entry for this POI, which is the case in which
                // onCreateView makes the switcher visible.
                mCall = mRatpService.getAudioGuide(mPoiAudioList.getPoi().get(String.valueOf(mPoi.getId())).getUrl());
                mCall.enqueue(mDownloadCallBack);
            } else {
                // Clears any earlier cancelled call so that the isCanceled check in onFailure does
                // not swallow this failure. The dialog is shown and the flags are reset.
                mCall = null;
                mDownloadCallBack.onFailure(null, null);
            }
        } else {
            // Permission is missing
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.showRationalPermissionDialog(getContext(), "We need to write into your storage to download the file",
                    mAcceptStoragePermissionListener);
            } else {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUESTCODE_WRITE_STORAGE_PERMISSION);
            }
        }
    }

    /**
     * play audio guide file
     */
    private void playAudio() {
        // Audio state rules: if this POI is playing, pause it; if another POI is playing or
        // paused, start this one; if stopped or nothing played yet (IDLE), start this one; if
        // this POI is paused, resume it. POIs are compared by id, not by instance.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Reads AudioService's static state, and compares the current guide's POI with this
            // one by id.
            if(AudioService.mState == State.PLAYING){
                if(AudioService.mAudioGuide != null && (AudioService.mAudioGuide.getPoiTourism().getId() == mPoi.getId())) {
                    // The application context is passed so the service call does not depend on
                    // this fragment's activity staying alive.
                    AudioService.pause(getActivity().getApplicationContext());
                } else {
                    AudioService.play(getActivity().getApplicationContext(), new AudioGuide(mPoi, getActivity()));
                }
            } else if(AudioService.mState == State.STOPPED || AudioService.mState == State.IDLE){
                AudioService.play(getActivity().getApplicationContext(), new AudioGuide(mPoi, getActivity()));
            } else if(AudioService.mState == State.PAUSED){
                if(AudioService.mAudioGuide != null && (AudioService.mAudioGuide.getPoiTourism().getId() == mPoi.getId())) {
                    AudioService.resume(getActivity().getApplicationContext());
                } else {
                    AudioService.play(getActivity().getApplicationContext(), new AudioGuide(mPoi, getActivity()));
                }
            }
        } else {
            // Runtime permission requests exist only from Android M. On older versions, a missing
            // permission leaves the click with no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permission is missing
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.showRationalPermissionDialog(getContext(), "We need to access to your storage to play this audio guide",
                        mAcceptStoragePermissionListener);
                } else {
                    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUESTCODE_WRITE_STORAGE_PERMISSION);
                }
            }

        }
    }

    /**
     * The injection must happen here, before onCreateView attaches listeners that can reach
     * downloadAudio.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplication()).getAPIComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poi_tourism, container, false);

        mActivity = getActivity();
        // The catalogue is read once per view creation. Changes made later elsewhere are picked up
        // only through the lazy reload in updateAudioPoiImageView when the field is null.
        mPoiAudioList = PrefsHelper.getAudioGuide(mActivity);

        // Used only for the go-to button.
        Typeface typefaceParisineRegular = Typeface.createFromAsset(getActivity().getAssets(), "ParisineOffice-Regular.ttf");

        // Retrieving POI
        if (getArguments() != null) {
            // The arguments take priority over saved state. fromCrsl stays false unless the caller
            // sets it.
            mPoi = getArguments().getParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI");
            fromCrsl = getArguments().getBoolean("fromCrsl", false);
        }
        // Saved state is read only when the arguments give no POI, using the key written by
        // onSaveInstanceState.
        if (mPoi == null && savedInstanceState != null){
            mPoi = savedInstanceState.getParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI");
        }
        if (mPoi == null) {
            throw new IllegalArgumentException("A POI must be provided.");
        }

        // Set monument image
        ((ImageView) rootView.findViewById(R.id.imageViewFP)).setImageResource(getResources().getIdentifier("fp_poi_" + mPoi.getImg(), "drawable", getActivity().getPackageName()));

        // Set copyright
        ((TextView) rootView.findViewById(R.id.textViewCopyright)).setText(mPoi.getCopyright());

        // Set name
        ((TextView) rootView.findViewById(R.id.textViewFontPoiName)).setText(mPoi.getName(mActivity));

        LinearLayout llInfos = (LinearLayout) rootView.findViewById(R.id.linearLayoutInfosPoi);

        // Connectivity is sampled once to set the arrow. The address click checks it again.
        final Boolean isOnline = ConnectivityUtils.isOnline(mActivity);

        final ImageView ivArrowAddress = (ImageView) rootView.findViewById(R.id.imageViewFlag);
        ivArrowAddress.setVisibility(isOnline ? View.VISIBLE : View.INVISIBLE);
        // Set first address
        RelativeLayout relativeLayoutAddress = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAddress);
        TextView textViewAddress1 = (TextView) rootView.findViewById(R.id.textViewAddress1);
        TextView textViewAddress2 = (TextView) rootView.findViewById(R.id.textViewAddress2);
        textViewAddress1.setText(mPoi.getAddress1());
        textViewAddress2.setText(mPoi.getAddress2());
        // Set click on relativeLayoutAddress
        relativeLayoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFbTracker != null) {
                    if (fromCrsl) {
                        mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), "adresse"));
                    } else {
                        mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "adresse"));
                    }
                }
                Fragment fragment = new MapsFragment();
                if(ConnectivityUtils.isOnline(mActivity)) {
                    ivArrowAddress.setVisibility(View.VISIBLE);
                } else {
                    ivArrowAddress.setVisibility(View.INVISIBLE);
                    LatLng latLng = new LatLng(mPoi.getLatitude(), mPoi.getLongitude());
                    if (!MainApplication.get().getLatLngBounds().contains(latLng)) {
                        return;
                    }
                }
                Bundle args = new Bundle();
                args.putDouble("latitude", mPoi.getLatitude());
                args.putDouble("longitude", mPoi.getLongitude());
                args.putParcelable("net.welbevio.ratp.tourisme.OnlineMapFragment.POI", mPoi);
                args.putInt("net.welbevio.ratp.tourisme.SHOW_TAB", 1);
                fragment.setArguments(args);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // Set Paris Visite pass
        if (mPoi.isParisVisite() && mPoi.getParisVisiteText(mActivity) != null) {
            llInfos.addView(getParisVisiteView(llInfos));
        }

        // Set station1
        if (mPoi.getStationId1() != null) {
            llInfos.addView(getStationView(true));
        }

        // Set station2
        if (mPoi.getStationId2() != null) {
            llInfos.addView(getStationView(false));
        }

        // Set otherStation
        if (mPoi.getStationText(mActivity) != null) {
            llInfos.addView(getOtherStationView(llInfos));
        }

        // Set walk itinerary
        if (mPoi.getWalkItineraryTo() != null) {
            llInfos.addView(getWalkItineraryView(llInfos));
        }

        // Gives whichever row ended up last the end border. It reads the last child, so llInfos
        // must hold at least one row by this point.
        llInfos.getChildAt(llInfos.getChildCount() - 1).setBackgroundResource(R.drawable.selector_border_end);

        // Set description
        ExpandCollapseTextView expandCollapseTextView = (ExpandCollapseTextView) rootView.findViewById(R.id.relativeLayoutButtonsContainer);
        expandCollapseTextView.setDescription(mPoi.getDescriptionText(getContext()));
        expandCollapseTextView.setPoi(mPoi.getName(getActivity()));
        expandCollapseTextView.setTracker(mFbTracker);

        // Adding go to button to reach POI
        Button buttonGoTo = (Button) rootView.findViewById(R.id.buttonGoTo);
        buttonGoTo.setTypeface(typefaceParisineRegular);
        // The listener casts to MainActivity for its handler, so it is attached only for that
        // activity. Elsewhere the button does nothing.
        if (mActivity instanceof MainActivity) {
            buttonGoTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFbTracker != null) {
                        if (fromCrsl) {
                            mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), "y_aller"));
                        } else {
                            mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "y_aller"));
                        }
                    }
                    Fragment itineraryFragment = new ItineraryFragment();
                    Bundle args = new Bundle();
                    // The destination is passed as the POI's localized name.
                    args.putString("net.welbevio.ratp.tourisme.EXTRA_END", mPoi.getName(mActivity));
                    itineraryFragment.setArguments(args);
                    Message msg = ((MainActivity) mActivity).getHandler().obtainMessage(0);
                    msg.obj = itineraryFragment;
                    msg.arg1 = 0;
                    msg.sendToTarget();
                }
            });
        }
        // Without a first station the button is made INVISIBLE, which keeps its layout space.
        if (mPoi.getStationId1() == null) {
            buttonGoTo.setVisibility(View.INVISIBLE);
        }

        // Adding "see others pois" button
        TextView textViewSeeOthersPois = (TextView) rootView.findViewById(R.id.textViewSeeOthersPois);
        String others = getString(R.string.poi_list_see_monuments);
        // Token name handed to setSpanBetweenTokens along with a blue colour span and a bold span.
        String h = "h";
        textViewSeeOthersPois.setText(AppUtils.setSpanBetweenTokens(others, h, new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.blue)), new StyleSpan(Typeface.BOLD)));

        // Click on View others pois
        RelativeLayout relativeLayoutSeeOthers = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutSeeOthers);
        if (mActivity instanceof MainActivity) {
            relativeLayoutSeeOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFbTracker != null) {
                        if (fromCrsl) {
                            mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), "voir_autres_monuments"));
                        } else {
                            mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "voir_autres_monuments"));
                        }
                    }
                    // Sets what to 0 by hand after obtainMessage(), giving the same message shape
                    // as obtainMessage(0) used elsewhere.
                    Fragment discoverParisFragment = DiscoverParisRecyclerFragment.newInstance();
                    Message msg = ((MainActivity) mActivity).getHandler().obtainMessage();
                    msg.obj = discoverParisFragment;
                    msg.arg1 = 0;
                    msg.what = 0;
                    msg.sendToTarget();
                }
            });
        }

        // Adding others pois
        if (mPoi.getNearPoiId1() == null) {
            rootView.findViewById(R.id.textViewOthersPois).setVisibility(View.INVISIBLE);
        } else {
            llOthers = (LinearLayout) rootView.findViewById(R.id.linearLayoutOthersPoi);
            if (mPoi.getNearPoiId1() != null) {
                llOthers.addView(getOtherPoiView(true), 0);
                relativeLayoutSeeOthers.setBackgroundResource(R.drawable.selector_border_end);
            }
            if (mPoi.getNearPoiId2() != null) {
                llOthers.addView(getOtherPoiView(false), 1);
            }
        }

        // add banner event
        mEventContainer = (FrameLayout) rootView.findViewById(R.id.event_container);
        // getEventView returns null when the database has no banner for this POI and locale, and
        // then the container stays empty.
        View eventView = getEventView();
        if(eventView != null) {
            mEventContainer.addView(eventView);
        }

        // Retrieving POIs
        mPois = MainApplication.get().getAllPoiTourism();

        Collections.sort(mPois);

        mViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher);
        mPlayPauseDownloadButton = (ImageView) rootView.findViewById(R.id.playPauseDownload);
        // The audio control is shown only when the catalogue lists this POI. With no catalogue at
        // all, the switcher keeps the visibility set in the layout.
        if (mPoiAudioList != null) {
            if (mPoiAudioList.getPoi().containsKey(String.valueOf(mPoi.getId()))) {
                mViewSwitcher.setVisibility(View.VISIBLE);

                // set icons
                int resourceIdPoi = AudioDrawableHelper.getResourceAudioPOI(getActivity(), mPoi);
                // A non-positive id from the helper leaves the layout's default image in place.
                if (resourceIdPoi > 0) {
                    mPlayPauseDownloadButton.setImageResource(resourceIdPoi);
                }
            } else {
                mViewSwitcher.setVisibility(View.GONE);
            }
        }
        mCustomDialog = new CustomDialog(getActivity());
        mPlayPauseDownloadButton.setOnClickListener(mPlayPauseDownloadClickListener);
        // Tapping the progress view cancels the download. The cancelled call makes onFailure
        // return quietly, and this listener clears the flag, restores the download icon and posts
        // CancelPOIDownload with the POI.
        rootView.findViewById(R.id.progressBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCall != null) {
                    mCall.cancel();
                }
                PrefsHelper.setIsPOIDownloading(getActivity(), mPoi.getId(), false);
                mViewSwitcher.setDisplayedChild(0);
                mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_download_audio);
                EventBus.getDefault().post(new CancelPOIDownload(mPoi));
            }
        });


        // Syncs the main button and the nearby-POI audio icons with the current player state
        // before the view is returned.
        updateAudioState();

        return rootView;
    }

    /**
     * Builds a row with a walking icon and an arrow. It is clickable only under MainActivity.
     */
    private View getWalkItineraryView(ViewGroup vg) {
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.poi_info_station_sncf_item, vg, false);
        TextView textViewStationName = (TextView) view.findViewById(R.id.textViewStationName);
        ImageView imageViewArrow = (ImageView) view.findViewById(R.id.imageViewArrow);
        imageViewArrow.setVisibility(View.VISIBLE);
        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);

        imageViewIcon.setImageResource(R.drawable.ic_a_pied);

        // Only POI ids 4 and 2 get a fixed title string. Any other id keeps the layout's default
        // text.
        if (mPoi.getId() == 4)
            textViewStationName.setText(R.string.pedestrian_itinerary_eiffel_tower);
        if (mPoi.getId() == 2)
            textViewStationName.setText(R.string.pedestrian_itinerary_sacre_coeur);

        if (mActivity instanceof MainActivity) {
            view.setOnClickListener(mWalkItineraryClickListener);
        }

        return view;
    }

    /**
     * Builds a row with no arrow and no click listener, holding the POI's free station text.
     */
    private View getOtherStationView(ViewGroup vg) {
        View view = LayoutInflater.from(vg.getContext()).inflate(R.layout.poi_info_station_sncf_item, vg, false);
        TextView textViewStationName = (TextView) view.findViewById(R.id.textViewStationName);
        ImageView imageViewArrow = (ImageView) view.findViewById(R.id.imageViewArrow);
        imageViewArrow.setVisibility(View.GONE);
        String stationText = mPoi.getStationText(mActivity);
        // Every POI except id 35 gets a second line from located_zone_empty with "[empty]"
        // replaced by "5", wrapped in <h> tokens so it takes the grey colour span.
        if (mPoi.getId() != 35)
            stationText += " \n<h>(" + getString(R.string.located_zone_empty).replace("[empty]", "5") + ")</h>";
        CharSequence name = AppUtils.setSpanBetweenTokens(stationText, "h", new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_color_444)));
        textViewStationName.setText(name);

        return view;
    }

    /**
     * Builds the pass row with its icon and arrow, and links it to the ticket screen only under
     * MainActivity.
     */
    private View getParisVisiteView(ViewGroup vg) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.poi_info_station_sncf_item, vg, false);
        TextView textViewStationName = (TextView) view.findViewById(R.id.textViewStationName);
        textViewStationName.setText(mPoi.getParisVisiteText(mActivity));
        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
        imageViewIcon.setImageResource(R.drawable.ic_poi_parisvisite);
        ImageView imageViewArrow = (ImageView) view.findViewById(R.id.imageViewArrow);
        imageViewArrow.setVisibility(View.VISIBLE);
        // Uses the middle border. The end-border step in onCreateView replaces it if this row is
        // the last one.
        view.setBackgroundResource(R.drawable.selector_border_middle);

        if (mActivity instanceof MainActivity) {
            view.setOnClickListener(mClickOnParisVisiteListener);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the POI under the key onCreateView reads back when the arguments lack it.
        if (mPoi != null) {
            outState.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", mPoi);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Bus subscribers run only between onResume and onPause, and each skips the view update once
     * detached. A completed download elsewhere switches this button to play.
     */
    @Subscribe
    public void onMessageEvent(POIDownloadingToPOIDetail messageEvent) {
        if (getActivity() != null) {
            mViewSwitcher.setDisplayedChild(0);
            mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_play_audio);
        }
    }

    @Subscribe
    public void onMessageEvent(ErrorPOIDownloading messageEvent) {
        // A write failure reported on the bus puts back the download icon and hides the progress
        // view.
        if (getActivity() != null) {
            mViewSwitcher.setDisplayedChild(0);
            mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_download_audio);
        }
    }

    @Subscribe
    public void onMessageEvent(ErrorDownloading messageEvent) {
        // A download failure posted while detached restores the download state here.
        if (getActivity() != null) {
            mViewSwitcher.setDisplayedChild(0);
            mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_download_audio);
        }
    }

    @Subscribe
    public void onMessageEvent(ErrorDownloadingToPOIDetail messageEvent) {
        // Handles the failure event aimed at the detail screen in the same way as the other error
        // events.
        if (getActivity() != null) {
            mViewSwitcher.setDisplayedChild(0);
            mPlayPauseDownloadButton.setImageResource(R.drawable.selector_btn_download_audio);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides any soft keyboard left open by the previous screen.
        if (getActivity() != null)
            hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before unregistering, so a download finishing from now on posts POIDownloading for
        // other subscribers.
        mIsPaused = true;
        EventBus.getDefault().unregister(this);
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(audioStateChangedReceiver);
    }

    @Override
    public void onResume() {
        // Registers on the bus before super.onResume. onPause unregisters, which keeps
        // registration paired with the resumed state.
        EventBus.getDefault().register(this);
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // Any of these three audio-service actions triggers updateAudioState through the receiver.
        intentFilter.addAction("net.welbevio.ratp.tourisme.INTENT_PAUSE");
        intentFilter.addAction("net.welbevio.ratp.tourisme.INTENT_PLAY");
        intentFilter.addAction("net.welbevio.ratp.tourisme.INTENT_STOP");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(audioStateChangedReceiver, intentFilter);
        mIsPaused = false;
    }

    /**
     * Builds a transport row for the first or second station. It loads the station, its zone and
     * its line offer from DatabaseManager. It adds the open-tour mark and the night-train lines
     * when set, and a zone note, then links the row to a schematic map.
     */
    private View getStationView(boolean first) {
        PoiTransportLineLayout stationLayout = new PoiTransportLineLayout(getContext());
        Station station = DatabaseManager.getInstance(getActivity()).getStation(first ? mPoi.getStationId1() : mPoi.getStationId2());
        int zone = DatabaseManager.getInstance(mActivity).getStationZone(station.getId());
        Map<GroupOfLines, List<Line>> groupOfLinesListMap = DatabaseManager.getInstance(getActivity()).getStationOffer(station.getId());
        stationLayout.buildTransportLine(TransportLineHelper.buildTransportObj(getContext(), station, groupOfLinesListMap));

        boolean haveTour = first ? mPoi.getOpentour1() : mPoi.getOpentour2();
        if (haveTour) {
            stationLayout.buildOpenTour();
        }

        String nightTrains = first ? mPoi.getNoctilien1() : mPoi.getNoctilien2();
        if (nightTrains != null) {
            // Night-train lines are split on a literal "$": "A$B" gives two entries, "A" and "B".
            stationLayout.buildNoctilien(nightTrains.split("\\$"));
        }

        String stationName = station.getName();
        // Only zones above 3 get a note. Zone 4 appends " <h>(" + located_zone_empty with
        // "[empty]" replaced by "4" + ")</h>", which is then coloured grey.
        if (zone > 3) {
            stationName += " <" + "h" + ">(" + getString(R.string.located_zone_empty).replace("[empty]", Integer.toString(zone)) + ")</" + "h" + ">";
        }
        CharSequence name = AppUtils.setSpanBetweenTokens(stationName, "h", new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.text_color_444)));
        TextView textViewStationName = (TextView) stationLayout.findViewById(R.id.textViewStation);
        textViewStationName.setText(name);

        // The tracking action depends on whether this is the first or second station. Either way,
        // the captured Station goes to a SchematicMapFragment through the activity handler.
        if (mActivity instanceof MainActivity) {
            stationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFbTracker != null) {
                        if (first) {
                            if (fromCrsl) {
                                mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), FbConstants.EVACT_CLIC_STATION1));
                            } else {
                                mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), FbConstants.EVACT_CLIC_STATION1));
                            }
                        } else {
                            if (fromCrsl) {
                                mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), FbConstants.EVACT_CLIC_STATION2));
                            } else {
                                mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), FbConstants.EVACT_CLIC_STATION2));
                            }
                        }
                    }
                    Fragment fragment = new SchematicMapFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("station", station);
                    fragment.setArguments(args);
                    Message msg = ((MainActivity) mActivity).getHandler().obtainMessage(0);
                    msg.obj = fragment;
                    msg.arg1 = 0;
                    msg.sendToTarget();
                }

            });
        }
        return stationLayout;
    }

    /**
     * Builds a nearby-POI row from the paired id, distance, metro, RER and open-tour fields. It
     * adds an audio button when the catalogue lists that POI, and uses a start or middle border by
     * position. A click opens a new instance of this fragment for the nearby POI.
     */
    private View getOtherPoiView(boolean isFirstOtherPOI) {
        OtherMonumentsLayout otherMonumentsLayout = new OtherMonumentsLayout(getContext());
        PoiTourism poiTourism = DatabaseManager.getInstance(getActivity()).getPoiTourism(isFirstOtherPOI ? mPoi.getNearPoiId1() : mPoi.getNearPoiId2());
        String distance = isFirstOtherPOI ? mPoi.getNearPoiDistanceText1(mActivity) : mPoi.getNearPoiDistanceText2(mActivity);
        String metro = isFirstOtherPOI ? mPoi.getNearPoiMetro1() : mPoi.getNearPoiMetro2();
        String rer = isFirstOtherPOI ? mPoi.getNearPoiRer1() : mPoi.getNearPoiRer2();
        boolean openTour = isFirstOtherPOI ? mPoi.isNearPoiOpentour1() : mPoi.isNearPoiOpentour2();

        otherMonumentsLayout.buildTransportLine(TransportLineHelper.buildTransportObjForNearPoiMetroRER(metro, rer));

        // The catalogue and its map may both be null here, so both are checked before the key
        // lookup.
        if(mPoiAudioList != null
                && mPoiAudioList.getPoi() != null
                && mPoiAudioList.getPoi().containsKey(String.valueOf(poiTourism.getId()))) {
            otherMonumentsLayout.enableAudioBtnForThePoi(poiTourism);
        }

        if (openTour) {
            otherMonumentsLayout.buildOpenTour();
        }
        otherMonumentsLayout.setDistance(distance);
        otherMonumentsLayout.setPoi(poiTourism);
        if (isFirstOtherPOI) {
            otherMonumentsLayout.setBackgroundResource(R.drawable.selector_border_start);
        } else {
            otherMonumentsLayout.setBackgroundResource(R.drawable.selector_border_middle);
        }
        if (mActivity instanceof MainActivity) {
            otherMonumentsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFbTracker != null) {
                        if (fromCrsl) {
                            mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_POI_PAGE, String.format(Locale.US, FbConstants.EVLBL_CLICK_PAGE, mPoi.getName(getActivity()), "autre_monument"));
                        } else {
                            mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI, String.format(Locale.US, FbConstants.EVLBL_CLICK_POI, mPoi.getName(getActivity()), "autre_monument"));
                        }
                    }
                    Fragment monumentDetailsFragment = new PoiTourismFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poiTourism);
                    monumentDetailsFragment.setArguments(args);
                    Message msg = ((MainActivity) mActivity).getHandler().obtainMessage();
                    msg.obj = monumentDetailsFragment;
                    msg.arg1 = 0;
                    msg.what = 0;
                    msg.sendToTarget();
                }
            });
        }
        return otherMonumentsLayout;
    }

    /**
     * Refreshes every audio icon on screen when the audio service broadcasts a state change. It is
     * active only between onResume and onPause.
     */
    private BroadcastReceiver audioStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAudioState();
        }
    };

    /**
     * method get the EventView of the PoiTourism
     * @return return the eventview or null if there is no event
     */
    private View getEventView() {
        // The banner is looked up by POI id and the default locale.
        final BannerPOI bannerPOI = DatabaseManager.getInstance(getActivity()).getBannerPOI(mPoi.getId(), Locale.getDefault());
        if(bannerPOI != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.event_banner, mEventContainer, false);
            String str1 = "";
            String str2 = "";
            // Missing text parts become empty strings. Text1 "Works" with no text2 shows as
            // "Works\n".
            if(bannerPOI.getText1() != null) {
                str1 = bannerPOI.getText1();
            }
            if(bannerPOI.getText2() != null) {
                str2 = bannerPOI.getText2();
            }
            TextView textView = (TextView) view.findViewById(R.id.banner_textview);
            textView.setText(str1 + "\n" + str2);

            ImageView imageView = (ImageView) view.findViewById(R.id.banner_event_type_imageview);
            // TRAVAUX banners get the works icon, and every other type gets the event icon.
            imageView.setImageResource(bannerPOI.getType() == Event.EventType.TRAVAUX ? R.drawable.ic_travaux : R.drawable.ic_event);
            // Commits an EventFragment with the banner id directly onto the back stack, without
            // going through the activity handler.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bannerPOI", bannerPOI.getId());
                    Fragment newEventFragment = new EventFragment();
                    newEventFragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, newEventFragment).addToBackStack(null).commit();

                }
            });
            return view;
        }
        return null;
    }

    /**
     * Refreshes the audio icon of each nearby-POI row whose tag is a PoiTourismViewHolder,
     * skipping other children, and then the main button.
     */
    private void updateAudioState() {
        int nbchild = llOthers != null ? llOthers.getChildCount() : 0;
        if (nbchild > 0) {
            for(int i = 0; i < nbchild; i++) {
                View v = llOthers.getChildAt(i);
                if (v.getTag() instanceof OtherMonumentsLayout.PoiTourismViewHolder) {
                    OtherMonumentsLayout.PoiTourismViewHolder viewHolder = (OtherMonumentsLayout.PoiTourismViewHolder) v.getTag();
                    updateAudioPoiImageView(viewHolder.imageView, viewHolder.poiTourism);
                }
            }
        }
        updateAudioPoiImageView(mPlayPauseDownloadButton, mPoi);
    }

    private void updateAudioPoiImageView(ImageView imageView,
                                         PoiTourism poiTourism) {

        // Reloads the catalogue when it was null at view creation.
        if(mPoiAudioList == null) {
            mPoiAudioList = PrefsHelper.getAudioGuide(getActivity());
        }
        // The helper decides the drawable from the POI and the player state. A non-positive result
        // leaves the current image unchanged.
        int resourceId = AudioDrawableHelper.getResourceAudioPOI(getActivity(), poiTourism);

        if (resourceId > 0) {
            imageView.setImageResource(resourceId);
        }

    }
}
