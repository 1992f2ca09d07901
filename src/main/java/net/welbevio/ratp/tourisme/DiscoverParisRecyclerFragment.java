/*
 * Shows the points of interest (tourism, station and airport entries) as one sorted list that can
 * be narrowed by typed text and by two checkboxes, and starts, pauses, resumes and downloads audio
 * guides for the tourism entries. The checkboxes toggle bits in mFilterOnly, which selects one of
 * the base lists built once by mGenerateFilters; the typed text is then applied on top of that
 * base list by the adapter's filter. Playing and downloading both need the storage permission, so
 * the requested POI is parked in a pending field, and the permission callbacks replay the request.
 * Downloads run one at a time through a Retrofit call: while one is running, new requests go to a
 * persistent queue. Each finished download pulls the next queued id and chains into it. Progress
 * and errors are reported through shared preference flags and EventBus events, and the adapter is
 * refreshed afterwards.
 */
package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.DiscoverParisRecyclerAdapter;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.bus.CancelPOIDownload;
import net.welbevio.ratp.tourisme.bus.ErrorDownloading;
import net.welbevio.ratp.tourisme.bus.ErrorDownloadingToPOIDetail;
import net.welbevio.ratp.tourisme.bus.ErrorPOIDownloading;
import net.welbevio.ratp.tourisme.bus.POIDownloaded;
import net.welbevio.ratp.tourisme.bus.POIDownloading;
import net.welbevio.ratp.tourisme.bus.POIDownloadingToPOIDetail;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.helper.TinyDBHelper;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.model.POIAudioItem;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.util.FileUtils;
import net.welbevio.ratp.tourisme.util.PermissionUtils;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.IndexingRecyclerView;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverParisRecyclerFragment extends VPMFragment implements DiscoverParisRecyclerAdapter.Callback {

  /**
   * Argument key set by newInstanceAudioFiltered; its presence alone, not its value, makes
   * onViewCreated tick the audio checkbox.
   */
  private static final String CHECKED = "checked";

  /**
   * Bit flags combined into mFilterOnly. FILTER_ALL is the empty mask, and audio plus airport
   * gives 3.
   */
  private static final int FILTER_ALL = 0;
  private static final int FILTER_AUDIO = 1;
  private static final int FILTER_AIRPORT = 2;
  private static final int REQUESTCODE_WRITE_STORAGE_PERMISSION = 1;
  private static final int REQUESTCODE_SYSTEM_ALERT_WINDOW_PERMISSION = 2;
  /**
   * Each instance keeps its own flag. The download callback reads it after this fragment may
   * already be gone.
   */
  private boolean mIsPaused;
  /**
   * Injected in onCreateView, so it is only usable once the view has been created.
   */
  @Inject
  @Named("gson_factory")
  RATPService mRatpService;
  private POIAudioList mPoiAudioList;
  private List<PointOfInterest> mPois;
  private DiscoverParisRecyclerAdapter mAdapter;
  private RecyclerView mRecyclerViewPOI;
  private EditText mFilter;
  private CustomDialog mCustomDialog;
  /**
   * Base lists keyed by the filter mask 0..3, filled by mGenerateFilters.
   */
  private SparseArray<List<PointOfInterest>> mFilterLsts;
  /**
   * The most recently enqueued download and the POI id it belongs to. A chained download
   * overwrites both, so a cancel only matches the newest request.
   */
  private Call<ResponseBody> mCall;
  private int mCallPoiId;
  /**
   * Used as the accept action of the rationale dialogs, so accepting goes on to the system
   * permission request with the same request code.
   */
  private View.OnClickListener mAcceptStoragePermissionListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      requestPermissions(
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
          REQUESTCODE_WRITE_STORAGE_PERMISSION
      );
    }
  };

  /**
   * Pending requests that wait for permission. onRequestPermissionsResult replays the play request
   * first and the download request only when no play is pending.
   */
  private PoiTourism mPoiInAWaitingDownloadingStateForPermissions = null;
  private PoiTourism mPoiPlayingInAWaitingForPermissionsState = null;
  private TextWatcher mTextWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Runs the adapter filter on every keystroke against whatever base list updateData last
      // installed.
      mAdapter.getFilter().filter(s);
    }

    @Override public void afterTextChanged(Editable s) {
    }
  };
  private int mFilterOnly;

  public DiscoverParisRecyclerFragment() {
    // Required empty public constructor
  }

  public static DiscoverParisRecyclerFragment newInstance() {
    DiscoverParisRecyclerFragment fragment = new DiscoverParisRecyclerFragment();

    return fragment;
  }

  /**
   * The audio checkbox is ticked in onViewCreated, and its listener sets the mask to FILTER_AUDIO
   * before the user touches anything.
   */
  public static DiscoverParisRecyclerFragment newInstanceAudioFiltered() {
    DiscoverParisRecyclerFragment fragment = new DiscoverParisRecyclerFragment();
    Bundle args = new Bundle();
    args.putBoolean(CHECKED, true);
    fragment.setArguments(args);

    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    MainApplication application = (MainApplication) getActivity().getApplication();
    // Injection happens here so that mRatpService is set before any download can start from the
    // list.
    application.getAPIComponent().inject(this);
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.discover_paris_recycler, container, false);
  }

  @Override public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mFbTracker.TrackScreen(FbConstants.EVSCN_POFINTER, FbConstants.EVCONTG_POFINT);

    mRecyclerViewPOI = (RecyclerView) view.findViewById(R.id.recyclerViewPOI);
    mAdapter = new DiscoverParisRecyclerAdapter(getActivity(), this);
    mRecyclerViewPOI.setAdapter(mAdapter);
    // The SuperSLIM LayoutManager replaces the stock RecyclerView layout manager.
    mRecyclerViewPOI.setLayoutManager(new LayoutManager(getActivity()));
    mFilter = view.findViewById(R.id.editTextFilter);
    // The filter field may be absent from the layout. Later code reads it with a null check and
    // falls back to an empty filter string.
    if (mFilter != null) {
      mFilter.addTextChangedListener(mTextWatcher);
    }

    CheckBox checkBoxAudio = view.findViewById(R.id.onlyAudio);
    checkBoxAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // XOR flips only this checkbox's bit, so the mask stays in step with the checkbox as long
        // as every change goes through this listener. For example, 2 becomes 3 when audio is
        // ticked and goes back to 2 when it is unticked.
        mFilterOnly = mFilterOnly ^ FILTER_AUDIO;
        if (b && mFbTracker != null) {
          mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_CAUSE,
              FbConstants.EVLBL_ONLY_AUDIO);
        }
        // After swapping the base list, the current text is filtered again so that typed text
        // still applies to the new base.
        updateData();
        String filter = mFilter == null ? "" : mFilter.getText().toString();
        mAdapter.getFilter().filter(filter);
      }
    });

    CheckBox onlyGareCheckbox = (CheckBox) view.findViewById(R.id.onlyGare);
    onlyGareCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Flips the airport/station bit. For example, with audio already on, mask 1 becomes 3.
        mFilterOnly = mFilterOnly ^ FILTER_AIRPORT;
        if (isChecked && mFbTracker != null) {
          mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_CAUSE,
              FbConstants.EVLBL_ONLY_GARE_AIRPORT);
        }
        updateData();

        String filter = mFilter == null ? "" : mFilter.getText().toString();
        mAdapter.getFilter().filter(filter);
      }
    });

    MainApplication mainApplication = MainApplication.get();
    // The list is built from the three application-wide collections, in order tourism, stations,
    // airports, and then sorted by PointOfInterest's natural ordering.
    mPois = new ArrayList<>();
    mPois.addAll(mainApplication.getAllPoiTourism());
    mPois.addAll(mainApplication.getAllPoiStation());
    mPois.addAll(mainApplication.getAllPoiAirport());

    Collections.sort(mPois);

    // The same list is used as both displayed and original data, so the first filter pass starts
    // from the full set.
    mAdapter.setData(mPois);
    mAdapter.setOriginalData(mPois);
    // After each dataset change, the index helper is pointed at the adapter again so that its
    // sections follow the filtered contents.
    mAdapter.setNotifyDataSetChangedListener(new DiscoverParisRecyclerAdapter.OnNotifyDataSetChangedListener() {
      @Override public void OnDataSetChanged() {
        ((IndexingRecyclerView) mRecyclerViewPOI).getHelper().setAdapter(mAdapter);
      }
    });
    if (mRecyclerViewPOI instanceof IndexingRecyclerView) {
      ((IndexingRecyclerView) mRecyclerViewPOI).getHelper().setAdapter(mAdapter);
    }


    // The audio guide list comes from preferences and may be null. In that case no audio data is
    // given to the adapter and the audio filter list stays empty.
    mPoiAudioList = PrefsHelper.getAudioGuide(getActivity());
    if (mPoiAudioList != null) {
      mAdapter.setAudioData(mPoiAudioList);
    }

    // Must run after mPois and mPoiAudioList are set, since both are read to fill the lists.
    mGenerateFilters();

    // The mask is reset before the checkbox is ticked below. Reversing these two steps would let
    // the reset wipe out the audio bit set by the checkbox listener.
    mFilterOnly = FILTER_ALL;

    mCustomDialog = new CustomDialog(getActivity());

    if (getArguments() != null && getArguments().containsKey(CHECKED)) {
      // setChecked fires the listener attached above, which toggles the audio bit and refilters.
      checkBoxAudio.setChecked(true);
    }
  }

  private void mGenerateFilters() {
    mFilterLsts = new SparseArray<>();
    // FILTER_ALL maps to mPois itself, not a copy.
    mFilterLsts.put(FILTER_ALL, mPois);
    mFilterLsts.put(1, new ArrayList());
    mFilterLsts.put(2, new ArrayList());
    // Slot 3 (audio and airport) stays empty. The audio list only takes PoiTourism entries and the
    // airport list takes none of them, so their intersection is empty anyway.
    mFilterLsts.put(3, new ArrayList());
    for (PointOfInterest mPoi : mPois) {
      if (mPoiAudioList != null && mPoi instanceof PoiTourism) {
        // Audio guides are keyed by the POI id as a string. For example, POI 42 matches key "42".
        if (mPoiAudioList.getPoi().containsKey(String.valueOf(mPoi.getId()))) {
          mFilterLsts.get(FILTER_AUDIO).add(mPoi);
        }
      }

      if (mPoi instanceof PoiAirport || mPoi instanceof PoiStation) {
        mFilterLsts.get(FILTER_AIRPORT).add(mPoi);
      }
    }
  }

  private void updateData() {
    // A mask with no slot leaves the current base list in place. Masks 0 to 3 always have one.
    List<PointOfInterest> ref = mFilterLsts.get(mFilterOnly);
    if (ref != null) {
      mAdapter.setOriginalData(ref);
    }
  }

  @Override public void onPause() {
    super.onPause();

    // Events and broadcasts are only handled between onResume and onPause. The CancelPOIDownload
    // subscriber is therefore inactive while paused.
    EventBus.getDefault().unregister(this);

    mIsPaused = true;

    if (getActivity() != null) {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playPauseStopReceiver);
    }
  }

  @Override public void onResume() {
    // Registration happens before super.onResume, the reverse of onPause, which unregisters after
    // super.onPause.
    EventBus.getDefault().register(this);
    super.onResume();
    // Cleared on resume. The download callback posts POIDownloading only while this flag is true.
    mIsPaused = false;
    if (getActivity() != null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("net.welbevio.ratp.tourisme.INTENT_PLAY");
      filter.addAction("net.welbevio.ratp.tourisme.INTENT_PAUSE");
      filter.addAction("net.welbevio.ratp.tourisme.INTENT_STOP");

      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playPauseStopReceiver, filter);
    }
  }

  @Override public void onGridItemClick(PointOfInterest poi) {
    if (mFbTracker != null) {
      mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVACT_CLIC_POI,
          poi.getName(getActivity()));
    }

    // Each POI type supplies its own detail fragment. The POI is passed to it as a parcelable
    // argument.
    Fragment f = poi.getFragmentDescription();

    Bundle b = new Bundle();
    b.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", poi);
    f.setArguments(b);

    // Hands the fragment to MainActivity's handler as a message with what and arg1 set to 0,
    // instead of running a fragment transaction here. This assumes the host activity is
    // MainActivity.
    Message answer = ((MainActivity) getActivity()).getHandler().obtainMessage();
    answer.obj = f;
    answer.arg1 = 0;
    answer.what = 0;
    answer.sendToTarget();
  }

  @Override public void onGridItemAudioPlay(final PointOfInterest poi) {
    // Only tourism POIs carry audio guides. Other types are ignored.
    if (!(poi instanceof PoiTourism)) {
      return;
    }

    final PoiTourism poiTourism = (PoiTourism) poi;

    // isSystemAlertPermissionGranted returns true, so this branch depends only on the storage
    // permission.
    if (isSystemAlertPermissionGranted()
        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      // Clears the pending play so that a later permission result does not replay it.
      mPoiPlayingInAWaitingForPermissionsState = null;
      // Permission granted!

      // PLAY. Check if we need to pause, resume, create new or do nothing!
      if (AudioService.mAudioGuide == null || AudioService.mState == State.STOPPED) {
        AudioService.play(getActivity(), new AudioGuide(poiTourism, getActivity()));
        sendEventPlay(poiTourism.getName(getContext()));
      } else {
        if (AudioService.mAudioGuide != null && AudioService.mAudioGuide.getPoiTourism() != null &&
            AudioService.mAudioGuide.getPoiTourism()
                .getId() != poiTourism.getId()) {
          AudioService.play(getActivity(), new AudioGuide(poiTourism, getActivity()));
          sendEventPlay(poiTourism.getName(getContext()));
        } else if (AudioService.mState == State.PLAYING) {
          AudioService.pause(getActivity());
        } else if (AudioService.mState == State.PAUSED) {
          AudioService.resume(getActivity());
          sendEventPlay(poi.getName(getContext()));
        }
      }

      if (mAdapter != null) {
        // The list is redrawn 200 ms later, on a handler tied to the calling thread, so that the
        // rows reflect the state after the service call above.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            mAdapter.notifyDataSetChanged();
          }
        }, 200);
      }
    } else {
      // Below API 23 this branch records nothing and requests nothing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Parked so that onRequestPermissionsResult or onActivityResult can call this method again
        // after the grant.
        mPoiPlayingInAWaitingForPermissionsState = poiTourism;
        if (!isSystemAlertPermissionGranted()) {
          askForSystemAlertWindowPermission();
        } else if (shouldShowRequestPermissionRationale(
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          PermissionUtils.showRationalPermissionDialog(
              getContext(),
              "We need to access to your storage to play this audio guide",
              mAcceptStoragePermissionListener
          );
        } else {
          requestPermissions(
              new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
              REQUESTCODE_WRITE_STORAGE_PERMISSION
          );
        }
      }
    }
  }

  /**
   * Formats the POI name into the play label with Locale.US, so the tracked string does not depend
   * on the device locale.
   */
  private void sendEventPlay(String poiName) {
    if (mFbTracker != null) {
      mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVCAT_AUDIO,
          String.format(Locale.US, FbConstants.EVLBL_POI_AUDIO_PLAY, poiName));
    }
  }

  private boolean isSystemAlertPermissionGranted() {
    return true;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK return from the overlay settings screen replays the parked play request.
    if (requestCode == REQUESTCODE_SYSTEM_ALERT_WINDOW_PERMISSION
        && resultCode == Activity.RESULT_OK) {
      if (mPoiPlayingInAWaitingForPermissionsState != null) {
        onGridItemAudioPlay(mPoiPlayingInAWaitingForPermissionsState);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void askForSystemAlertWindowPermission() {
    String packageName = getActivity().getPackageName();
    // Opens the system overlay permission screen for this package. The result comes back through
    // onActivityResult with REQUESTCODE_SYSTEM_ALERT_WINDOW_PERMISSION.
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + packageName));
    startActivityForResult(intent, REQUESTCODE_SYSTEM_ALERT_WINDOW_PERMISSION);
  }

  @Override public void onGridItemAudioDownload(PointOfInterest poi) {
    if (!(poi instanceof PoiTourism)) {
      return;
    }

    final PoiTourism poiTourism = (PoiTourism) poi;
    // Clearing the pending download first means that a replay from the permission callback does
    // not leave it set once it runs.
    mPoiInAWaitingDownloadingStateForPermissions = null;
    // This POI's audio file has already been downloaded
    if (PrefsHelper.isPOIDownloaded(mPoiAudioList, poiTourism.getId())) {
      TextView alertPlaceholderView = (TextView) getActivity().getLayoutInflater()
          .inflate(R.layout.dialog_textview, null);
      // The dialog content is replaced on each use: old views are removed before the new text view
      // is added.
      alertPlaceholderView.setText("Cette audio a été déjà téléchargée");
      ((RelativeLayout) mCustomDialog.findViewById(R.id.relativeLayoutContent)).removeAllViews();
      ((RelativeLayout) mCustomDialog.findViewById(R.id.relativeLayoutContent)).addView(alertPlaceholderView);
      mCustomDialog.show();
      return;
    }

    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      // Only one download runs at a time. While the global flag is set, the POI is queued and
      // downloadAudioGuide later picks it up from the queue.
      if (PrefsHelper.isDownloading(getActivity())) {
        // Add to queue
        TinyDBHelper.addToDownloadingQueue(getActivity(), poiTourism);
      } else {
        if (mFbTracker != null) {
          // The same play label is tracked under two categories.
          mFbTracker.TrackAction(FbConstants.EVCAT_CCRSL, FbConstants.EVCAT_AUDIO,
              String.format(
                  Locale.US,
                  FbConstants.EVLBL_AUDIO_PLAY,
                  poiTourism.getName(getActivity())
              )
          );
          mFbTracker.TrackAction(FbConstants.EVCAT_POI, FbConstants.EVCAT_AUDIO,
              String.format(
                  Locale.US,
                  FbConstants.EVLBL_AUDIO_PLAY,
                  poiTourism.getName(getActivity())
              )
          );
        }
        downloadAudioGuide(poiTourism.getId());
        if (mAdapter != null) {
          // Marks the row as downloading so the adapter can show progress for it.
          mAdapter.setDownloadPosition(poiTourism);
        }
      }
    } else {
      // Parked for onRequestPermissionsResult. A play request parked at the same time takes
      // precedence there.
      mPoiInAWaitingDownloadingStateForPermissions = poiTourism;
      if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        PermissionUtils.showRationalPermissionDialog(
            getContext(),
            "We need to write into your storage to download the file",
            mAcceptStoragePermissionListener
        );
      } else {
        requestPermissions(
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            REQUESTCODE_WRITE_STORAGE_PERMISSION
        );
      }
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUESTCODE_WRITE_STORAGE_PERMISSION) {
      // A denied permission leaves both pending fields as they are, so nothing is replayed.
      if (PermissionUtils.isAllPermissionsGranted(grantResults)) {
        if (mPoiPlayingInAWaitingForPermissionsState != null) {
          onGridItemAudioPlay(mPoiPlayingInAWaitingForPermissionsState);
        } else if (mPoiInAWaitingDownloadingStateForPermissions != null) {
          onGridItemAudioDownload(mPoiInAWaitingDownloadingStateForPermissions);
        }
      }
    }
  }

  /**
   * Cancelling drops this POI from the queue and clears its per-POI flag. Only if it is the running
   * download is the request cancelled and the global flag cleared, so that the next tap downloads.
   */
  @Override public void onGridItemAudioCancelDownload(PointOfInterest poi) {
    // get the request and cancel it
    if (mCall != null && mCallPoiId == poi.getId()) {
      // Cancelling leads to onFailure with a cancelled call, which does nothing. The flag cleanup
      // therefore has to happen here.
      mCall.cancel();
      PrefsHelper.setIsDownloading(getActivity(), false);
    }
    TinyDBHelper.removeToDownloadingQueue(getActivity(), poi.getId());
    PrefsHelper.setIsPOIDownloading(getActivity(), poi.getId(), false);
    mAdapter.notifyDataSetChanged();
    // Clears the parked download so that a later permission grant does not restart the cancelled
    // one.
    mPoiInAWaitingDownloadingStateForPermissions = null;
  }

  private BroadcastReceiver playPauseStopReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Play, pause and stop are all handled the same way: the adapter recomputes which row shows
      // the play or pause state.
      switch (intent.getAction()) {
        case "net.welbevio.ratp.tourisme.INTENT_PLAY":
        case "net.welbevio.ratp.tourisme.INTENT_PAUSE":
        case "net.welbevio.ratp.tourisme.INTENT_STOP":
          if (mAdapter != null) {
            mAdapter.setPausePlayPosition();
          }
          break;
      }
    }
  };

  /**
   * Arrives only while the fragment is registered with EventBus, between onResume and onPause, and
   * is treated like a cancel tap.
   */
  @Subscribe public void onMessageEvent(CancelPOIDownload event) {
    onGridItemAudioCancelDownload(event.poiTourism);
  }

  private void downloadAudioGuide(int poiTourismId) {
    // Ids without an audio guide entry start nothing and set no flags.
    if (mPoiAudioList != null && mPoiAudioList.getPoi() != null && mPoiAudioList.getPoi()
        .containsKey(String.valueOf(poiTourismId))) {
      // Both flags are set before the request is enqueued, so a tap arriving meanwhile is queued
      // instead of starting a second download.
      PrefsHelper.setIsPOIDownloading(MainApplication.get(), poiTourismId, true);
      PrefsHelper.setIsDownloading(MainApplication.get(), true);

      mCallPoiId = poiTourismId;
      mCall =
          mRatpService.getAudioGuide(((POIAudioItem) mPoiAudioList.getPoi().get(String.valueOf(poiTourismId))).getUrl());
      mCall.enqueue(new Callback<ResponseBody>() {
        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          try {


            // The file name combines the id, the guide version and the device language. For
            // example, id 42, version 3 and language "fr" give "42_3_fr.mp3".
            String folder = FileUtils.getFilesDir(MainApplication.get());
            String fileName = poiTourismId + "_" + ((POIAudioItem) mPoiAudioList.getPoi()
                .get(String.valueOf(poiTourismId)))
                .getVersion() + "_" + Locale.getDefault().getLanguage() + ".mp3";
            File file = new File(folder, fileName);
            Log.d("Download", file.getAbsolutePath());
            // A non-2xx status or an empty body is routed into the same IOException handling as a
            // failed write.
            if (!response.isSuccessful() || response.body() == null) {
              throw new IOException("Unexpected response " + response.code());
            }
            // open so we can write to it; both the file and the body are closed, also on error
            try (ResponseBody body = response.body();
                 BufferedSink sink = Okio.buffer(Okio.sink(file))) {
              // write the contents
              sink.writeAll(body.source());
            }

            // Queue and detail-screen updates go through getActivity. Once the fragment is
            // detached, only the events below are posted.
            if (getActivity() != null) {
              TinyDBHelper.removeToDownloadingQueue(getActivity(), poiTourismId);
              EventBus.getDefault().post(new POIDownloadingToPOIDetail(poiTourismId));
            }
            if (mIsPaused) {
              EventBus.getDefault().post(new POIDownloading(poiTourismId));
            }

            // -1 means the queue is empty. Otherwise the next id is downloaded, and the global
            // downloading flag stays true across the chain.
            int nextItemId = TinyDBHelper.getNextItemInQueue(MainApplication.get());
            Log.d("Download", "" + nextItemId);
            if (nextItemId != -1) {
              // Download the next queued item
              downloadAudioGuide(nextItemId);
              PrefsHelper.removeDownloadingPOIQueue(MainApplication.get());
            } else {
              PrefsHelper.setIsDownloading(MainApplication.get(), false);
            }
          } catch (IOException e) {
            Log.e("error", "Error while writing file!");
            Log.e("error", e.toString());
            if (getActivity() != null) {
              TinyDBHelper.emptyDownloadingQueue(getActivity());
              PrefsHelper.setIsDownloading(getActivity(), false);
              EventBus.getDefault().post(new ErrorDownloadingToPOIDetail(poiTourismId));
            } else {
              EventBus.getDefault().post(new ErrorPOIDownloading(poiTourismId));
            }
          }

          // The per-POI flag is cleared and POIDownloaded is posted after both success and a
          // caught error. The adapter is then refreshed to show the result.
          if (getActivity() != null) {
            PrefsHelper.setIsPOIDownloading(getActivity(), poiTourismId, false);
          }
          EventBus.getDefault().post(new POIDownloaded(poiTourismId));
          mAdapter.notifyDataSetChanged();
        }

        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
          // Cancelled calls are skipped because onGridItemAudioCancelDownload has already cleared
          // the flags and the queue for that POI.
          if (!call.isCanceled()) {
            if (getActivity() != null) {
              // Show a message that the audio guide could not be downloaded
              TextView alertPlaceholderView = (TextView) getActivity().getLayoutInflater()
                  .inflate(R.layout.dialog_textview, null);
              alertPlaceholderView.setText(getString(R.string.download_audio_guide_failed));
              ((RelativeLayout) mCustomDialog.findViewById(R.id.relativeLayoutContent)).removeAllViews();
              ((RelativeLayout) mCustomDialog.findViewById(R.id.relativeLayoutContent)).addView(alertPlaceholderView);
              mCustomDialog.show();
              Log.e("error", "Error while writing file!" + t.toString());
              // A network failure clears the queue and both flags, so the next tap starts a fresh
              // download.
              TinyDBHelper.emptyDownloadingQueue(getActivity());
              PrefsHelper.setIsPOIDownloading(getActivity(), poiTourismId, false);
              PrefsHelper.setIsDownloading(getActivity(), false);
              EventBus.getDefault().post(new ErrorDownloadingToPOIDetail(poiTourismId));
            } else {
              // Detached case: only an error event is posted. The preference flags are not touched
              // here.
              EventBus.getDefault().post(new ErrorDownloading(poiTourismId));
            }
            mAdapter.notifyDataSetChanged();
          }
        }
      });
    }
  }
}
