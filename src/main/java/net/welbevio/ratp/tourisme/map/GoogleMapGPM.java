/*
 * Shows tourism, Paris Visite, partner-shop and airport/station pins on a Google map, and floats a
 * popup view over the map for the tapped pin. init builds one MarkerOptions list per category
 * once, moves partner pins that sit close to POI pins, and then updateOverlaysList turns the lists
 * chosen by the inherited show flags into markers. A marker tap finds the matching model object by
 * a case-insensitive title match, builds a PopupOverlay and adds it to the touch layout that lies
 * over the map. The touch listener and the handler keep that popup pinned to mCurrentPosition
 * while the map is dragged or settles. The partner switch methods replace the map content with one
 * partner's locations.
 */
package net.welbevio.ratp.tourisme.map;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.OnlineMapFragment;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.widget.PopupOverlay;
import net.welbevio.ratp.tourisme.widget.PopupOverlay.PopupDescriptor;
import net.welbevio.ratp.tourisme.widget.PopupOverlay.PopupType;

/**
 * Handles marker taps and camera moves itself, so the constructor's GoogleMap must be the one
 * whose listeners init replaces.
 */
public class GoogleMapGPM extends GraphicalPOIManager implements GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener {

    private GoogleMap mMap;
    /**
     * True from a marker tap until a map tap; while true, touches move the popup and UPDATE_POPUP
     * messages are acted on.
     */
    private boolean mShowPopup;
    /**
     * Last touch coordinates, used to tell a drag (more than 50 px since the previous event) from
     * a tap.
     */
    private float mOldX;
    private float mOldY;
    private List<PoiTourism> mPois;
    private List<PointOfInterest> mAirports;
    /**
     * Kept with mPopup by constructPopup; updatePopupPosition reads its type to choose the partner
     * or POI geometry.
     */
    private PopupDescriptor mPopupDescriptor;
    /**
     * Sits over the map view: it receives every touch first, forwards it to mMapView, and is the
     * parent of popup views.
     */
    private FrameLayout mTouchLayout;
    private int mPartnerPopupWidth;
    private ArrayList<Partner> mPartners;
    private PopupOverlay mPopup;
    private View mMapView;
    /**
     * Pixel offsets added to partner popups (X and Y) and POI popups (Y only), so the popup sits
     * beside and above the pin rather than on it.
     */
    private static final int ADJUST_POPUP_X = 50;
    private static final int ADJUST_POPUP_Y = -60;
    private int mPartnerPopupHeight;
    /**
     * Map position of the tapped marker; updatePopupPosition projects it again on each update.
     */
    private LatLng mCurrentPosition;
    private Marker mMarker;
    /**
     * Set once a drag passes the 50 px threshold, and cleared on ACTION_UP.
     */
    private boolean mIsMoving;
    private Activity mActivity;
    private int mPOIPopupWidth;
    private int mPOIPopupHeight;

    /**
     * Each option object is kept so updateOverlaysList can rebuild markers after mMap.clear()
     * without reading the data sources again.
     */
    private ArrayList<MarkerOptions> mPartnerPOIList;
    private ArrayList<MarkerOptions> mCulturalPOIList;
    private ArrayList<MarkerOptions> mParisVisitePOIList;
    private ArrayList<MarkerOptions> mAirportsPOIList;
    /**
     * POIs that are both cultural and Paris Visite; the same MarkerOptions objects also appear in
     * the cultural and Paris Visite lists.
     */
    private ArrayList<MarkerOptions> mBothCategoriesPOIList;
    /**
     * Snippets tag each marker's category; onMarkerClick only compares against SNIPPET_PARTNER, so
     * every other snippet gets a POI popup.
     */
    private final String SNIPPET_CULTURAL = "cultural";
    private final String SNIPPET_PARIS_VISITE = "paris_visite";
    private final String SNIPPET_PARTNER = "partner";
    private final String SNIPPET_AEROPORT = "aeroport";
    private final int POPUP_CONTAINER = 34791395;
    private final int CLICK_CONTAINER = 556687331;
    /**
     * Message code sent by the settle thread to the handler.
     */
    private final int UPDATE_POPUP = 556686627;
    private FbHelper mFbTracker;
    /**
     * Distance in metres, as returned by Location.distanceBetween in adjustPoiPosition.
     */
    private final int POI_PARTNER_ADJUST_DISTANCE = 20;

    /**
     * Markers added by updateOverlaysList, searched by getMarkerFromCoordonates; markers added by
     * the partner switch methods are not recorded here.
     */
    private List<Marker> mMarkerList = new ArrayList<>();

    public GoogleMapGPM(Activity activity, GoogleMap googleMap, FrameLayout touchLayout, View mapView) {
        super(activity);
        mActivity = activity;
        mMap = googleMap;
        mMapView = mapView;
        mTouchLayout = touchLayout;
        mFbTracker = ((MainApplication) activity.getApplication()).getFbTracker();
        // The handler field is already set at this point, because instance initializers run right
        // after super(activity) and before the rest of the constructor body.
        init();
    }

    private void init() {
        DatabaseManager dbManager = DatabaseManager.getInstance(mActivity);
        // Popup sizes are read once here; updatePopupPosition and constructPopup use them to place
        // popups.
        mPartnerPopupWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.partner_overlay_width);
        mPartnerPopupHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.partner_overlay_height);
        mPOIPopupWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.map_overlay_width);
        mPOIPopupHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.map_overlay_height);
        mCulturalPOIList = new ArrayList<>();
        mParisVisitePOIList = new ArrayList<>();
        mBothCategoriesPOIList = new ArrayList<>();
        mPartnerPOIList = new ArrayList<>();
        mAirportsPOIList = new ArrayList<>();

        BitmapDescriptor icCultural = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_sitesculturels);
        BitmapDescriptor icParisVisite = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_offresparisvisite);
        BitmapDescriptor icPartner = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_shopping);
        BitmapDescriptor icAeroport = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_gares_et_aeroports);

        // Stored because onMarkerClick searches it by name to find the POI behind a tapped marker.
        mPois = dbManager.getAllPoiTourism(false, false);

        MarkerOptions markerOptions;
        for (PoiTourism poi : mPois) {
            markerOptions = new MarkerOptions()
                    .position(new LatLng(poi.getGeoPoint().getLatitudeE6() / 1E6, poi.getGeoPoint().getLongitudeE6() / 1E6))
                    .title(poi.getName(mActivity));
            if (poi.isCultural()) {
                markerOptions = markerOptions.icon(icCultural).snippet(SNIPPET_CULTURAL);
                mCulturalPOIList.add(markerOptions);
                if (poi.isParisVisite() && poi.isCultural()) {
                    mBothCategoriesPOIList.add(markerOptions);
                }
            }
            if (poi.isParisVisite()) {
                markerOptions = markerOptions.icon(icParisVisite).snippet(SNIPPET_PARIS_VISITE);
                mParisVisitePOIList.add(markerOptions);
            }
        }

        // Also kept in mPartners so partner marker taps can be mapped back to a Partner and
        // PartnerLocation.
        mPartners = MainApplication.get().getRemoteDataManager().getPartnersPOI(mActivity);

        for (Partner partner : mPartners) {
            for (PartnerLocation partnerLocation : partner.getLocations()) {
                markerOptions = new MarkerOptions()
                        .position(new LatLng(partnerLocation.getLatitude(), partnerLocation.getLongitude()))
                        .title(partnerLocation.getName())
                        .icon(icPartner)
                        .zIndex(1.0f)
                        .snippet(SNIPPET_PARTNER);
                // zIndex 1 draws partner pins above the POI pins, which use the default zIndex of
                // 0.
                mPartnerPOIList.add(markerOptions);
            }
        }

        mAirports = new ArrayList<>();
        // Stations share the airport list, icon and snippet, and onMarkerClick searches them in
        // the same loop.
        mAirports.addAll(MainApplication.get().getAllPoiAirport());
        mAirports.addAll(MainApplication.get().getAllPoiStation());

        for (PointOfInterest airport : mAirports) {
            markerOptions = new MarkerOptions().position(new LatLng(airport.getLatitude(), airport.getLongitude()))
                    .title(airport.getName(mActivity))
                    .icon(icAeroport)
                    .snippet(SNIPPET_AEROPORT);
            mAirportsPOIList.add(markerOptions);
        }

        // Must run before updateOverlaysList, because markers copy positions from the options when
        // they are added.
        adjustPoiPosition();
        updateOverlaysList();
        mTouchLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                if (mShowPopup) {
                    // Distance in pixels from the previous event; for example, moving from
                    // (100,100) to (140,130) gives 50, which is not more than 50, so it does not
                    // count as a drag.
                    if (Math.sqrt((event.getX() - mOldX) * (event.getX() - mOldX) + (event.getY() - mOldY) * (event.getY() - mOldY)) > 50) {
                        mIsMoving = true;
                    }

                    if (mIsMoving) {
                        updatePopupPosition();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mIsMoving = false;
                    }

                    // After the finger lifts the map may keep moving, so a background thread sends
                    // about twenty UPDATE_POPUP messages over one second, 50 ms apart, and the
                    // popup follows the camera as it settles.
                    if (event.getAction() == MotionEvent.ACTION_UP && mShowPopup) {

                        new Thread() {

                            @Override
                            public void run() {

                                long begin = System.currentTimeMillis();
                                while (System.currentTimeMillis() - begin < 1000) {
                                    GoogleMapGPM.this.handler.sendEmptyMessage(UPDATE_POPUP);
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }

                    // Updated on every event, so the threshold compares consecutive events rather
                    // than distance from the touch start.
                    mOldX = event.getX();
                    mOldY = event.getY();
                }

                // The event is always forwarded to the map and then consumed, so the map still
                // pans and zooms while this layout sits on top.
                if (mMapView != null) {
                    mMapView.dispatchTouchEvent(event);
                }

                return true;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {

                // A tap on empty map closes the popup and stops popup tracking until the next
                // marker tap.
                if (mOnMapListener != null) {
                    mOnMapListener.onMapInteract();
                }
                closePopup();
                mShowPopup = false;
            }

        });
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraMoveListener(this);
    }

    /**
     * Created on the thread that builds this object, so updatePopupPosition runs there even when
     * messages come from the settle thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == UPDATE_POPUP && mShowPopup) {
                updatePopupPosition();
            }
        }

    };

    private void updatePopupPosition() {

        // Re-projects the stored map position, so the popup follows the pin after any pan or zoom.
        Point currentScreenPosition = mMap.getProjection().toScreenLocation(mCurrentPosition);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mActivity.getResources().getDimensionPixelSize(R.dimen.map_overlay_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mPopup != null && mPopupDescriptor != null) {
            PopupType type = mPopupDescriptor.type;
            if (type == PopupType.POPUP_PARTNER) {
                lp = new FrameLayout.LayoutParams(mPartnerPopupWidth, mPartnerPopupHeight);
                // Example: pin at x=500, y=800 with a 300x200 partner popup gives left
                // 500-150+50=400 and top 800-200-60=540.
                lp.leftMargin = currentScreenPosition.x - (int) (mPartnerPopupWidth / 2.0f) + ADJUST_POPUP_X;
                lp.topMargin = currentScreenPosition.y - mPartnerPopupHeight + ADJUST_POPUP_Y;
            } else if (type == PopupType.POPUP_POI) {
                lp = new FrameLayout.LayoutParams(mPOIPopupWidth, mPOIPopupHeight);
                lp.leftMargin = currentScreenPosition.x - (int) (mPOIPopupWidth / 2.0f);
                lp.topMargin = currentScreenPosition.y - mPOIPopupHeight + ADJUST_POPUP_Y;
            }
            // Nothing is applied until a popup has been built by constructPopup, since both mPopup
            // and mPopupDescriptor must be set.
            mPopup.setLayoutParams(lp);
        }

    }

    /**
     * Uses the same geometry as updatePopupPosition, and stores the popup and its descriptor so
     * later updates can move it; call it before adding the popup to the layout.
     */
    private void constructPopup(PopupOverlay popup, PopupType type, Point currentScreenPosition) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mActivity.getResources().getDimensionPixelSize(R.dimen.map_overlay_width), ViewGroup.LayoutParams.WRAP_CONTENT);

        if (type == PopupType.POPUP_PARTNER) {
            lp = new FrameLayout.LayoutParams(mPartnerPopupWidth, mPartnerPopupHeight);
            lp.leftMargin = currentScreenPosition.x - (int) (mPartnerPopupWidth / 2.0f) + ADJUST_POPUP_X;
            lp.topMargin = currentScreenPosition.y - mPartnerPopupHeight + ADJUST_POPUP_Y;
        } else if (type == PopupType.POPUP_POI) {
            lp = new FrameLayout.LayoutParams(mPOIPopupWidth, mPOIPopupHeight);
            lp.leftMargin = currentScreenPosition.x - (int) (mPOIPopupWidth / 2.0f);
            lp.topMargin = currentScreenPosition.y - mPOIPopupHeight + ADJUST_POPUP_Y;
        }

        popup.setLayoutParams(lp);
        mPopup = popup;
        mPopupDescriptor = mPopup.getDescriptor();

    }

    @Override
    protected void invalidate() {

        return;
    }

    @Override
    protected void hidePopup() {

        return;
    }

    /**
     * Compares each partner with every cultural, Paris Visite and airport/station pin, in list
     * order, against the partner's current, possibly already moved, position.
     */
    private void adjustPoiPosition() {

        ArrayList<MarkerOptions> poiList = new ArrayList<>();
        poiList.addAll(mCulturalPOIList);
        poiList.addAll(mParisVisitePOIList);
        poiList.addAll(mAirportsPOIList);

        for (MarkerOptions partnerPois : mPartnerPOIList) {
            for (MarkerOptions poi : poiList) {
                float[] results = new float[1];
                // Negative when the POI lies south of the partner, so only partners north of a POI
                // and within 20 m are moved; for example, a partner at 48.8600 with a POI at
                // 48.8599 on the same longitude (about 11 m apart) moves to 48.85989.
                double latitudeDiff = poi.getPosition().latitude - partnerPois.getPosition().latitude;
                Location.distanceBetween(partnerPois.getPosition().latitude, partnerPois.getPosition().longitude, poi.getPosition().latitude, poi.getPosition().longitude, results);
                // move a partner marker just below a nearby POI marker so both stay visible
                if (latitudeDiff < 0.0 && results[0] <= POI_PARTNER_ADJUST_DISTANCE) {
                    partnerPois.position(new LatLng(poi.getPosition().latitude - 0.00001,
                            partnerPois.getPosition()
                                    .longitude));
                }
            }
        }
    }

    /**
     * Removes popup views from the touch layout but leaves mShowPopup unchanged; callers that end
     * tracking reset it themselves.
     */
    public void closePopup() {

        for (int i = 0; i < mTouchLayout.getChildCount(); i++) {
            if (mTouchLayout.getChildAt(i) instanceof PopupOverlay) {
                mTouchLayout.removeViewAt(i);
            }
        }
    }

    @Override
    public void updateOverlaysList() {

        // Clears all markers, including those added by the partner switch methods, before
        // rebuilding from the category lists.
        mMap.clear();
        mMarkerList.clear();
        // The show flags are inherited; a POI that is in both the cultural and Paris Visite lists
        // becomes two markers at the same spot when both flags are on.
        if (mShowCultural) {
            addAllMarkers(mCulturalPOIList);
        }

        if (mShowParisVisite) {
            addAllMarkers(mParisVisitePOIList);
        }

        if (mShowPartners) {
            addAllMarkers(mPartnerPOIList);
        }

        if (mShowAirports) {
            addAllMarkers(mAirportsPOIList);
        }

    }

    private void addAllMarkers(List<MarkerOptions> list) {

        for (MarkerOptions markerOptions : list) {
            // Keeps each returned Marker so getMarkerFromCoordonates can look it up by position.
            mMarkerList.add(mMap.addMarker(markerOptions));
        }

    }

    /**
     * Turns off three of the show flags, so a later updateOverlaysList still draws airports if
     * they were on; mMarkerList is left unchanged.
     */
    private void clearMap() {

        mMap.clear();
        mShowCultural = false;
        mShowParisVisite = false;
        mShowPartners = false;
    }

    @Override
    protected void switchDisplayAllPartnerLocations(Partner partner) {

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        // With no locations the current map is left as it is and the camera does not move.
        if (partner.getLocations().size() > 0) {
            clearMap();
        }
        int locationSize = partner.getLocations().size();

        BitmapDescriptor icPartner = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_shopping);

        // for each partner location, show a marker
        Marker lastMarker = null;
        for (PartnerLocation partnerLocation : partner.getLocations()) {
            LatLng position = new LatLng(partnerLocation.getLatitude(), partnerLocation.getLongitude());
            boundsBuilder.include(position);
            MarkerOptions markerOptions = new MarkerOptions().position(position).title(partnerLocation.getName()).icon(icPartner).snippet(SNIPPET_PARTNER);
            lastMarker = mMap.addMarker(markerOptions);
            // With a single location its popup opens straight away; onMarkerClick centres the
            // camera on it before the bounds move below.
            if (locationSize == 1) {
                onMarkerClick(lastMarker);
            }
        }

        if (locationSize > 0) {
            LatLngBounds bounds = boundsBuilder.build();
            // Fits every location in view with 40 px of padding around the edges.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
        }
    }

    @Override
    protected void switchDisplayOnePartnerLocation(Partner partner, boolean isFromDetailsActivity, Location userLocation) {

        PartnerLocation nearestLocation = null;
        if (isFromDetailsActivity) {
            // Takes the first location without a size check, so the partner's location list must
            // not be empty here.
            nearestLocation = partner.getLocations().get(0);
        } else {
            nearestLocation = getNearestPartnerLocation(partner.getLocations(), userLocation);
        }

        // The map is only cleared when a location was found.
        if (nearestLocation != null) {
            // clear map
            clearMap();

            BitmapDescriptor icPartner = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_shopping);
            LatLng nearestPosition = new LatLng(nearestLocation.getLatitude(), nearestLocation.getLongitude());

            // for each partner location (except nearest), show a marker
            for (PartnerLocation partnerLocation : partner.getLocations()) {
                LatLng position = new LatLng(partnerLocation.getLatitude(), partnerLocation.getLongitude());
                // Exact LatLng equality, so any other location with the same coordinates as the
                // nearest one is skipped as well.
                if (position.equals(nearestPosition)) {
                    continue;
                } else {
                    MarkerOptions markerOptions = new MarkerOptions().position(position).title(partnerLocation.getName()).icon(icPartner).snippet(SNIPPET_PARTNER);
                    mMap.addMarker(markerOptions);
                }
            }

            // The nearest marker is added last, after the loop.
            MarkerOptions markerOptions1 = new MarkerOptions().position(nearestPosition).title(nearestLocation.getName()).icon(icPartner).snippet(SNIPPET_PARTNER);
            Marker lastMarker1 = mMap.addMarker(markerOptions1);

            // display nearest location
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nearestPosition, 15));
            // Called after the zoom so the popup's screen position is computed at the new camera.
            onMarkerClick(lastMarker1);
        }

    }

    /**
     * Linear search with exact coordinate equality; returns the first match, or null when no
     * marker from updateOverlaysList has that position.
     */
    public Marker getMarkerFromCoordonates(LatLng latLng) {

        Marker desiredMarker = null;
        for (Marker marker : mMarkerList) {
            if (marker.getPosition().equals(latLng)) {
                desiredMarker = marker;
                break;
            }
        }
        return desiredMarker;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (mOnMapListener != null) {
            mOnMapListener.onMapInteract();
        }

        closePopup();

        // Stored so updatePopupPosition and the title lookups below can use the tapped marker.
        mMarker = marker;
        mShowPopup = true;
        OnlineMapFragment.updateLastMarkerClicked(marker);

        PopupType type;
        // Airports and stations fall into the POI branch, since only the partner snippet selects
        // the partner popup.
        if (marker.getSnippet().equals(SNIPPET_PARTNER)) {
            type = PopupType.POPUP_PARTNER;
        } else {
            type = PopupType.POPUP_POI;
        }
        mCurrentPosition = mMarker.getPosition();
        // The screen point is taken after the camera is re-centred on the marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mCurrentPosition));

        Point currentScreenPosition = mMap.getProjection().toScreenLocation(mCurrentPosition);

        PopupOverlay popup = null;
        if (type != PopupType.POPUP_PARTNER) {
            // Popup for tourism POI
            for (PoiTourism poiTourism : mPois) {
                // The first item whose name matches the title wins, so two items with the same
                // name always open the first one's popup.
                if (poiTourism.getName(mActivity).equalsIgnoreCase(mMarker.getTitle())) {
                    popup = new PopupOverlay(mActivity, poiTourism, type);
                    popup.setOnClickListener(new OnPOIClickListener((MainActivity) mActivity, poiTourism));
                    break;
                }
            }
            // Popup for airport
            if (popup == null) {
                for (PointOfInterest airport : mAirports) {
                    if (airport.getName(mActivity).equalsIgnoreCase(mMarker.getTitle())) {
                        popup = new PopupOverlay(mActivity, airport, type);
                        popup.setOnClickListener(new OnPOIClickListener((MainActivity) mActivity, airport));
                        break;
                    }
                }
            }
        } else {
            // The check after the inner loop leaves the outer loop as well, so the first matching
            // partner location is used.
            for (Partner partner : mPartners) {
                for (PartnerLocation partnerLocation : partner.getLocations()) {
                    if (partnerLocation.getName().equalsIgnoreCase(mMarker.getTitle())) {
                        popup = new PopupOverlay(mActivity, partner, partnerLocation, type);
                        popup.setOnClickListener(new OnPartnerClickListener((MainActivity) mActivity, partner, partnerLocation));
                        break;
                    }
                }
                if (popup != null) {
                    break;
                }
            }
        }
        // The tap is logged even when no popup is found.
        if (mFbTracker != null && mMarker.getTitle() != null) {
            mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_PARIS, FbConstants.EVACT_MCLKPOI, mMarker.getTitle());
        }

        // mShowPopup stays true even when no model object matched, so later touches still call
        // updatePopupPosition, which does nothing without a built popup.
        if (popup != null) {
            constructPopup(popup, type, currentScreenPosition);
            mTouchLayout.addView(popup);
        }

        // Returning true stops the map's default marker handling, so no info window opens and the
        // camera only moves as set above.
        return true;
    }

    /**
     * Same lookup as onMarkerClick, but the camera is not re-centred and the tap is not logged, so
     * the popup is placed at the marker's current screen position.
     */
    public boolean onMarkerClickFromInit(Marker marker) {

        if (mOnMapListener != null) {
            mOnMapListener.onMapInteract();
        }

        closePopup();

        mMarker = marker;
        mShowPopup = true;
        OnlineMapFragment.updateLastMarkerClicked(marker);

        PopupType type;
        if (marker.getSnippet().equals(SNIPPET_PARTNER)) {
            type = PopupType.POPUP_PARTNER;
        } else {
            type = PopupType.POPUP_POI;
        }
        mCurrentPosition = mMarker.getPosition();
        Point currentScreenPosition = mMap.getProjection().toScreenLocation(mCurrentPosition);

        PopupOverlay popup = null;
        if (type != PopupType.POPUP_PARTNER) {
            // Popup for tourism POI
            for (PoiTourism poiTourism : mPois) {
                if (poiTourism.getName(mActivity).equalsIgnoreCase(mMarker.getTitle())) {
                    popup = new PopupOverlay(mActivity, poiTourism, type);
                    popup.setOnClickListener(new OnPOIClickListener((MainActivity) mActivity, poiTourism));
                    break;
                }
            }
            // Popup for airport
            if (popup == null) {
                for (PointOfInterest airport : mAirports) {
                    if (airport.getName(mActivity).equalsIgnoreCase(mMarker.getTitle())) {
                        popup = new PopupOverlay(mActivity, airport, type);
                        popup.setOnClickListener(new OnPOIClickListener((MainActivity) mActivity, airport));
                        break;
                    }
                }
            }
        } else {
            for (Partner partner : mPartners) {
                for (PartnerLocation partnerLocation : partner.getLocations()) {
                    if (partnerLocation.getName().equalsIgnoreCase(mMarker.getTitle())) {
                        popup = new PopupOverlay(mActivity, partner, partnerLocation, type);
                        popup.setOnClickListener(new OnPartnerClickListener((MainActivity) mActivity, partner, partnerLocation));
                        break;
                    }
                }
            }
        }

        if (popup != null) {
            constructPopup(popup, type, currentScreenPosition);
            mTouchLayout.addView(popup);
        }

        return true;
    }

    @Override
    public void onCameraMove() {

        // Called for each camera move step, including those caused by moveCamera here.
        if (mOnMapListener != null) {
            mOnMapListener.onMapInteract();
        }
    }

    /**
     * Changes take effect on the next updateOverlaysList, since only the option lists are edited.
     */
    @Override
    protected void givePriorityToParisVisitesPOIs() {
        BitmapDescriptor icParisVisite = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_offresparisvisite);

        for (MarkerOptions poi : mBothCategoriesPOIList) {
            mCulturalPOIList.remove(poi);
            // The icon is set on the shared options object, so it changes in every list that holds
            // it.
            poi.icon(icParisVisite);
            // Usually already present, because init adds these objects to the Paris Visite list as
            // well.
            if (!mParisVisitePOIList.contains(poi)) {
                mParisVisitePOIList.add(poi);
            }
        }
    }

    @Override
    protected void showParisVisitePOIsInCulturalPOIs() {
        BitmapDescriptor icCultural = BitmapDescriptorFactory.fromResource(R.drawable.img_pin_sitesculturels);

        // There is no contains check, so each call appends these objects again, and the cultural
        // icon also shows for the same objects in the Paris Visite list.
        for (MarkerOptions poi : mBothCategoriesPOIList) {
            mCulturalPOIList.add(poi.icon(icCultural));
        }
    }
}
