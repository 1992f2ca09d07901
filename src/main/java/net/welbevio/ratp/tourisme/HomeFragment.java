/*
 * Builds the home screen: a search field with POI autocompletion, a horizontal carousel of tourism
 * POIs sized to its parent's width, and a schematic map preview that opens the full map when
 * clicked. The carousel is filled once the application's tourism list is loaded. That happens
 * either directly in onViewCreated or later through the MainApplicationDataEvent subscriber, and
 * each position the application reports is passed to the adapter. Navigation goes through
 * MainActivity, by switchContent or by handler messages whose obj is the next fragment. Audio
 * play, pause and stop broadcasts and POIDownloaded events refresh one carousel thumbnail by POI
 * id, and both are received only between onResume and onPause.
 */
package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.HomeCarrouselAdapter;
import net.welbevio.ratp.tourisme.adapters.PoiAdapter;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.bus.MainApplicationDataEvent;
import net.welbevio.ratp.tourisme.bus.POIDownloaded;
import net.welbevio.ratp.tourisme.helper.CarrouselHelper;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.keyboard.KeyboardVisibilityEvent;
import net.welbevio.ratp.tourisme.keyboard.KeyboardVisibilityEventListener;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends VPMFragment implements MyLocationTracker.OnLocationChangedListener, HomeCarrouselAdapter.OnPoiClickListener {
	private static final String TAG = "HomeFragment";
	
	/**
	 * Only used as arg2 of the handler message built in onPoiClick when no shared-element
	 * transition is used; the other handler messages in this class leave arg2 at 0.
	 */
	private final static int FROM_HOME_FRAGMENT = 11;
	/**
	 * Either created in initSchematicMap or recovered by tag from the child fragment manager.
	 */
	private SchematicMapFragment mSchematicFragment;
	private AutoCompleteTextView mAutoCompleteTextViewRI;
	private RecyclerView mCarrousel;
	/**
	 * Created in initCarrousel during onCreateView. The location and event callbacks check it for
	 * null because onAttach registers the location listener before any view exists.
	 */
	private HomeCarrouselAdapter mHomeAdapter;
	/**
	 * Set in onCreateView by casting the host activity, so this fragment can only be hosted by
	 * MainActivity; otherwise the cast throws ClassCastException.
	 */
	private MainActivity mMainActivity;
	/**
	 * Visible until carrousel() runs for the first time, which happens once the tourism list is
	 * available.
	 */
	private ProgressBar mProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_home, container, false);

		mMainActivity = ((MainActivity) getActivity());

		View seeAllBtn = view.findViewById(R.id.fragment_home_see_all_btn);

		final View btnList = view.findViewById(R.id.home_btn_list);

		mCarrousel = (RecyclerView) view.findViewById(R.id.home_carrousel);

		mProgressBar = (ProgressBar) view.findViewById(R.id.home_progress_bar);
		
		//--search
		View mLLRi = view.findViewById(R.id.home_search);

		mAutoCompleteTextViewRI = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteTextViewRI);

		TextView tv = (TextView) view.findViewById(R.id.textViewMoreOptions);

		seeAllBtn.setOnClickListener(mSeeAllBtnClickListener);

		mLLRi.setOnClickListener(mBtnSearchListener);

		btnList.setOnClickListener(mBtnPoiListClickListener);

		// Copies the list from getRisPois so that deleteDoubles removes duplicates from this copy
		// rather than from the application's list.
		ArrayList<PointOfInterest> listRIPois = new ArrayList<PointOfInterest>(MainApplication.get().getRisPois());

		AppUtils.deleteDoubles(listRIPois);

		PoiAdapter pA = new PoiAdapter(getActivity(), R.layout.dropdown_item, listRIPois);

		mAutoCompleteTextViewRI.setAdapter(pA);

		mAutoCompleteTextViewRI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				PointOfInterest selectedPoi = (PointOfInterest) adapterView.getItemAtPosition(position);
				// Writes the POI's localized name into the field, then hides the keyboard using
				// the token of the clicked row's window.
				mAutoCompleteTextViewRI.setText(selectedPoi.getName(mMainActivity));
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

			}
		});

		tv.setOnClickListener(mMoreOptionsBtnClickListener);

		setHasOptionsMenu(true);

		// Must run after mMainActivity is assigned, because the adapter is seeded with the
		// activity's current location.
		initCarrousel();

		initSchematicMap(view);

		return view;
	}

	private void initCarrousel() {
		LinearLayoutManager carrouselLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		mCarrousel.setLayoutManager(carrouselLayoutManager);
		// This fragment receives carrousel clicks through onPoiClick; the starting location can
		// later be replaced by onLocationChanged.
		mHomeAdapter = new HomeCarrouselAdapter(getContext(), this, mMainActivity.getMyLocation(), null);
		mCarrousel.setAdapter(mHomeAdapter);
		
		final View carrouselParentView = (View) mCarrousel.getParent();
		
		carrouselParentView.getViewTreeObserver()
						   .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The width is 0 before the first layout pass, so the listener keeps waiting until
				// the width is positive. It then hands the width to the adapter once and removes
				// itself, so later layouts don't resize the cards again.
				int width = carrouselParentView.getWidth();
				if (width > 0) {
					mHomeAdapter.setParentWidth(width);
					
					// removeOnGlobalLayoutListener exists only from API 16; older releases need
					// the deprecated spelling.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						carrouselParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						//noinspection deprecation
						carrouselParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
	}

	private void initSchematicMap(View view) {
		FragmentManager fm = getChildFragmentManager();

		// Looking up by tag keeps a recreated view from adding a second map next to the one the
		// child fragment manager restored; the existing instance is reused instead.
		if (fm.findFragmentByTag(SchematicMapFragment.class.getName()) == null) {
			mSchematicFragment = new SchematicMapFragment();
			fm.beginTransaction().add(R.id.fragment_home_schematic_map, mSchematicFragment, SchematicMapFragment.class.getName()).commit();
		} else {
			if (mSchematicFragment == null) {
				mSchematicFragment = (SchematicMapFragment) fm.findFragmentByTag(SchematicMapFragment.class.getName());
			}
		}

		// The preview is stripped of navigation buttons and touch handling. Its touch listener
		// returns false, so no event is reported as consumed.
		mSchematicFragment.hideNavButtons();
		mSchematicFragment.disableTouchEvent();
		mSchematicFragment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// A click on the map container opens MapsFragment; tracking is skipped while mFbTracker is
		// null.
		View.OnClickListener mapOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (mFbTracker != null)
					mFbTracker.TrackAction(FbConstants.EVCAT_HOME, FbConstants.EVACT_MAPS, FbConstants.EVLBL_PLAN);
				
				((MainActivity) getActivity()).switchContent(new MapsFragment(), 0);
			}
		};

		View v = view.findViewById(R.id.fragment_home_schematic_map);
		v.setOnClickListener(mapOnClickListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Unlike the click listeners, this call assumes mFbTracker is set.
		mFbTracker.TrackScreen(FbConstants.EVCONTG_HOMEP, FbConstants.EVSCN_HOMEP);

		// Message code 4 is sent only when both fine and coarse location permissions are granted;
		// onPause sends code 5 unconditionally.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {
			mMainActivity.getHandler().sendEmptyMessage(4);
		}
		
		MainApplication mainApplication = ((MainApplication) getActivity().getApplication()) ;
		// There are three cases. While a load is running nothing happens here and the carousel
		// waits for MainApplicationDataEvent; an empty list with no load running starts one in the
		// background; a loaded list fills the carousel now.
		if (!mainApplication.isLoadingList()) {
			if (mainApplication.getAllPoiTourism().isEmpty()) {
				mainApplication.initListInBackground();
			} else {
				carrousel();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		// The location listener is registered at attach time, before onCreateView, and is removed
		// in onDetach.
		super.onAttach(context);
		MainApplication app = MainApplication.get();
		// On s'ajoute comme Observer pour les changement de positions
		app.addLocationChangedListener(this);
		// Prepares which POIs the carousel shows, based on the activity's current location.
		CarrouselHelper.initPoiToDisplayed(((MainActivity) getActivity()).getMyLocation(), app);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Mirrors onAttach, so the application stops calling this fragment once it is detached.
		MainApplication app = (MainApplication) getActivity().getApplication();
		// On se supprime comme Observer pour les changement de positions
		app.removeLocationChangedListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Request code 0 is the one used by mBtnPoiListClickListener to start PoiListActivity.
			// A result without the POI extra leaves the search field unchanged.
			if (requestCode == 0) {
				PointOfInterest poiDepart = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");

				if (poiDepart != null) {
					mAutoCompleteTextViewRI.setText(poiDepart.getName(mMainActivity));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The audio player is hidden while the soft keyboard is open and shown again when it
		// closes, but only while audio is PLAYING.
		KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				if (isOpen) {
					if (AudioService.mState == State.PLAYING) {
						AudioService.hidePlayer(getActivity());
					}
				} else {
					if (AudioService.mState == State.PLAYING) {
						AudioService.showPlayer(getActivity());
					}
				}
			}
		});
		
		// The receiver is registered here and unregistered in onPause, so thumbnail updates only
		// arrive while the fragment is resumed.
		if (getActivity() != null) {
			// We want to receive buttons state broadcast
			IntentFilter filter = new IntentFilter();
			filter.addAction("net.welbevio.ratp.tourisme.INTENT_PLAY");
			filter.addAction("net.welbevio.ratp.tourisme.INTENT_PAUSE");
			filter.addAction("net.welbevio.ratp.tourisme.INTENT_STOP");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playPauseStopReceiver, filter);
		}

		// On s'enregistre auprès d'EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Always sent, whether or not onViewCreated sent code 4.
		mMainActivity.getHandler().sendEmptyMessage(5);

		if (getActivity() != null) {
			// Unregister the receiver as we only care about buttons state display in this fragment
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playPauseStopReceiver);
		}

		// On se desenregistre d'EventBus
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Hides the progress bar on every call, but loads adapter data only while the adapter is
	 * empty. Repeated calls from location updates or events therefore don't reload a carousel that
	 * is already filled.
	 */
	public void carrousel() {
		mProgressBar.setVisibility(View.GONE);
		if(mHomeAdapter.getItemCount() <= 0 && getActivity() != null){
			mHomeAdapter.initData(((MainActivity) getActivity()).getMyLocation());
		}
		
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Can be called before onCreateView because registration happens in onAttach, hence the
		// null check. The new location always reaches the adapter, but carrousel() only loads data
		// if nothing has been shown yet.
		if(mHomeAdapter != null){
			mHomeAdapter.setCurrentLocation(location);
			carrousel();
		}
	}
	

	private void changeStateThumbnailPoiAudioTourism(int id){
		// Does nothing until initCarrousel has created the adapter.
		if(mHomeAdapter != null){
			mHomeAdapter.changeStateThumbnailPoiAudioTourism(id);
		}
	}	
	///////////////////////////////
	//          Listeners        //
	///////////////////////////////
	private View.OnClickListener mSeeAllBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFbTracker.TrackAction(FbConstants.EVCAT_HOME, FbConstants.EVACT_CAR, FbConstants.EVLAB_ALLPOI);

			DiscoverParisRecyclerFragment discoverParisFragment = new DiscoverParisRecyclerFragment();
			// The handler receives the fragment to show in obj, with arg1 and what set to 0. The
			// options button and the pre-Lollipop path of onPoiClick use the same message layout.
			Message msg = new Message();
			msg.obj = discoverParisFragment;
			msg.arg1 = 0;
			msg.what = 0;
			mMainActivity.getHandler().sendMessage(msg);
		}
	};

	private View.OnClickListener mBtnPoiListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), PoiListActivity.class);
			// Request code 0 is matched in onActivityResult to copy the chosen POI's name into the
			// search field.
			startActivityForResult(i, 0);
		}
	};

	private View.OnClickListener mBtnSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard, then passes the current location and the typed text, which may
			// be empty, to ris.
			imm.hideSoftInputFromWindow(mAutoCompleteTextViewRI.getWindowToken(), 0);
			mMainActivity.ris(mMainActivity.getMyLocation(),  mAutoCompleteTextViewRI.getText().toString());
		}
	};
	
	private View.OnClickListener mMoreOptionsBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mFbTracker.TrackAction(FbConstants.EVCAT_RI, FbConstants.EVACT_RIOPTIONS, FbConstants.EVLBL_LAUNCH_RI);

			// Opens ItineraryFragment through the activity's handler instead of running a search
			// directly.
			ItineraryFragment riFragment = new ItineraryFragment();
			Message msg = new Message();
			msg.obj = riFragment;
			msg.arg1 = 0;
			msg.what = 0;
			mMainActivity.getHandler().sendMessage(msg);
		}
	};
	
	@Override
	public void onPoiClick(View view, PoiTourism item) {
		List<PoiTourism> listPoi = mHomeAdapter.getData();

		// Tracking
		if (listPoi != null) {
			// The tracked position is 1-based: the third card (index 2) is logged as 3. An item
			// missing from the list gives indexOf -1 and is logged as 0.
			int position = listPoi.indexOf(item);

			mFbTracker.TrackAction(FbConstants.EVCAT_HOME, FbConstants.EVACT_CAR,
					String.format(Locale.US, FbConstants.EVLAB_CAR, item.getName(mMainActivity), (position + 1)));
		}

		Fragment fragmentToSwitchContent = new PoiTourismFragment();
		Bundle bundle = new Bundle();
		// The POI travels as a parcelable argument, and fromCrsl marks that the detail screen was
		// opened from the carousel.
		bundle.putParcelable("net.welbevio.ratp.tourisme.model.EXTRA_POI", item);
		bundle.putBoolean("fromCrsl", true);
		fragmentToSwitchContent.setArguments(bundle);

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			// On API 21 and later, the clicked card is passed as the shared element, with an
			// image-change transform and an explode enter transition.
			Transition changeTransform = TransitionInflater.from(getActivity()).inflateTransition(R.transition.change_image_transform);

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				fragmentToSwitchContent.setSharedElementEnterTransition(changeTransform);
				fragmentToSwitchContent.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
			}

			String poiDetailTransitionPicture = getString(R.string.poi_detail_transition_picture_name);

			((MainActivity) getActivity()).switchContentWithTransition(fragmentToSwitchContent, 0, view, poiDetailTransitionPicture);
		} else {
			// Below API 21 the fragment is sent through the handler with no transition, and arg2
			// set to FROM_HOME_FRAGMENT.
			Handler handler = ((MainActivity) getActivity()).getHandler();
			Message message = handler.obtainMessage();
			message.obj = fragmentToSwitchContent;
			message.arg1 = 0;
			message.arg2 = FROM_HOME_FRAGMENT;
			message.what = 0;
			message.sendToTarget();
		}
	}
	
	private BroadcastReceiver playPauseStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Whichever of the three actions arrives, only the thumbnail of the POI in the
			// currently loaded audio guide is refreshed. Nothing happens if no guide or POI is
			// loaded.
			if (action.equals("net.welbevio.ratp.tourisme.INTENT_PLAY") || action.equals("net.welbevio.ratp.tourisme.INTENT_PAUSE") || action.equals("net.welbevio.ratp.tourisme.INTENT_STOP")) {
				AudioGuide ag = AudioService.mAudioGuide;
				
				if (ag != null){
					PoiTourism poi = ag.getPoiTourism();
					
					if(poi != null){
						changeStateThumbnailPoiAudioTourism(poi.getId());
					}
				}
			}
		}
	};
	
	///////////////////////////////
	// Receiver for EventBus //
	///////////////////////////////
	@Subscribe
	public void onMessageEvent(MainApplicationDataEvent event) {
		// Nous avec chargé les données, on peut mettre à jour le carrousel
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// EventBus's default thread mode delivers on the posting thread, which may be a
				// background loader, so carrousel() is posted to the UI thread because it touches
				// views.
				carrousel();
			}
		});
	}
	
	/**
	 * Refreshes only the thumbnail whose id matches the downloaded POI; events are received only
	 * between onResume and onPause.
	 */
	@Subscribe
	public void onMessageEvent(POIDownloaded poi) {

		// On met à jour le carrousel quand un POI a été téléchargé
		changeStateThumbnailPoiAudioTourism(poi.id);
	}
	
}
