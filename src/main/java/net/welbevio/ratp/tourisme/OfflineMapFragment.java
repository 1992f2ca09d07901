package net.welbevio.ratp.tourisme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.bus.ZoomOnPartnerEvent;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.map.AppliTourismeMapView;
import net.welbevio.ratp.tourisme.map.GraphicalPOIManager;
import net.welbevio.ratp.tourisme.map.OSMDroidGPM;
import net.welbevio.ratp.tourisme.model.PoiPartner;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.widget.CheckBoxDialog;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.SpecialMapMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 *  The fragment displayed when the offline map tab is selected.
 *  It loads a MBTiles map via osmdroid plugin.
 */
public class OfflineMapFragment extends VPMFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MyLocationTracker.OnLocationChangedListener,
        GraphicalPOIManager.OnMapInteractListener {

    private static final String TAG = OfflineMapFragment.class.getSimpleName();

    private static final int ZOOM_MAX = 16;
    private static final int ZOOM_MIN = 12;

    private static XYTileSource MBTILESRENDER =
            new XYTileSource("NSP", ZOOM_MIN, ZOOM_MAX, 256, ".png",
                    new String[] { "http://www.transit.example/" });

    private CheckBoxDialog mCheckBoxDialog;
    private CustomAlertDialog mMapErrorDialog;

    /**
     * true if the mbtiles file exists when the fragment is created.
     */
    private boolean mMapFileExists;

    private SpecialMapMenu mToggleSpecialMapMenu;
    private AppliTourismeMapView mMapView;
    private OSMDroidGPM mPOIManager;

    private ItemizedIconOverlay<OverlayItem> mPositionOverlay;
    private Location mLastLocation;
    /**
     * Used to center on a POI (from the list)
     */
    private IGeoPoint mCenter;
    private boolean mOpenWindow = false;

    private ToggleButton mToggleBtnCulturalSite;
    private ToggleButton mToggleBtnVisitInParis;
    private ToggleButton mToggleBtnPartners;
    private ToggleButton mToggleBtnAirports;

    private BoundingBox mBoundingLimits;

    private IMapController mMapController;

    // menu configuration according to the tab it belongs
    private boolean mIsDefaultTab = false;
    private boolean mIsFromRIS;

    @Inject
    AppliTourismeProperties mProperties;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MainApplication given by the activity
        ((MainApplication) getActivity().getApplication()).addLocationChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainApplication) getActivity().getApplication()).removeLocationChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_map, container, false);

        FrameLayout mapFrag = (FrameLayout) view.findViewById(R.id.mapFragmentContainer);

        mCheckBoxDialog = new CheckBoxDialog(getActivity(), R.string.offline_map_info,
                R.string.dialog_do_not_display,
                mProperties.getStringProperty(AppliTourismeProperties.Property.SHARED_PREFERENCES_KEY),
                "offline_map_info",
                0);

        mMapErrorDialog = new CustomAlertDialog(getActivity(),
                R.string.display_offline_map_error, R.string.dialog_ok,
                new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, int which) {
                        dialog.dismiss();
                        // switch back to the first tab
                        Fragment fragment = getParentFragment();
                        if (fragment != null) {
                            ((MapsFragment) fragment).switchTab(0);
                        }
                        if (mIsFromRIS) {
                            //in RIS version, remove the offline map fragment
                            getActivity().getSupportFragmentManager().beginTransaction().remove(OfflineMapFragment.this).commit();
                        }
                    }
                });

        mBoundingLimits = new BoundingBox(
                mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MAX_LAT),
                mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MAX_LONG),
                mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MIN_LAT),
                mProperties.getDoubleProperty(AppliTourismeProperties.Property.SCROLLABLE_BOUNDING_BOX_MIN_LONG));

        //Menu creation
        initUIButtons(view);

        //Retrieve the data manager and get the mbtiles file if it's available
        File file = MainApplication.get().getRemoteDataManager().getMap();
        mMapFileExists = file.exists();
        if (file.exists()) {
            //File exists : init the map view
            initMap(file);
            setUserGeolocMarker(mLastLocation);

            if(getArguments() != null && getArguments().getDouble("longitude", -90000) != -90000) {
                double latitude = getArguments().getDouble("latitude", 0);
                double longitude = getArguments().getDouble("longitude", 0);
                if(latitude != 0 && longitude != 0) {
                    mCenter = new GeoPoint(latitude, longitude);
                }

                if(getArguments().containsKey("net.welbevio.ratp.tourisme.OnlineMapFragment.POI")){
                    mOpenWindow = true;
                }
            }

            mapFrag.addView(mMapView);

            mPOIManager = new OSMDroidGPM(getActivity(), mMapView);
            mPOIManager.updateOverlaysList();
            mPOIManager.setOnMapInteractListener(this);

            // display info dialog
            if (mIsDefaultTab || mIsFromRIS) {
                displayOfflineMapInfoDialog();
            }

            zoomAndClickOnCenterIfItsAPOI();
        } else {
            mMapFileExists = false;
            //we don't have a map : display an error message
            if (mIsDefaultTab || mIsFromRIS) {
                displayNoOfflineMapDialog();
            }
        }

        return view;
    }

    private void zoomAndClickOnCenterIfItsAPOI() {
        if(mCenter != null) {
            mMapController.setZoom(ZOOM_MAX);
            mMapController.setCenter(mCenter);

            if(mOpenWindow){
                mOpenWindow = false;
                mPOIManager.clickOnPoiMap(mCenter);
            }
        }
    }

    private void initUIButtons(View view) {
        mToggleSpecialMapMenu = (SpecialMapMenu) view.findViewById(R.id.linearLayoutToggleButtons);
        mToggleBtnCulturalSite = (ToggleButton) view.findViewById(R.id.toggleButtonSitesCulturels);
        mToggleBtnVisitInParis = (ToggleButton) view.findViewById(R.id.toggleButtonParisVisite);
        mToggleBtnPartners = (ToggleButton) view.findViewById(R.id.toggleButtonPartenaires);
        mToggleBtnAirports = (ToggleButton) view.findViewById(R.id.toggleButtonAirports);

        mToggleBtnCulturalSite.setOnCheckedChangeListener(this);
        mToggleBtnVisitInParis.setOnCheckedChangeListener(this);
        mToggleBtnPartners.setOnCheckedChangeListener(this);
        mToggleBtnAirports.setOnCheckedChangeListener(this);

        // ImageButton to center the map on the user position
        view.findViewById(R.id.imageButtonNav).setOnClickListener(mBtnMyLocationListener);
        // ImageButton to trigger the POI search
        view.findViewById(R.id.imageButtonSearch).setOnClickListener(this);

        //Copyright text
        view.findViewById(R.id.textViewCopyright).setVisibility(View.VISIBLE);

        if (getContext() != null) {
            mToggleSpecialMapMenu.finishLoading(getContext());
        }
    }

    /**
     * If the user geolocation is enabled, the map is centered on the user location.
     * If the location is unknown or out of the bounding box, a dialog is displayed.
     * If the geolocation is disabled, a dialog asking to activate it is displayed.
     */
    private View.OnClickListener mBtnMyLocationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyLocationTracker locationTracker = ((MainActivity) getActivity()).getMyLocationTracker();

            if (locationTracker != null && locationTracker.isGPSEnabled(getContext())) {
                // get the last location if GPS enabled
                GeoPoint location = null;
                if (mLastLocation != null) {
                    location = new GeoPoint(mLastLocation);
                }
                checkIfLocationIsInBounds(location);
                updateLastLocation(mLastLocation);
            } else if (locationTracker != null && !locationTracker.isGPSEnabled(getContext())) {
                // show dialog to ask user to activate GPS
                EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(true, false));
            }

            ((MainActivity) getActivity()).getHandler().sendEmptyMessage(4);
        }
    };

    /**
     * If the location is not in bounds, show a dialog.
     * @param location - the user location
     */
    private void checkIfLocationIsInBounds(GeoPoint location) {
        if (location == null || !mBoundingLimits.contains(new GeoPoint(location))) {
            // user location unknown or not in bounding box, show dialog
            EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(false, true));
        }
    }

    /**
     * Place a marker for the user geolocation.
     * If it's out of the bounding box, don't put it and don't center the map on it.
     * @param location - current user location.
     */
    private void updateLastLocation(Location location) {
        if (location != null && mBoundingLimits != null) {
            GeoPoint userPosition = new GeoPoint(location);
            // before updating the mLastLocation, check if it's in the offline map's bounds
            if (!mBoundingLimits.contains(userPosition)) {
                // ignore location if it's not in the proposed bounds
                mLastLocation = null;
            }

            if (mMapView != null) {
                setUserGeolocMarker(mLastLocation);
                mMapView.invalidate();
                if (mBoundingLimits.contains(userPosition)) {
                    mMapController.setCenter(userPosition);
                }
            }
        }
    }

    /**
     * Set the user Geolocation Marker.
     * It deletes the existing marker if it is already drawn.
     * @param location - The user current location (already checked in the bounding box)
     */
    private void setUserGeolocMarker(final Location location) {
        if (mPositionOverlay != null) {
            mMapView.getOverlays().remove(mPositionOverlay);
        }

        if (location != null) {
            OverlayItem item = new OverlayItem("", "", new GeoPoint(location.getLatitude(), location.getLongitude()));
            ArrayList<OverlayItem> overlayList = new ArrayList<>();
            item.setMarker(ContextCompat.getDrawable(getActivity(), R.drawable.ic_my_location));
            overlayList.add(item);
            mPositionOverlay = new ItemizedIconOverlay<>(overlayList,
                    ContextCompat.getDrawable(getActivity(), R.drawable.ic_my_location), null, getContext());

            mMapView.getOverlays().add(mPositionOverlay);
        }
    }


    private void initMap(File file) {
        IArchiveFile[] files = { ArchiveFileFactory.getArchiveFile(file) };

        MapTileFileArchiveProvider provider =
                new MapTileFileArchiveProvider(
                        new SimpleRegisterReceiver(getActivity().getApplicationContext()),
                        MBTILESRENDER,
                        files);

        MapTileProviderArray mTileProviderArray =  new MapTileProviderArray(
                MBTILESRENDER, null, new MapTileModuleProviderBase[] { provider });
        Location location = getDefaultLocation();
        mMapView = new AppliTourismeMapView(getActivity(), mTileProviderArray, location, mBoundingLimits, null);

        mMapController = mMapView.getController();

        // scale the tiles to the screen density
        mMapView.setTilesScaledToDpi(true);

        mMapView.setClickable(true);
        mMapView.setMultiTouchControls(true);
        mMapView.setUseDataConnection(false);

        mMapController.setZoom(ZOOM_MIN);
    }


    /**
     * Get the default offline location from the properties
     * @return - the default location
     */
    private Location getDefaultLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(mProperties.getDoubleProperty(AppliTourismeProperties.Property.DEFAULT_OFFLINE_LOCATION_LONG));
        location.setLatitude(mProperties.getDoubleProperty(AppliTourismeProperties.Property.DEFAULT_OFFLINE_LOCATION_LAT));
        location.setAltitude(0.0);

        return location;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLastLocation = ((MainActivity) getActivity()).getMyLocation();
        updateLastLocation(mLastLocation);
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();

        // display the correct dialog, if the tab is opened
        if (mMapFileExists) {
            displayOfflineMapInfoDialog();
        } else {
            displayNoOfflineMapDialog();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mCheckBoxDialog != null && mCheckBoxDialog.isShowing()) {
            mCheckBoxDialog.dismiss();
        }
        if (mMapErrorDialog != null && mMapErrorDialog.isShowing()) {
            mMapErrorDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //We handle only the result of the PointOfInterest search
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                //Get the received POI
                PointOfInterest poi = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");
                if(poi != null && mMapController != null){
                    if(poi instanceof PoiPartner){
                        zoomOnPartnerLocations(((PoiPartner)poi).getPartner(), false);
                    }else{
                        mCenter = poi.getGeoPoint();
                        mOpenWindow = true;
                        zoomAndClickOnCenterIfItsAPOI();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageButtonSearch) {
            Intent intent = new Intent(getActivity(), PoiListActivity.class);
            intent.putExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 3);
            startActivityForResult(intent, 0);
        }
    }

    public void setFromRIS() {
        mIsFromRIS = true;
    }

    private void displayNoOfflineMapDialog() {
        if(!mMapErrorDialog.isShowing()) {
            mMapErrorDialog.show();
        }
    }

    private void displayOfflineMapInfoDialog() {
        if (!mCheckBoxDialog.isShowing()) {
            mCheckBoxDialog.show();
        }
    }

    ////////////////////////////////////////
    // POI select management
    ////////////////////////////////////////

    /**
     * Display a partner and center the map on it
     * @param partner - the partner to display
     * @param centerAtFirst - True to center the map on the first partner location
     */
    private void zoomOnPartnerLocations(Partner partner, boolean centerAtFirst) {
        boolean gpsEnabled = MyLocationTracker.isGPSEnabled(getContext());
        mToggleBtnCulturalSite.setChecked(false);
        mToggleBtnPartners.setChecked(false);
        mToggleBtnVisitInParis.setChecked(false);
        mToggleBtnAirports.setChecked(false);

        mPOIManager.switchDisplayPartner(partner,
                centerAtFirst,
                (gpsEnabled && mLastLocation != null),
                mLastLocation);
    }

    /**
     *Get the events happening in this fragment in order to interact with the POIs.
     * @param event
     */
    @Subscribe
    public void onMessageEvent(ZoomOnPartnerEvent event) {

        if (event.mPartner == null || mPOIManager == null) {
            return;
        }
        zoomOnPartnerLocations(event.mPartner, event.mZoomOnFirst);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mPOIManager != null) {
            if (buttonView.getId() == R.id.toggleButtonPartenaires) {
                mPOIManager.switchDisplayPartnersPOIs();
            } else if (buttonView.getId() == R.id.toggleButtonSitesCulturels) {
                mPOIManager.switchDisplayCulturalPOIs();
            } else if (buttonView.getId() == R.id.toggleButtonParisVisite) {
                mPOIManager.switchDisplayParisVisitePOIs();
            } else if (buttonView.getId() == R.id.toggleButtonAirports) {
                mPOIManager.switchDisplayAirportsPOIs();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        updateLastLocation(location);
    }

    @Override
    public void onMapInteract() {
        mToggleSpecialMapMenu.close();
    }
}
