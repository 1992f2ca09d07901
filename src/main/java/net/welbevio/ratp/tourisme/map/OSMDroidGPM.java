/*
 * Builds osmdroid map overlays for metro and RER stations, cultural and Paris Visite tourism POIs,
 * partner shop locations, and airports and stations, and decides which of them the map shows. The
 * constructor registers itself for the map view's touch and pinch callbacks and calls init. init
 * wraps each source object in an overlay item and builds one ItemizedIconOverlay per category.
 * updateOverlaysList rebuilds the map's overlay list from the inherited category flags and from
 * zoom-driven station flags that onTouch keeps current. A tap on an item, or clickOnPoiMap with a
 * matching point, centers the map and opens a PopupOverlay whose click listener is built for that
 * POI or partner, while the partner display methods clear the map and add a separate temporary
 * partner overlay.
 */
package net.welbevio.ratp.tourisme.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PoiAirport;
import net.welbevio.ratp.tourisme.model.PoiStation;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.model.partner.PartnerLocation;
import net.welbevio.ratp.tourisme.widget.PopupOverlay;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * @class OSMDroidGPM
 * POI manager for OSMDroid map.
 */
public class OSMDroidGPM extends GraphicalPOIManager {
    // List of POIs
    private ArrayList<OverlayPartnerItem> mPartnerPOIList;

    /**
     * One item per PoiTourism flagged cultural, each carrying the cultural pin; mCulturalOverlay
     * is built from this list.
     */
    private ArrayList<OverlayPOIItem> mCulturalPOIList;
    /**
     * One item per PoiTourism flagged Paris Visite, with the Paris Visite pin; a POI in both
     * categories gets one item here and a separate item in the cultural list.
     */
    private ArrayList<OverlayPOIItem> mParisVisitePOIList;
    /**
     * Subset of the cultural items whose POI is also Paris Visite;
     * showParisVisitePOIsInCulturalPOIs adds these back to the cultural overlay.
     */
    private ArrayList<OverlayPOIItem> mBothCategoriesPOIList;
    /**
     * Items for every airport and station POI, all sharing the transport pin.
     */
    private ArrayList<OverlayPOIItem> mAirportsPoiList;

    /**
     * Station items of type 0, shown only from zoom 16 upward.
     */
    private ArrayList<OverlayStationItem> mMetroStations;
    /**
     * Station items of type 1, shown from zoom 15 upward.
     */
    private ArrayList<OverlayStationItem> mRERStations;

    // Source POIs
    private List<PoiTourism> mPois;
    /**
     * Airport POIs followed by station POIs; searched together with mPois when a popup's click
     * listener is attached.
     */
    private List<PointOfInterest> mAirports;

    // Partners
    private ArrayList<Partner> mPartners;

    // POIs overlays
    private ItemizedIconOverlay<OverlayPOIItem> mCulturalOverlay;
    private ItemizedIconOverlay<OverlayPOIItem> mParisVisiteOverlay;
    private ItemizedIconOverlay<OverlayPartnerItem> mPartnersOverlay;
    /**
     * Overlay built by setNewTmpPartnerOverlays for one partner's locations; replaced on each
     * partner display and left out when updateOverlaysList rebuilds the list.
     */
    private ItemizedIconOverlay<OverlayPartnerItem> mPartnersOverlayTmp;
    private ItemizedIconOverlay<OverlayStationItem> mMetroStationsOverlay;
    private ItemizedIconOverlay<OverlayStationItem> mRERStationsOverlay;
    private ItemizedIconOverlay<OverlayPOIItem> mAirportsOverlay;

    /**
     * Zoom-driven flags, set by onTouch and updateOverlaysList from the map's zoom level.
     */
    private boolean mShowMetroStations;
    private boolean mShowRERStations;

    /**
     * Source of drawables and strings; popup click listeners cast it to MainActivity.
     */
    private Activity mActivity;

    // AppliTourisme map
    private AppliTourismeMapView mMapView;

    /**
     * Overlay POI item
     */
    private class OverlayPartnerItem extends OverlayItem {
        // POI
        private Partner mPartner;
        /**
         * The specific location this marker stands for; a partner yields one item per location.
         */
        private PartnerLocation mPartnerLocation;

        /**
         * Ctor of OverlayPartnerItem with title, description and location with a
         * partner POI.
         */
        OverlayPartnerItem(String title, String description, GeoPoint point, Partner poi, PartnerLocation location) {
            super(title, description, point);
            this.mPartner = poi;
            this.mPartnerLocation = location;
        }

        /**
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(Object o) {
            // Items are equal when they wrap the same Partner instance, whatever their location,
            // so items for different locations of one partner compare equal.
            return (o instanceof OverlayPartnerItem) && (mPartner == ((OverlayPartnerItem)o).mPartner);
        }

        /**
         * Get a particular partner.
         */
        Partner getPartner() {
            return mPartner;
        }

        /**
         * Get the partner's location
         */
        PartnerLocation getPartnerLocation() {
            return mPartnerLocation;
        }
    }

    /**
     * Overlay POI item
     */
    private class OverlayPOIItem extends OverlayItem {
        // POI
        private PointOfInterest mPOI;

        /**
         * Ctor of OverlayPOIItem with title, description and location with a POI.
         */
        OverlayPOIItem(String title, String description, GeoPoint point, PointOfInterest poi) {
            super(title, description, point);
            this.mPOI = poi;
        }

        /**
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(Object o) {
            // Equality is reference identity of the wrapped POI, so the cultural and Paris Visite
            // items built for one PoiTourism compare equal; givePriorityToParisVisitesPOIs relies
            // on this through contains.
            return (o instanceof OverlayPOIItem) && (mPOI == ((OverlayPOIItem)o).mPOI);
        }

        /**
         * Get a particular POI.
         */
        PointOfInterest getPOI() {
            return mPOI;
        }
    }

    /**
     * Overlay POI item
     */
    private class OverlayStationItem extends OverlayItem {
        // POI
        private Station mStation;

        /**
         * Ctor of OverlayStationItem with title, description and location with a Station.
         */
        OverlayStationItem(String title, String description, GeoPoint point, Station station) {
            super(title, description, point);
            this.mStation = station;
        }

        /**
         * @see Object#equals(Object)
         */
        @Override
        public boolean equals(Object o) {
            // Equal when both items wrap the same Station instance.
            return (o instanceof OverlayStationItem) && (mStation == ((OverlayStationItem)o).mStation);
        }

        /**
         * Get a particular POI.
         */
        Station getPOI() {
            return mStation;
        }
    }

    /**
     * Constructor of OSMDroidGPM with an Activity.
     * @param activity The activity
     * @param mapView The AppliTourismeMapView instance.
     */
    public OSMDroidGPM(Activity activity, AppliTourismeMapView mapView) {
        super(activity);
        this.mActivity = activity;
        this.mMapView = mapView;
        // Registers this manager for the map's touch and pinch callbacks; onTouch below uses them
        // to re-evaluate station visibility.
        this.mMapView.setOnTouchListener(this);
        this.mMapView.setOnPinchListener(this);
        // Both station flags start off; the first touch or the first updateOverlaysList sets them
        // from the zoom level.
        this.mShowMetroStations = false;
        this.mShowRERStations = false;
        // init needs mActivity and mMapView already set, since it loads drawables and builds
        // overlays from them.
        init();
    }

    /**
     * Handler for ItemizedIconOverlay list of partners.
     */
    private ItemizedIconOverlay.OnItemGestureListener<OverlayPartnerItem> mPartnerItemOverLayClickListener = new ItemizedIconOverlay.OnItemGestureListener<OverlayPartnerItem>() {
        @Override
        public boolean onItemSingleTapUp(final int index, final OverlayPartnerItem item) {
            // Recovers the partner and location from the tapped item to build a partner popup;
            // returning false reports the tap as not handled.
            showPopupForItem(item, item.getPartner(), item.getPartnerLocation());
            return false;
        }

        @Override
        public boolean onItemLongPress(final int index, final OverlayPartnerItem item) {
            // Long presses are ignored.
            return false;
        }
    };

    /**
     * Handler for ItemizedIconOverlay list of POIs.
     */
    private ItemizedIconOverlay.OnItemGestureListener<OverlayPOIItem> mPOIItemOverLayClickListener = new ItemizedIconOverlay.OnItemGestureListener<OverlayPOIItem>() {
        @Override
        public boolean onItemSingleTapUp(final int index, final OverlayPOIItem item) {
            // Shared by the cultural, Paris Visite and airport overlays; all of them get a
            // POI-type popup.
            showPopupForItem(item, item.getPOI(), PopupOverlay.PopupType.POPUP_POI);
            return false;
        }
        @Override
        public boolean onItemLongPress(final int index, final OverlayPOIItem item) {
            return false;
        }
    };

    /**
     * Handler for ItemizedIconOverlay list of Stations.
     */
    private ItemizedIconOverlay.OnItemGestureListener<OverlayStationItem> mStationItemOverLayClickListener = new ItemizedIconOverlay.OnItemGestureListener<OverlayStationItem>() {
        @Override
        public boolean onItemSingleTapUp(final int index, final OverlayStationItem item) {
            // Metro and RER overlays share this listener; the Station goes into a station-type
            // popup.
            showPopupForItem(item, item.getPOI(), PopupOverlay.PopupType.POPUP_STATION);
            return false;
        }
        @Override
        public boolean onItemLongPress(final int index, final OverlayStationItem item) {
            return false;
        }
    };

    /**
     * Clean map to display data of a partner.
     */
    private void clearMap() {
        // Resets the four inherited category flags so a later updateOverlaysList does not bring
        // those overlays back, then drops every overlay from the map, including ones this class
        // does not manage; the station flags are left as they are.
        mShowCultural = false;
        mShowParisVisite = false;
        mShowPartners = false;
        mShowAirports = false;
        mMapView.getOverlays().clear();
    }

    /**
     * Center map on array of Geopoints.
     */
    private void centerBetweenPoints(List<IGeoPoint> positions) {
        // Null or empty input leaves the map untouched.
        if (positions != null && positions.size() > 0) {
            // Each bound starts at -1.0, read as not yet set, so the first point sets all four
            // bounds and later points only widen them. Example: points (48.85, 2.29) and (48.86,
            // 2.35) give latitude 48.85 to 48.86 and longitude 2.29 to 2.35.
            double minLongitude = -1.0;
            double maxLatitude = -1.0;
            double maxLongitude = -1.0;
            double minLatitude = -1.0;
            for (IGeoPoint position : positions) {
                if (minLatitude == -1.0 || position.getLatitude() < minLatitude) {
                    minLatitude = position.getLatitude();
                }
                if (maxLatitude == -1.0 || position.getLatitude() > maxLatitude) {
                    maxLatitude = position.getLatitude();
                }
                if (minLongitude == -1.0 || position.getLongitude() < minLongitude) {
                    minLongitude = position.getLongitude();
                }
                if (maxLongitude == -1.0 || position.getLongitude() > maxLongitude) {
                    maxLongitude = position.getLongitude();
                }
            }
            // osmdroid's BoundingBox takes north, east, south, west in that order, hence max
            // latitude, max longitude, min latitude, min longitude.
            BoundingBox mapCoords = new BoundingBox(maxLatitude, maxLongitude, minLatitude, minLongitude);
            // false zooms to the box without animation.
            mMapView.zoomToBoundingBox(mapCoords, false);
        }
    }

    /**
     * @see View.OnTouchListener#onTouch(View, MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each touch compares the current zoom with the station thresholds: metro from 16, RER
        // from 15. Example: zooming out from 16 to 15 flips only the metro flag to false, so
        // displayChanged is set and the overlay list is rebuilt without the metro overlay.
        boolean displayChanged = false;
        if (mMapView.getZoomLevel() >= 16 && !mShowMetroStations) {
            displayChanged = true;
            mShowMetroStations = true;
        }
        if (mMapView.getZoomLevel() < 16 && mShowMetroStations) {
            displayChanged = true;
            mShowMetroStations = false;
        }
        if (mMapView.getZoomLevel() >= 15 && !mShowRERStations) {
            displayChanged = true;
            mShowRERStations = true;
        }
        if (mMapView.getZoomLevel() < 15 && mShowRERStations) {
            displayChanged = true;
            mShowRERStations = false;
        }
        // The list is rebuilt only when a flag flips, so it is not cleared and refilled on every
        // touch event.
        if (displayChanged) {
            updateOverlaysList();
        }
        // The inherited listener is notified on every touch, whether or not the display changed.
        if (mOnMapListener != null) {
            mOnMapListener.onMapInteract();
        }
        // Returns the superclass result so its own touch handling still runs.
        return super.onTouch(view, motionEvent);
    }

    /**
     * Build the station, POI and partner items and their overlays.
     */
    private void init() {
        // Every item list is created fresh here, and the constructor is the only caller.
        mCulturalPOIList = new ArrayList<>();
        mParisVisitePOIList = new ArrayList<>();
        mBothCategoriesPOIList = new ArrayList<>();
        mAirportsPoiList = new ArrayList<>();
        mMetroStations = new ArrayList<>();
        mRERStations = new ArrayList<>();
        mPartnerPOIList = new ArrayList<>();
        // Set stations (type 0: metro, type 1: RER)
        for (Station station : MainApplication.get().getOfflineMapStations()) {
            // Only types 0 and 1 are kept; other station types get no marker.
            if (station.getType() == 0 || station.getType() == 1) {
                // Search POI to get coords of the station
                PointOfInterest poi = DatabaseManager.getInstance(mActivity).getStation(station.getId());
                // The normalized name goes into the description slot.
                OverlayStationItem overlayStationItem = new OverlayStationItem(station.getName(), station.getNormalizedName(), poi.getGeoPoint(), station);
                if (station.getType() == 1) {
                    mRERStations.add(overlayStationItem);
                } else {
                    mMetroStations.add(overlayStationItem);
                }
            }
        }
        // Set POIs
        mPois = MainApplication.get().getAllPoiTourism();
        // Markers are loaded once and shared by all items of a category; they also serve as each
        // overlay's default marker.
        Drawable culturePoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_sitesculturels);
        Drawable paricVisitePoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_offresparisvisite);
        Drawable shoppingPoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_shopping);
        Drawable transportPoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_gares_et_aeroports);
        for (PoiTourism poi : mPois) {
            // A POI in both categories passes both checks and gets two items, one per overlay,
            // with different pins.
            if (poi.isCultural()) {
                // Create POI
                OverlayPOIItem overlayPOIItem = new OverlayPOIItem(
                        poi.getName(mActivity),
                        poi.getDescriptionText(mActivity),
                        new GeoPoint(poi.getLatitude(), poi.getLongitude()),
                        poi);
                overlayPOIItem.setMarker(culturePoi);
                // Populate the lists
                mCulturalPOIList.add(overlayPOIItem);
                // isCultural() is already true inside this branch, so this test keeps only items
                // whose POI is also Paris Visite.
                if (poi.isParisVisite() && poi.isCultural()) {
                    mBothCategoriesPOIList.add(overlayPOIItem);
                }
            }
            if (poi.isParisVisite()) {
                // Create POI
                OverlayPOIItem overlayPOIItem = new OverlayPOIItem(
                        poi.getName(mActivity),
                        poi.getDescriptionText(mActivity),
                        new GeoPoint(poi.getLatitude(), poi.getLongitude()),
                        poi);
                overlayPOIItem.setMarker(paricVisitePoi);
                // Populate the list
                mParisVisitePOIList.add(overlayPOIItem);
            }
        }
        // Set partners
        mPartners = MainApplication.get().getRemoteDataManager().getPartnersPOI(mActivity);
        // Partners come from the remote data manager; each location of a partner becomes its own
        // item with an empty description.
        for (Partner partner : mPartners) {
            // Create the partners' items
            for (PartnerLocation location :  partner.getLocations()) {
                OverlayPartnerItem overlayPOIItem = new OverlayPartnerItem(
                        location.getName(),
                        "",
                        new GeoPoint(location.getLatitude(), location.getLongitude()),
                        partner,
                        location);
                overlayPOIItem.setMarker(shoppingPoi);
                // Populate the list
                mPartnerPOIList.add(overlayPOIItem);
            }
        }
        // Set airports POIs
        mAirports = new ArrayList<>();
        // Airports come first, then stations; the whole list shares one overlay and one pin.
        mAirports.addAll(MainApplication.get().getAllPoiAirport());
        mAirports.addAll(MainApplication.get().getAllPoiStation());
        // Description text is read through the concrete type; any entry that is not a PoiAirport
        // is cast to PoiStation, so the list must hold only these two types.
        for (PointOfInterest transport : mAirports) {
            // Create POI
            String descriptionTransport = transport instanceof PoiAirport ?
                    ((PoiAirport)transport).getDescriptionText(mActivity) :
                    ((PoiStation)transport).getDescriptionText(mActivity);
            OverlayPOIItem overlayPOIItem = new OverlayPOIItem(
                    transport.getName(mActivity),
                    descriptionTransport,
                    new GeoPoint(transport.getLatitude(), transport.getLongitude()),
                    transport);
            overlayPOIItem.setMarker(transportPoi);
            // Populate the list
            mAirportsPoiList.add(overlayPOIItem);
        }
        //Create the overlays
        mMetroStationsOverlay = new ItemizedIconOverlay<>(mMetroStations, ContextCompat.getDrawable(mActivity, R.drawable.ic_metro_map), mStationItemOverLayClickListener, mActivity);
        // Metro and RER overlays share the station tap listener; the cultural, Paris Visite and
        // airport overlays share the POI listener.
        mRERStationsOverlay = new ItemizedIconOverlay<>(mRERStations, ContextCompat.getDrawable(mActivity, R.drawable.ic_rer_map), mStationItemOverLayClickListener, mActivity);
        mCulturalOverlay = new ItemizedIconOverlay<>(mCulturalPOIList, culturePoi, mPOIItemOverLayClickListener, mActivity);
        mParisVisiteOverlay = new ItemizedIconOverlay<>(mParisVisitePOIList, paricVisitePoi, mPOIItemOverLayClickListener, mActivity);
        mPartnersOverlay = new ItemizedIconOverlay<>(mPartnerPOIList, shoppingPoi, mPartnerItemOverLayClickListener, mActivity);
        mAirportsOverlay = new ItemizedIconOverlay<>(mAirportsPoiList, transportPoi, mPOIItemOverLayClickListener, mActivity);
    }

    /**
     * Show a Popup for a POI on the map.
     * @param markerOverLayItem The current overlay on which the user has clicked.
     * @param poi The POI to show.
     * @param poiType The type of the POI to show.
     */
    private void showPopupForItem(OverlayItem markerOverLayItem, PointOfInterest poi, PopupOverlay.PopupType poiType) {
        // Set center of the map
        mMapView.getController().setCenter(markerOverLayItem.getPoint());
        // Create a popup
        mPopupOverlay = new PopupOverlay(mActivity, poi, poiType);
        // Touches on the popup also reach onTouch, so they re-check the station flags and notify
        // the map listener.
        mPopupOverlay.setOnTouchListener(this);
        // The popup is anchored at the marker's point with BOTTOM_CENTER and no pixel offset, so
        // it sits just above the marker.
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, markerOverLayItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, 0, 0);
        // The old popup must go before the new one is added: hidePopup removes PopupOverlay
        // children, so calling it after addView would also remove this popup.
        hidePopup();
        mMapView.addView(mPopupOverlay, params);
        // Find POI
        List<PointOfInterest> candidatePois = new ArrayList<PointOfInterest>(mPois);
        // The tapped POI is matched by reference among the tourism, airport and station POIs; if
        // no entry is the same object, the popup gets no click listener.
        candidatePois.addAll(mAirports);
        for (PointOfInterest currentPoi : candidatePois) {
            if (currentPoi == poi) {
                // The POI shown in the popup sets the click listener.
                mPopupOverlay.setOnClickListener(new OnPOIClickListener((MainActivity)mActivity, currentPoi));
                break;
            }
        }
    }

    /**
     * Show a Popup for a partner on the map.
     * @param markerOverLayItem The current overlay on which the user has clicked.
     * @param partner The partner to show.
     */
    private void showPopupForItem(OverlayItem markerOverLayItem, Partner partner, PartnerLocation location) {
        // Set center of the map
        mMapView.getController().setCenter(markerOverLayItem.getPoint());
        // Create a popup
        mPopupOverlay = new PopupOverlay(mActivity, partner, location, PopupOverlay.PopupType.POPUP_PARTNER);
        // Same popup set-up as the POI version, but with a partner-type popup built from the
        // partner and its location.
        mPopupOverlay.setOnTouchListener(this);
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, markerOverLayItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, 0, 0);
        hidePopup();
        mMapView.addView(mPopupOverlay, params);
        // Find partner
        for (Partner currentPartner : mPartners) {
            for (PartnerLocation currentLocation :  currentPartner.getLocations()) {
                // Partner and location are matched by reference; break leaves only the inner loop,
                // so the remaining partners are still scanned.
                if (currentPartner == partner && currentLocation == location) {
                    mPopupOverlay.setOnClickListener(new OnPartnerClickListener((MainActivity)mActivity, currentPartner, currentLocation));
                    break;
                }
            }
        }
    }

    /**
     * Hide current POI Popup.
     */
    @Override
    protected void hidePopup() {
        // Only children whose class is exactly PopupOverlay are removed; subclasses and other
        // child views stay.
        for (int i = 0; i < mMapView.getChildCount(); i++) {
            if (mMapView.getChildAt(i).getClass().equals(PopupOverlay.class)) {
                mMapView.removeViewAt(i);
            }
        }
    }

    /**
     * The body is empty, so location updates passed here change nothing on the map.
     */
    public void setMyLocation(Location location) {
    }

    @Override
    protected void invalidate() {
        // Redraws the map view so overlay changes become visible.
        mMapView.invalidate();
    }

    /**
     * Update the overlays list.
     */
    @Override
    public void updateOverlaysList() {
        // Keep overlays that are not POI or station overlays
        ArrayList<Overlay> eachOtherPois = new ArrayList<>();
        // Overlays this class does not own, such as any added by other code, are saved so they
        // survive the clear below; the temporary partner overlay counts as owned and is not
        // re-added.
        for (Overlay overlay : mMapView.getOverlays()) {
            if (overlay != mCulturalOverlay &&
                    overlay != mParisVisiteOverlay &&
                    overlay != mPartnersOverlay &&
                    overlay != mMetroStationsOverlay &&
                    overlay != mRERStationsOverlay &&
                    overlay != mPartnersOverlayTmp &&
                    overlay != mAirportsOverlay) {
                eachOtherPois.add(overlay);
            }
        }
        // Refresh overlays regarding to the zoom level
        if (mMapView.getZoomLevel() >= 16 && !mShowMetroStations) {
            // This method only turns the station flags on; onTouch turns them off at lower zoom.
            // Example: at zoom 15 with both flags off, RER comes on and metro stays off.
            mShowMetroStations = true;
        }
        if (mMapView.getZoomLevel() >= 15 && !mShowRERStations) {
            mShowRERStations = true;
        }
        // Show overlays
        mMapView.getOverlays().clear();
        // The order here sets drawing order: stations first, then the categories, then the saved
        // overlays, with later overlays drawn above earlier ones.
        if (mShowRERStations) {
            mMapView.getOverlays().add(mRERStationsOverlay);
        }
        if (mShowMetroStations) {
            mMapView.getOverlays().add(mMetroStationsOverlay);
        }
        if (mShowCultural) {
            mMapView.getOverlays().add(mCulturalOverlay);
        }
        if (mShowParisVisite) {
            mMapView.getOverlays().add(mParisVisiteOverlay);
        }
        if (mShowPartners) {
            mMapView.getOverlays().add(mPartnersOverlay);
        }
        if (mShowAirports) {
            mMapView.getOverlays().add(mAirportsOverlay);
        }
        // Re-add each other element
        for (Overlay eachOtherPoi : eachOtherPois) {
            mMapView.getOverlays().add(eachOtherPoi);
        }
    }

    /**
     * POI is clicked on the map
     * @param point The GeoPoint of item which is clicked
     */
    public void clickOnPoiMap(final IGeoPoint point) {
        // Scans the overlays in map order, simulates a tap on the first item whose point equals
        // the given one, then returns.
        if (mMapView != null) {
            for (Overlay overlay : mMapView.getOverlays()) {
                if (overlay instanceof ItemizedIconOverlay) {
                    // Unchecked cast; only getItem and getPoint are used on it, so the concrete
                    // item type does not matter here.
                    ItemizedIconOverlay<OverlayItem> itemizedIconOverlay = (ItemizedIconOverlay<OverlayItem>)overlay;
                    int size = itemizedIconOverlay.size();
                    for (int index = 0; index < size; index++) {
                        // A match in an itemized overlay other than the six checked below, such as
                        // the temporary partner overlay, fires nothing and the scan continues.
                        if (itemizedIconOverlay.getItem(index).getPoint().equals(point)) {
                            // We've found the right overlay,  click it.
                            if (overlay.equals(mPartnersOverlay)) {
                                // The item is fetched again from the typed overlay field so the
                                // listener receives the right item type.
                                mPartnerItemOverLayClickListener.onItemSingleTapUp(index, mPartnersOverlay.getItem(index));
                                return;
                            }
                            else if (overlay.equals(mMetroStationsOverlay)) {
                                mStationItemOverLayClickListener.onItemSingleTapUp(index, mMetroStationsOverlay.getItem(index));
                                return;
                            }
                            else if (overlay.equals(mRERStationsOverlay)) {
                                mStationItemOverLayClickListener.onItemSingleTapUp(index, mRERStationsOverlay.getItem(index));
                                return;
                            }
                            else if (overlay.equals(mCulturalOverlay)) {
                                mPOIItemOverLayClickListener.onItemSingleTapUp(index, mCulturalOverlay.getItem(index));
                                return;
                            }
                            else if (overlay.equals(mParisVisiteOverlay)) {
                                mPOIItemOverLayClickListener.onItemSingleTapUp(index, mParisVisiteOverlay.getItem(index));
                                return;
                            } else if (overlay.equals(mAirportsOverlay)) {
                                mPOIItemOverLayClickListener.onItemSingleTapUp(index, mAirportsOverlay.getItem(index));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void switchDisplayPartner(Partner poi, boolean showAllLocations, boolean isRecommended, Location userLocation) {
        // Recommended partners show only the location nearest the user; others show every
        // location.
        if (isRecommended) {
            switchDisplayOnePartnerLocation(poi, showAllLocations, userLocation);
        }
        else {
            switchDisplayAllPartnerLocations(poi);
        }
    }

    /**
     * Display a given partner in OSMdroid.
     * @param partner The POI to show.
     */
    @Override
    protected void switchDisplayAllPartnerLocations(Partner partner) {
        ArrayList<OverlayPartnerItem> overlayPartnerItems = new ArrayList<>();
        // Clear map
        if (partner.getLocations().size() > 0) {
            // The map is cleared only when there is at least one location; with none, the current
            // overlays stay, centering does nothing, and an empty temporary overlay is still
            // added.
            clearMap();
        }
        List<IGeoPoint> allPartnerPoiGeoPoints = new ArrayList<>();
        // Populate the map with the new items representing the partners' POIs locations and compute the position of each marker
        Drawable shoppingPoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_shopping);
        // Fresh items are built here, separate from mPartnerPOIList, each with the shopping pin.
        for (PartnerLocation location :  partner.getLocations()) {
            // Create the partners' items
            OverlayPartnerItem overlayPOIItem = new OverlayPartnerItem(
                    location.getName(),
                    "",
                    new GeoPoint(location.getLatitude(), location.getLongitude()),
                    partner,
                    location);
            overlayPOIItem.setMarker(shoppingPoi);
            // Populate the list
            overlayPartnerItems.add(overlayPOIItem);
            allPartnerPoiGeoPoints.add(overlayPOIItem.getPoint());
        }
        // Zooms to the box covering all locations before the overlay is added.
        centerBetweenPoints(allPartnerPoiGeoPoints);
        setNewTmpPartnerOverlays(overlayPartnerItems);
    }

    /**
     * Display the nearest location of a recommended partner on the map.
     * @param partner The POI to show.
     */
    @Override
    protected void switchDisplayOnePartnerLocation(Partner partner, boolean allLocations, Location userLocation) {
        ArrayList<OverlayPartnerItem> overlayPartnerItems = new ArrayList<>();
        // getNearestPartnerLocation is inherited; a null result leaves the map exactly as it was.
        PartnerLocation nearestLocation = getNearestPartnerLocation(partner.getLocations(), userLocation);
        if (nearestLocation != null) {
            // Clear map
            clearMap();
            // Populate the map with the new item and compute the position of the marker
            Drawable shoppingPoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_shopping);
            // Create the partners' items
            OverlayPartnerItem overlayPOIItem = new OverlayPartnerItem(
                    nearestLocation.getName(),
                    "",
                    new GeoPoint(nearestLocation.getLatitude(), nearestLocation.getLongitude()),
                    partner,
                    nearestLocation);
            overlayPOIItem.setMarker(shoppingPoi);
            // Populate the list
            overlayPartnerItems.add(overlayPOIItem);
            // The overlay is added after clearMap, so it is the only overlay on the map; the map
            // is then recentered on that one location without changing zoom.
            setNewTmpPartnerOverlays(overlayPartnerItems);
            // Center the map on the POI's marker
            mMapView.getController().setCenter(overlayPOIItem.getPoint());
        }
    }

    /**
     * Add a listener to partners overlay items and add thoses items to the overlays list of the OSMDROID map.
     * @param overlayPartnerItems The new partners overlays.
     */
    private void setNewTmpPartnerOverlays(ArrayList<OverlayPartnerItem> overlayPartnerItems) {
        // Each call replaces the field with a new overlay and does not remove the previous one;
        // callers call clearMap first when they have locations to show.
        Drawable shoppingPoi = ContextCompat.getDrawable(mActivity, R.drawable.img_pin_shopping);
        // Create the overlay
        mPartnersOverlayTmp = new ItemizedIconOverlay<>(overlayPartnerItems, shoppingPoi, mPartnerItemOverLayClickListener, mActivity);
        // Add the partners to the map
        mMapView.getOverlays().add(mPartnersOverlayTmp);
    }

    /**
     * Remove POIs that are tagged "Paris Visite" from the cultural overlay.
     */
    @Override
    protected void givePriorityToParisVisitesPOIs() {
        // Collects, in ascending order, the positions of cultural items equal to some Paris Visite
        // item; because equality is by wrapped POI, this finds the POIs that are in both
        // categories.
        ArrayList<Integer> indexRemove = new ArrayList<>();
        for (int i = 0; i < mCulturalOverlay.size(); ++i) {
            if (mParisVisitePOIList.contains(mCulturalOverlay.getItem(i))) {
                indexRemove.add(i);
            }
        }
        // Each removal shifts later items left by one, so decal corrects the stored positions.
        // Example: stored positions 1 and 3 remove index 1, then index 3 - 1 = 2.
        int decal = 0;
        for (Integer index : indexRemove) {
            mCulturalOverlay.removeItem(index - decal);
            decal++;
        }
    }

    /**
     * Show POIs that are tagged "Paris Visite" and "Cultural" in POIs "Cultural".
     */
    @Override
    protected void showParisVisitePOIsInCulturalPOIs() {
        // Appends the cultural items of dual-category POIs back onto the cultural overlay,
        // reversing what givePriorityToParisVisitesPOIs removed.
        mCulturalOverlay.addItems(mBothCategoriesPOIList);
    }
}
