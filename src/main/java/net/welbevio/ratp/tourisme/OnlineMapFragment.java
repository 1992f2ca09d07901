/*
 * Shows a Google map in one of two modes, chosen by whether a "polyline" argument is present. In
 * route mode it inflates the walk layout with distance and duration text, then draws the decoded
 * route with start and end markers. Otherwise it inflates the POI layout with filter toggles and a
 * search button, and a GoogleMapGPM manager drives the markers. The map arrives asynchronously:
 * onMapReady stores it, runs initMap, then replays any ZoomOnPartnerEvent that was queued before
 * the map existed. Arguments set mCenter and mOpenWindow before initMap reads them, and the static
 * lastMarkerClicked is consumed once by the next initMap in POI mode.
 */
package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.bus.ZoomOnPartnerEvent;
import net.welbevio.ratp.tourisme.geo.PolylineDecoder;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.map.GoogleMapGPM;
import net.welbevio.ratp.tourisme.map.GraphicalPOIManager;
import net.welbevio.ratp.tourisme.model.PoiPartner;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.widget.SpecialMapMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnlineMapFragment extends VPMFragment implements
        CompoundButton.OnCheckedChangeListener,
        OnMapReadyCallback,
        MyLocationTracker.OnLocationChangedListener, GraphicalPOIManager.OnMapInteractListener {

    /**
     * Tag for the child SupportMapFragment, so a recreated view finds and reuses the existing map
     * fragment instead of adding a second one.
     */
    private static final String GOOGLE_MAP_TAG = "GOOGLE_MAP_FRAGMENT_TAG";
    public static final int PADDING_MAP_ZOOM = 40;
    private static final LatLng PARIS = new LatLng(48.86199, 2.346586);
    /**
     * Zoom used when centering on the device location; POI targets use 16 and the Paris fallback
     * uses 12.
     */
    public static final float ZOOM_LEVEL = 15;

    private ToggleButton mToggleBtnCulturalSite;
    private ToggleButton mToggleBtnVisitInParis;
    private ToggleButton mToggleBtnPartners;
    private ToggleButton mToggleBtnAirports;
    /**
     * Target position taken from the arguments or from a search result; initMap and the
     * search-result animation callback both read it.
     */
    private LatLng mCenter;
    /**
     * Set when the arguments carry the POI key, and cleared by initMap after it tries once to open
     * that marker's popup.
     */
    private boolean mOpenWindow = false;
    private GoogleMap mMap;
    /**
     * Seeded from the activity in onViewCreated and replaced by every onLocationChanged call; the
     * location button animates to it.
     */
    private Location mLastLocation;
    /**
     * Static, so it outlives fragment instances; updateLastMarkerClicked sets it and initMap
     * clears it after replaying it once.
     */
    private static Marker lastMarkerClicked;
    private SpecialMapMenu mToggleSpecialMapMenu;
    /**
     * Stays null in route mode and until the map is ready, which is why callers check it first.
     */
    private GoogleMapGPM mPOIManager;
    private SupportMapFragment mMapFragment;
    private FrameLayout mTouchLayout;
    /**
     * A non-null value selects route mode, both for the layout in onCreateView and for the drawing
     * in initMap.
     */
    private String mPolyline;
    private String mDistance;
    private String mDuration;
    /**
     * Bounds of the decoded route, read later by the one-shot camera listener that frames the
     * route.
     */
    private LatLngBounds.Builder mLatLngBuilder;

    /**
     * Holds a partner-zoom event that arrived before the map was ready; onMapReady processes it
     * and clears it.
     */
    private ZoomOnPartnerEvent mWaitEvent;

    /**
     * Both layouts attach this listener to their imageButtonNav, so it has to work in route mode
     * too, where mPOIManager and the menu may be null.
     */
    private View.OnClickListener mBtnMyLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // close any open partner popup
            if (mPOIManager != null) {
                mPOIManager.closePopup();
            }

            // close the filter menu
            if (mToggleSpecialMapMenu != null) {
                mToggleSpecialMapMenu.close();
            }

            // Assumes the host activity is MainActivity.
            final MyLocationTracker myLocationTracker = ((MainActivity) getActivity()).getMyLocationTracker();

            // When the tracker is null, neither branch runs, and only the handler message and the
            // tracking call below take effect. With GPS on, the camera moves to the stored
            // location, or stays put if none has been received yet.
            if (myLocationTracker != null && MyLocationTracker.isGPSEnabled(getContext())) {
                updateLastLocation(mLastLocation);
            } else if (myLocationTracker != null && !MyLocationTracker.isGPSEnabled(getContext())) {
                //Show GPS Settings Activation Dialog
                EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(true, false));
            }

            // notify the activity's handler
            ((MainActivity) getActivity()).getHandler().sendEmptyMessage(4);

            mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIGEOLOC);
        }
    };

    /**
     * The parameter shadows the field of the same name. The call does nothing until both a
     * location and the map exist.
     */
    private void updateLastLocation(Location mLastLocation){
        if (mLastLocation != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(mLastLocation.getLatitude(),
                            mLastLocation.getLongitude()), ZOOM_LEVEL));
        }
    }
    public static final String POI = "net.welbevio.ratp.tourisme.OnlineMapFragment.POI";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /**
     * In route mode the center is ignored, because the camera frames the route instead. Missing
     * coordinates default to 0, and a point with either coordinate exactly 0 is treated as absent;
     * for example, latitude 48.8 with longitude 0 leaves mCenter unchanged.
     */
    public void setPoiPositionWithArguments(Bundle arguments) {
        if (arguments != null) {
            if (mPolyline == null) {
                double latitude = arguments.getDouble(LATITUDE, 0);
                double longitude = arguments.getDouble(LONGITUDE, 0);
                if (latitude != 0 && longitude != 0) {
                    mCenter = new LatLng(latitude, longitude);
                }
            }
            // Only the presence of the key matters; its value is not read here.
            if (arguments.containsKey(POI)) {
                mOpenWindow = true;
            }
        }
    }

    /**
     * The context is cast to Activity, so an Activity must be passed. If no view has focus there
     * is no window token to use, and the method returns without hiding anything.
     */
    private static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager)  context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = ((Activity) context).getCurrentFocus();
        if (v == null)
            return;

        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The location is only filled when still unset, so a value already delivered through
        // onLocationChanged after onAttach is kept.
        if (mLastLocation == null) {
            mLastLocation = ((MainActivity) getActivity()).getMyLocation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainApplication) getActivity().getApplication()).addLocationChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainApplication) getActivity().getApplication()).removeLocationChangedListener(this);
    }

    @Override
    public void onPause() {
        // Registration lasts only while resumed, so a ZoomOnPartnerEvent posted while the fragment
        // is paused does not reach onMessageEvent.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();

        if (getActivity() != null){
            hideKeyboard(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The arguments are read every time the view is created, so the mode fields and mCenter
        // are re-derived on recreation.
        final Bundle args = getArguments();
        if (args != null) {
            mPolyline = args.getString("polyline");
            mDistance = args.getString("distance");
            mDuration = args.getString("duration");
            setPoiPositionWithArguments(args);
        }
        // Without a route, the POI layout is used; its toggles, menu and search button exist only
        // in this branch.
        if (mPolyline == null) {
            view = inflater.inflate(R.layout.fragment_online_map, container, false);
            mToggleSpecialMapMenu = (SpecialMapMenu) view.findViewById(R.id
                    .linearLayoutToggleButtons);

            mToggleBtnCulturalSite = (ToggleButton) view.findViewById(R.id.toggleButtonSitesCulturels);
            mToggleBtnVisitInParis = (ToggleButton) view.findViewById(R.id.toggleButtonParisVisite);
            mToggleBtnPartners = (ToggleButton) view.findViewById(R.id.toggleButtonPartenaires);
            mToggleBtnAirports = (ToggleButton) view.findViewById(R.id.toggleButtonAirports);

            mToggleBtnCulturalSite.setOnCheckedChangeListener(this);
            mToggleBtnVisitInParis.setOnCheckedChangeListener(this);
            mToggleBtnPartners.setOnCheckedChangeListener(this);
            mToggleBtnAirports.setOnCheckedChangeListener(this);

            Context context = getContext();

            if (context != null) {
                // The menu is only told that loading has finished when a context is available.
                mToggleSpecialMapMenu.finishLoading(context);
            }

            view.findViewById(R.id.imageButtonSearch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent actIntent = new Intent(getActivity(), PoiListActivity.class);
                    // Request code 0 below is the value onActivityResult checks to recognise the
                    // search result.
                    actIntent.putExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 2);
                    actIntent.putExtra("planType", FbConstants.EVCAT_PLAN_PARIS);

                    /*Open the POI search list*/
                    OnlineMapFragment.this.startActivityForResult(actIntent, 0);
                }
            });

            view.findViewById(R.id.imageButtonNav).setOnClickListener(mBtnMyLocationClickListener);
        } else {
            // The walk layout has no toggles or menu, so those fields stay null in route mode.
            view = inflater.inflate(R.layout.walk_map, container, false);

            ((TextView) view.findViewById(R.id.textViewDistance)).setText(mDistance);
            ((TextView) view.findViewById(R.id.textViewTime)).setText(mDuration);
            view.findViewById(R.id.imageButtonNav).setOnClickListener(mBtnMyLocationClickListener);
        }
            /* Display the map */
        mMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentByTag(GOOGLE_MAP_TAG);
        if (mMapFragment == null) {
            /* Create the map fragment */
            SupportMapFragment mapFrag = new SupportMapFragment();
            /* Add map in the container */
            getChildFragmentManager().beginTransaction()
                    .add(R.id.mapFragment, mapFrag, GOOGLE_MAP_TAG)
                    .commit();
            // Runs the add immediately, so the new fragment is in place before getMapAsync is
            // called on it.
            getChildFragmentManager().executePendingTransactions();
            mMapFragment = mapFrag;
        }
        // Must be found here, because initMap later hands this overlay to GoogleMapGPM.
        mTouchLayout = (FrameLayout) view.findViewById(R.id.touch);
        // Control resumes in onMapReady once the map is available.
        mMapFragment.getMapAsync(this);

        return view;
    }

    /**
     * Order matters: the manager is created before the camera and marker-replay steps that call
     * it. Route mode skips every manager step.
     */
    private void initMap() {
        if (mMap != null) {

            // Get the UI Settings of the map
            UiSettings mUiSettings = mMap.getUiSettings();

            // disable the zoom controls
            mUiSettings.setZoomControlsEnabled(false);
            // disable the tilt gestures
            mUiSettings.setTiltGesturesEnabled(false);
            // disable the rotate gestures
            mUiSettings.setRotateGesturesEnabled(false);
            // disable the my location button
            mUiSettings.setMyLocationButtonEnabled(false);

            // check for location permission
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }

            if (mPolyline == null) {
                mPOIManager = new GoogleMapGPM(getActivity(), mMap, mTouchLayout, mMapFragment.getView());
                mPOIManager.setOnMapInteractListener(this);
            }

            if (mPolyline != null) {
                PolylineOptions options = new PolylineOptions();
                // An empty decoded list means nothing is drawn and the camera keeps its default
                // position.
                List<LatLng> listCoord = PolylineDecoder.decodePolyline(mPolyline);
                if (!listCoord.isEmpty()) {
                    mLatLngBuilder = LatLngBounds.builder();
                    for (LatLng coord : listCoord) {
                        options.add(coord);
                        // Each point widens the bounds that the camera listener later fits on
                        // screen.
                        mLatLngBuilder = mLatLngBuilder.include(coord);
                    }
                    mMap.addPolyline(options.color(ContextCompat.getColor(getContext(), R.color.polyline)));
                    // The first point gets the start icon and the last gets the end icon; a
                    // single-point route puts both on the same spot.
                    mMap.addMarker(new MarkerOptions().position(listCoord.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)).anchor(0.5f, 0.5f));
                    mMap.addMarker(new MarkerOptions().position(listCoord.get(listCoord.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)).anchor(0.5f, 0.5f));

                    // Framing waits for the first camera change, when the map has a size to fit
                    // the bounds into with 140-pixel padding. The listener then removes itself so
                    // later user moves are not undone.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // Move camera.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), 140));
                            // Remove listener to prevent position reset on camera move.
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            } else {
                // Move to the previously targetted location
                if (mCenter != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCenter, 16));
                    // The popup is attempted only once. If no marker sits exactly at mCenter,
                    // nothing opens.
                    if (mOpenWindow) {
                        mOpenWindow = false;
                        Marker marker = mPOIManager.getMarkerFromCoordonates(mCenter);
                        if (marker != null) {
                            mPOIManager.onMarkerClickFromInit(marker);
                        }
                    }
                    // Move to current location
                } else if (((MainActivity) getActivity()).getMyLocation() != null) {
                    Location location = ((MainActivity) getActivity()).getMyLocation();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM_LEVEL));
                    // or to Paris
                } else {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(PARIS, 12));
                }
            }
            // A pending clicked marker overrides the camera position chosen above, zooming to it
            // at 12 and reopening its popup. Clearing it makes this a one-time replay.
            if (OnlineMapFragment.lastMarkerClicked != null && mPolyline == null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(OnlineMapFragment.lastMarkerClicked.getPosition(), 12));
                mPOIManager.onMarkerClickFromInit(OnlineMapFragment.lastMarkerClicked);
                OnlineMapFragment.lastMarkerClicked = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result of the search list started with request code 0 is handled.
        if (requestCode == 0 &&
                resultCode == Activity.RESULT_OK &&
                data != null) {

            final PointOfInterest poi = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");
            if (poi != null && mMap != null) {

                // A partner result is routed to the partner-locations view without zooming onto
                // its first location.
                if (poi instanceof PoiPartner) {
                    // special case for partners we must zoom on all neerby partnet pois
                    zoomOnPartnerLocations(((PoiPartner) poi).getPartner(), false);
                } else {
                    // auto zoom on the POI to see its marker and info window
                    mCenter = new LatLng(poi.getLatitude(), poi.getLongitude());
                    // The search button exists only in POI mode, so mPOIManager has been created
                    // by the time a result arrives with the map ready.
                    mPOIManager.closePopup();

                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCenter, 16), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // open the partner marker if needed
                            if (poi instanceof PoiPartner || poi instanceof PoiTourism) {   // we handle tourisme and partner for now on the map
                                Marker marker = mPOIManager.getMarkerFromCoordonates(mCenter);
                                if (marker != null) {
                                    mPOIManager.onMarkerClick(marker);
                                }
                            }
                        }

                        // If the animation is cancelled, no popup is opened.
                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(ZoomOnPartnerEvent event) {

        // Only events with a partner are queued, and a newer event replaces an older unprocessed
        // one. When the map is ready, the event is handled at once.
        if(event.mPartner != null && mMap == null) {

            // we store the event if we are not yet ready to process it

            mWaitEvent = event;
        }

        if (mMap != null) {
            zoomOnPartnerLocations(event.mPartner, event.mZoomOnFirst);
        }
    }

    /**
     * Depends on POI mode, because the toggles and mPOIManager exist only there. Each setChecked
     * that changes a toggle's state fires onCheckedChanged, which calls the matching manager
     * switch before switchDisplayPartner runs.
     */
    private void zoomOnPartnerLocations(Partner partner, boolean zoomOnFirst) {
        if (mMap != null) {
            // turn off all other filters
            mToggleBtnCulturalSite.setChecked(false);
            mToggleBtnPartners.setChecked(false);
            mToggleBtnVisitInParis.setChecked(false);
            mToggleBtnAirports.setChecked(false);

            // zoom on all its locations and show their markers
            Location location = ((MainApplication) getActivity().getApplication()).getLastLocation();
            // The location is used only when the my-location layer is enabled and the application
            // has a last location.
            mPOIManager.switchDisplayPartner(partner, zoomOnFirst, mMap.isMyLocationEnabled() && location != null, location);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mPOIManager != null) {
            if (buttonView.getId() == R.id.toggleButtonPartenaires) {
                mPOIManager.switchDisplayPartnersPOIs();
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIFILTER, "filtre_sites shopping");
                }
            } else if (buttonView.getId() == R.id.toggleButtonSitesCulturels) {
                mPOIManager.switchDisplayCulturalPOIs();
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIFILTER, "filtre_sites_culturels");
                }
            } else if (buttonView.getId() == R.id.toggleButtonParisVisite) {
                mPOIManager.switchDisplayParisVisitePOIs();
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIFILTER, "filtre_offres Paris visite");
                }
            } else if (buttonView.getId() == R.id.toggleButtonAirports) {
                mPOIManager.switchDisplayAirportsPOIs();
                if(mFbTracker != null) {
                    mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_POIFILTER, "filtre_gares a\u00e9roports");
                }
            }
        }
    }

    /**
     * A null map is only logged, so mMap stays null and queued events keep waiting.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // check if the variable map is null before setup of the map
        if (googleMap != null) {
            Log.d("OnlineMap", "Map is Ready");
            mMap = googleMap;
            initMap();
            // Replayed after initMap so that mPOIManager already exists when the partner locations
            // are shown.
            if (mWaitEvent != null) {

                // process the waiting event

                zoomOnPartnerLocations(mWaitEvent.mPartner, mWaitEvent.mZoomOnFirst);
                mWaitEvent = null;
            }
        } else {
            Log.d("OnlineMap", "Map is NOT Ready");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the location; the camera moves when the location button is pressed.
        mLastLocation = location;
    }

    @Override
    public void onMapInteract() {
        mToggleSpecialMapMenu.close();
    }

    /**
     * The next initMap in POI mode zooms to this marker and opens its popup, then forgets it.
     */
    public static void updateLastMarkerClicked(Marker marker) {
        OnlineMapFragment.lastMarkerClicked = marker;
    }
}
