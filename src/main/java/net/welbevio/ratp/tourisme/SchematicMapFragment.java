/*
 * Shows a tiled schematic metro map with tappable stations and points of interest, and can
 * optionally draw an itinerary on it as animated markers. onCreateView builds the TileView or
 * reuses an existing one, sets its size, tiles and bounds, and then picks one of three modes from
 * the arguments: an itinerary, a single station shown with its popup, or the default map with hot
 * spots. centerMap then posts a one-time centering step. Location fixes arrive through
 * onLocationChanged, which is registered with the application, and through the my-location button.
 * Both paths lead to updateLastLocation, which falls back to Chatelet when the fix cannot be
 * placed on the map. The flags mPili, mZoomOnStation and mDisableTouchEvent control centering and
 * touch handling.
 */
package net.welbevio.ratp.tourisme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.qozix.tileview.TileView;
import com.qozix.tileview.hotspots.HotSpot;

import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.CustomBitmapProvider;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.helper.SchematicMapHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Pili;
import net.welbevio.ratp.tourisme.model.PoiItem;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.SimpleItinerary;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.service.ItineraryManager;
import net.welbevio.ratp.tourisme.widget.PopupOverlay;

import org.greenrobot.eventbus.EventBus;

/**
 * Metro map Fragment
 */
public class SchematicMapFragment extends VPMFragment implements MyLocationTracker.OnLocationChangedListener {

    /**
     * Argument key under which onCreateView reads a Parcelable Station to zoom on.
     */
    public static final String STATION = "station";
    /**
     * Tag set on the location marker view so that removeAllMarkersExcept leaves it in place while
     * it clears the other markers.
     */
    private static final String LOCATION_MARKER_TAG = "LOCATION_MARKER_TAG";
    /**
     * Shift applied to every itinerary point before its markers are placed. For example, a point
     * at (1000, 500) becomes (990, 540).
     */
    private static final int OFFSETX = -10;
    private static final int OFFSETY = 40;

    /**
     * Set true once the posted centering in centerMap has run. After that, centerMap does nothing,
     * so rebuilding the view does not recenter it.
     */
    private boolean mRendered = false;
    /**
     * True when a station argument was given. It makes centerMap slide to mCenter, and it stops
     * onLocationChanged from moving the map.
     */
    private boolean mZoomOnStation = false;
    /**
     * Starts at the minimum scale limit of 0.4. It is set to 1 when the map zooms on a station or
     * on a picked point of interest.
     */
    private float mZoom = 0.4f;
    /**
     * Starts as a copy of the Chatelet point in onCreateView. A station argument or a point of
     * interest picked from the list overwrites it.
     */
    private Point mCenter;
    private MainActivity mMainActivity;
    private TileView mTileView;
    /**
     * Popup marker added by displayStationPopup. Its animation is cleared before a newly picked
     * point of interest is shown.
     */
    private View mOldMarker;
    /**
     * Itinerary mode. It makes centerMap slide to mCenterPili and stops onResume from refreshing
     * the location.
     */
    private boolean mPili = false;
    /**
     * Center used for itinerary mode. This default stays when the itinerary lacks a start or an
     * end point; otherwise pili replaces it with their midpoint.
     */
    private Point mCenterPili = new Point(2000, 2018);
    /**
     * When true, the TileView intercepts every touch and hands it to mOnTouchListener instead of
     * panning or zooming.
     */
    private boolean mDisableTouchEvent = false;
    private ImageView myLocationMarker;
    /**
     * Geographic box that a fix must fall inside before the map tries to center on it. It is
     * assigned in onCreateView.
     */
    private LatLngBounds mBoundingBox;
    private Location mLastLocation;
    /**
     * Remembers a hideNavButtons call made before the buttons exist, so that onCreateView can
     * apply it again.
     */
    private boolean mHideLocationBtns = false;


    private DatabaseManager mDbManager;

    private ImageButton mBtnList;
    private ImageButton mBtnMyLocation;
    /**
     * Default listener. The TileView calls it only while touch is disabled, and it then returns
     * true, so the events are consumed and nothing happens.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mDisableTouchEvent;
        }
    };

    /**
     * Set a user onTouchListener on the map view.
     * It receives the map view's touch events while touch is disabled.
     *
     * @param onTouchListener the onTouchListener to be notified when map view is touched by user
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // The TileView calls this listener without a null check while touch is disabled, so the
        // value passed here must not be null.
        mOnTouchListener = onTouchListener;
    }

    /**
     * My-location button handler. centerMapToCurrentLocation also calls it with a null view, and
     * in that case no analytics event is sent.
     */
    private View.OnClickListener mBtnMyLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                MyLocationTracker locationTracker = ((MainActivity) getActivity()).getMyLocationTracker();
                if (v != null) {
                    // Only real button taps are tracked.
                    mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_METRO, FbConstants.EVACT_METGEOLOC);
                }
                // With GPS on, the map recenters on mLastLocation. Unless touch is disabled, a
                // dialog event is then posted when the fix is unknown or outside the map's area.
                if (locationTracker != null && MyLocationTracker.isGPSEnabled(getContext())) {
                    updateLastLocation(mLastLocation);
                    if (!mDisableTouchEvent) {
                        // A missing fix becomes null, which checkIfLocationIsInBounds treats the
                        // same as an out-of-bounds location.
                        checkIfLocationIsInBounds(mLastLocation == null ? null : new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                    }

                } else if (locationTracker != null && !MyLocationTracker.isGPSEnabled(getContext())) {
                    // GPS is off.
                    EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(true, false));
                }

                ((MainActivity) getActivity()).getHandler().sendEmptyMessage(4);
            }
        }
    };

    /**
     * Checks if location is in bounds of the map. If not, or if it is unknown, posts an event to show a dialog.
     *
     * @param location the location to check, may be null
     */
    private void checkIfLocationIsInBounds(LatLng location) {
        // Relies on mBoundingBox having been set in onCreateView.
        if (location == null || !mBoundingBox.contains(location)) {
            EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(false, true));
        }
    }

    /**
     * Centers the map on the new location if it is in the map's bounds, otherwise on Chatelet.
     *
     * @param lastKnownLocation new location
     */
    private void updateLastLocation(Location lastKnownLocation) {
        // With no fix, the map is left where it is.
        if (lastKnownLocation == null) {
            return;
        }
        LatLng newLocation = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());

        // Check if user is in bounds of this map
        if (mBoundingBox == null || !mBoundingBox.contains(newLocation) || SchematicMapHelper.getInstance(((MainApplication) getActivity().getApplication())).centerMapViewPositionOnLocation(mTileView, newLocation, myLocationMarker) == null) {
            // Chatelet is the fallback when the box is unset, when the fix lies outside it, or
            // when the helper returns null. Because of short-circuiting, the helper only runs for
            // a fix inside the box. For example, a fix at latitude 48.70 lies south of 48.792626,
            // so the map centers on Chatelet.
            centerOnChatelet();
        }
    }

    /**
     * Builds the layout, configures the shared TileView, chooses itinerary, station or default
     * mode from the arguments, and finally schedules the initial centering. The hot spots for
     * stations and points of interest are added in station mode and default mode, but not in
     * itinerary mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.schematic_map, container, false);

        // Cached here because the popups and onResume use it later.
        mMainActivity = ((MainActivity) getActivity());
        mDbManager = DatabaseManager.getInstance(getActivity());

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relativeLayoutSchematic);
        mBtnList = (ImageButton) view.findViewById(R.id.imageButtonSearch);
        mBtnMyLocation = (ImageButton) view.findViewById(R.id.imageButtonNav);

        // A new marker is created each time the view is built. Its tag keeps it from being removed
        // by removeAllMarkersExcept.
        myLocationMarker = new ImageView(getActivity());
        myLocationMarker.setImageResource(R.drawable.ic_my_location);
        myLocationMarker.setTag(LOCATION_MARKER_TAG);
        mBtnMyLocation.setOnClickListener(mBtnMyLocationClickListener);

        // The TileView is created only once per fragment instance and is reused when the view is
        // recreated. The anonymous subclass routes touch events according to mDisableTouchEvent.
        if (mTileView == null) {
            mTileView = new TileView(getActivity()) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    // Returning true while touch is disabled keeps child views such as markers and
                    // popups from receiving the events.
                    return mDisableTouchEvent || super.onInterceptTouchEvent(ev);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // While touch is disabled, events go to mOnTouchListener instead of the normal
                    // pan and zoom handling.
                    return mDisableTouchEvent ? mOnTouchListener.onTouch(mTileView, event) : super.onTouchEvent(event);
                }
            };
            // set the custom bitmap provider
            CustomBitmapProvider bitmapProvider = new CustomBitmapProvider();
            mTileView.setBitmapProvider(bitmapProvider);
        }

        // Uses Point's copy constructor, so the later mCenter.set calls do not change the helper's
        // own Chatelet point.
        mCenter = new Point(SchematicMapHelper
                .getInstance(((MainApplication) getActivity().getApplication()))
                .getChateletStation());

        // size of original image at 100% zoom
        mTileView.setSize(4000, 4014);
        // below, we add a single detail level, with scale of 1, using the metro plan tiles
        mTileView.addDetailLevel(1f, "metro/4000/plan_metro_4000_%d_%d.png", 250, 250);


        mTileView.setViewportPadding(256);// avoid black border when moving outbound

        // The anchor offsets are fractions of the marker size. Each marker's bottom edge sits on
        // its point, shifted slightly more than half its width to the left.
        mTileView.setMarkerAnchorPoints(-0.53f, -1f);

        // do not scale to fit (adapt) the view size
        mTileView.setShouldScaleToFit(false);
        // minimum and maximum zoom
        mTileView.setScaleLimits(0.4f, 2);

        // Registers a coordinate range for the map's pixel space, so the TileView can convert
        // between geographic values and pixels.
        mTileView.defineBounds(48.926795, 2.448872, 48.792626, 2.228886);
        // Southwest corner first, then northeast corner. This box is used only for the in-bounds
        // checks.
        mBoundingBox = new LatLngBounds(new LatLng(48.792626, 2.228886), new LatLng(48.9282, 2.565807));

        // A reused TileView may still be attached to the previous layout. Adding a view that
        // already has a parent throws an IllegalStateException, so it is detached first.
        if (mTileView.getParent() != null) {
            ((ViewGroup) mTileView.getParent()).removeView(mTileView);
        }

        // Index 0 places the map beneath the buttons in the relative layout.
        layout.addView(mTileView, 0);

        // Opens the list with request code 0. onActivityResult handles the chosen item.
        mBtnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PoiListActivity.class);
                intent.putExtra("planType", FbConstants.EVCAT_PLAN_METRO);
                intent.putExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 1);
                startActivityForResult(intent, 0);
            }
        });

        // With arguments, the map shows either an itinerary or a station. Without arguments, it
        // shows the default map with hot spots.
        if (getArguments() != null) {
            Bundle args = getArguments();
            SimpleItinerary itinerary = args.getParcelable("itinerary");
            if (itinerary != null) {
                // The flag is set before the itinerary is drawn. In this mode both buttons are
                // hidden and no hot spots are added.
                mPili = true;
                pili(itinerary,
                        args.containsKey("busStartStation") ?
                                (Station) args.getParcelable("busStartStation") : null,
                        args.containsKey("busEndStation") ?
                                (Station) args.getParcelable("busEndStation") : null
                );
                mBtnList.setVisibility(View.GONE);
                mBtnMyLocation.setVisibility(View.GONE);

            } else {
                // if a station is passed
                Station station = args.getParcelable(STATION);

                if (station != null) {
                    // Station mode zooms to scale 1 and opens the station popup. mZoomOnStation
                    // then keeps location updates from moving the map.
                    mCenter.set(station.getX(), station.getY());
                    mZoom = 1f;
                    mTileView.setScale(mZoom);
                    mTileView.slideToAndCenter(mCenter.x, mCenter.y);

                    // add clickable points of interests and stations
                    addClickablePoi();
                    addClickableStation();

                    displayStationPopup(station, PopupOverlay.PopupType.POPUP_STATION);
                    mZoomOnStation = true;
                }
            }
        } else {
            //if no pili nor station
            // add clickable points of interests and stations
            addClickablePoi();
            addClickableStation();
        }

        // Applies a hideNavButtons call that happened before the buttons existed.
        if (mHideLocationBtns) {
            hideNavButtons();
        }
        centerMap();

        return view;
    }

    /**
     * Centers the map
     */
    private void centerMap() {

        // Runs only once. The work is posted so that it runs after the TileView's pending work,
        // such as layout, rather than immediately.
        if (!mRendered) {
            mTileView.setScale(1f);
            mTileView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPili) {
                        mTileView.slideToAndCenter(mCenterPili.x, mCenterPili.y);
                    } else {
                        // Center on the user's location, or on the selected station
                        if (!mZoomOnStation) {
                            // In the default mode the map centers on the user's location, or on
                            // Chatelet when that is not possible.
                            centerOnLocation();
                        } else {
                            mTileView.slideToAndCenter(mCenter.x, mCenter.y);
                        }

                    }

                    mRendered = true;
                }
            });
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the location from the activity so the button can work before the first update
        // arrives.
        mLastLocation = ((MainActivity) getActivity()).getMyLocation();
    }

    /**
     * Reuses the button logic with a null view, so no analytics event is sent.
     */
    private void centerMapToCurrentLocation() {
        if (mTileView != null && mLastLocation != null) {
            mBtnMyLocationClickListener.onClick(null);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pause, resume and destroy tie the TileView's rendering to the fragment lifecycle.
        if (mTileView != null) {
            mTileView.resume();
        }
        // In itinerary mode the location is not refreshed.
        if (!mPili) {
            mLastLocation = mMainActivity.getMyLocation();
        }

    }

    @Override
    public void onPause() {
        if (mTileView != null) {
            mTileView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mTileView != null) {
            mTileView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 comes from the list button. On RESULT_OK, data is read without a null
        // check.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (mOldMarker != null) {
                mOldMarker.clearAnimation();
            }

            if (mTileView != null) {
                PointOfInterest poi = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");
                if (poi != null) {
                    mCenter.x = poi.getX();
                    mCenter.y = poi.getY();
                    mZoom = 1f;
                    mTileView.setScale(mZoom);
                    mTileView.slideToAndCenter(mCenter.x, mCenter.y);
                    // A PoiTourism item gets the point-of-interest popup. Any other item gets the
                    // station popup.
                    if (poi instanceof PoiTourism) {
                        displayStationPopup(poi, PopupOverlay.PopupType.POPUP_POI);
                    } else {
                        displayStationPopup(poi, PopupOverlay.PopupType.POPUP_STATION);
                    }
                }
            }
        }
    }

    /**
     * Resets the scale to 1, removes every marker except the location marker, slides to the item,
     * and pins a popup there. The popup is kept in mOldMarker.
     */
    private void displayStationPopup(PointOfInterest station, PopupOverlay.PopupType type) {


        Point coo = new Point(station.getX(), station.getY());

        mTileView.setScale(1f);
        removeAllMarkersExcept();
        Log.d("COORDONNEE", "coo " + coo.x + "  " + coo.y);
        mTileView.slideToAndCenter(coo.x, coo.y);

        PopupOverlay popup = new PopupOverlay(mMainActivity, station, type);
        mOldMarker = mTileView.getMarkerLayout().addMarker(popup, coo.x, coo.y, null, null);
        mTileView.getMarkerLayout().bringChildToFront(popup);
    }

    /**
     * Walks the children backwards because removing one shifts the later indices. With children
     * [A, B, C], a forward loop would remove A, B would move to index 0, and index 1 would then
     * skip B.
     */
    private void removeAllMarkersExcept() {
        int numberOfChildren = mTileView.getMarkerLayout().getChildCount();
        for (int i = numberOfChildren - 1; i >= 0; i--) {
            View child = mTileView.getMarkerLayout().getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if (tag == null || !tag.equals(LOCATION_MARKER_TAG)) {
                    mTileView.getMarkerLayout().removeView(child);
                }
            }
        }
    }

    /**
     * Converts 20dp to pixels for the hot-spot size, so a density of 2.0 gives 40px. Each point of
     * interest that has both coordinates gets a hot spot; the others are skipped. A tap slides the
     * map to the tap position and pins the popup at the point's own coordinates.
     */
    private void addClickablePoi() {
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        List<PoiTourism> pois = mDbManager.getAllPoiTourism(false, true);
        for (final PoiTourism poi : pois) {
            if (poi.getX() != null && poi.getY() != null) {
                final PoiItem item = new PoiItem(poi, new Point(poi.getX(), poi.getY()), iconSize);

                HotSpot hotSpot = new HotSpot();
                hotSpot.set(item.getZoneRect());
                hotSpot.setHotSpotTapListener(new HotSpot.HotSpotTapListener() {
                    @Override
                    public void onHotSpotTap(HotSpot hotSpot, int x, int y) {
                        removeAllMarkersExcept();

                        // The map slides to the tapped pixel, not to the point's stored center.
                        mTileView.slideToAndCenter(x, y);

                        PopupOverlay popup = new PopupOverlay(mMainActivity, item.getPoi(), PopupOverlay.PopupType.POPUP_POI);
                        mTileView.getMarkerLayout().addMarker(popup, poi.getX(), poi.getY(), null, null);
                        mTileView.getMarkerLayout().bringChildToFront(popup);
                    }
                });

                mTileView.addHotSpot(hotSpot);
            }
        }
    }

    /**
     * Same hot-spot setup as addClickablePoi, but for stations. A tap opens the station popup and
     * also sends an analytics event with the station name.
     */
    private void addClickableStation() {
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        List<Station> stations = mDbManager.getAllStations(true);
        for (final Station s : stations) {
            if (s.getX() != null && s.getY() != null) {
                final PoiItem item = new PoiItem(s, new Point(s.getX(), s.getY()), iconSize);

                HotSpot hotSpot = new HotSpot();
                hotSpot.set(item.getZoneRect());
                hotSpot.setHotSpotTapListener(new HotSpot.HotSpotTapListener() {
                    @Override
                    public void onHotSpotTap(HotSpot hotSpot, int x, int y) {
                        removeAllMarkersExcept();

                        // The map slides to the tapped pixel, not to the station's stored
                        // coordinates.
                        mTileView.slideToAndCenter(x, y);

                        PopupOverlay popup = new PopupOverlay(mMainActivity, item.getPoi(), PopupOverlay.PopupType.POPUP_STATION);
                        mTileView.getMarkerLayout().addMarker(popup, s.getX(), s.getY(), null, null);

                        mTileView.getMarkerLayout().bringChildToFront(popup);
                        mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_METRO, FbConstants.EVACT_MCLKPOI, s.getName());
                    }
                });

                mTileView.addHotSpot(hotSpot);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registers with the application for location updates. onDetach unregisters the fragment.
        super.onAttach(context);
        MainApplication mainApp = (MainApplication) getActivity().getApplication();
        mainApp.addLocationChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MainApplication mainApp = (MainApplication) getActivity().getApplication();
        mainApp.removeLocationChangedListener(this);
    }

    /**
     * Adds one animated marker per itinerary entry, chosen by the entry's type. START and END also
     * place a flag at the same offset point and record that point. All markers share one Animation
     * instance.
     */
    private void pili(SimpleItinerary itinerary, Station busStart, Station busEnd) {
        Animation pili = AnimationUtils.loadAnimation(getActivity(), R.anim.pili);

        Point start = null;
        Point end = null;
        // When this list is null, nothing is drawn and mCenterPili keeps its default.
        List<Pili> picto = ItineraryManager.getPili(mMainActivity, itinerary, busStart, busEnd);

        if (picto != null) {
            for (Pili p : picto) {
                //DEVNOTE : Anchor point for pili is positionnate on center(1/2 image), must set offset to fit on it
                switch (p.getType()) {
                    case START:
                        ImageView pilis = new ImageView(getActivity());
                        pilis.setImageResource(R.drawable.ic_pili);
                        pilis.startAnimation(pili);
                        pilis.setColorFilter(p.getColor(), PorterDuff.Mode.MULTIPLY);
                        // The Point returned by getPoint is shifted in place, and the marker
                        // placement below reads it again.
                        p.getPoint().offset(OFFSETX, OFFSETY);
                        mTileView.getMarkerLayout().addMarker(pilis, p.getPoint().x, p.getPoint().y, null, null);
                        mTileView.getMarkerLayout().bringChildToFront(pilis);

                        ImageView drapeau_start = new ImageView(getActivity());
                        drapeau_start.setImageResource(R.drawable.ic_flag_start);

                        mTileView.getMarkerLayout().addMarker(drapeau_start, p.getPoint().x, p.getPoint().y, null, null);
                        mTileView.getMarkerLayout().bringChildToFront(drapeau_start);
                        // The copy is taken after the offset, so the midpoint is computed from the
                        // offset positions.
                        start = new Point(p.getPoint());

                        break;
                    case END:
                        ImageView pile = new ImageView(getActivity());
                        pile.setImageResource(R.drawable.ic_pili);
                        pile.startAnimation(pili);
                        pile.setColorFilter(p.getColor(), PorterDuff.Mode.MULTIPLY);
                        p.getPoint().offset(OFFSETX, OFFSETY);

                        mTileView.getMarkerLayout().addMarker(pile, p.getPoint().x, p.getPoint().y, null, null);
                        mTileView.getMarkerLayout().bringChildToFront(pile);


                        ImageView drapeau = new ImageView(getActivity());
                        drapeau.setImageResource(R.drawable.ic_flag_end);

                        mTileView.getMarkerLayout().addMarker(drapeau, p.getPoint().x, p.getPoint().y, null, null);
                        mTileView.getMarkerLayout().bringChildToFront(drapeau);
                        end = new Point(p.getPoint());
                        break;
                    case NORMAL:

                        ImageView pilN = new ImageView(getActivity());
                        pilN.setImageResource(R.drawable.ic_pili);
                        pilN.startAnimation(pili);
                        pilN.setColorFilter(p.getColor(), PorterDuff.Mode.MULTIPLY);
                        p.getPoint().offset(OFFSETX, OFFSETY);
                        mTileView.getMarkerLayout().addMarker(pilN, p.getPoint().x, p.getPoint().y, null, null);
                        mTileView.getMarkerLayout().bringChildToFront(pilN);
                        break;
                    case CONNECTION:
                        ImageView pilC = new ImageView(getActivity());
                        pilC.setImageResource(R.drawable.ic_pili_corresp);
                        pilC.startAnimation(pili);
                        pilC.setColorFilter(p.getColor(), PorterDuff.Mode.MULTIPLY);
                        p.getPoint().offset(OFFSETX, OFFSETY);
                        mTileView.getMarkerLayout().addMarker(pilC, p.getPoint().x, p.getPoint().y, null, null);
                        mTileView.getMarkerLayout().bringChildToFront(pilC);
                        break;
                }
            }
        }

        // Each branch computes the lower coordinate plus half the difference, with integer
        // division. For example, start (1000, 3000) and end (2001, 1000) give x = 1000 + 500 =
        // 1500 and y = 1000 + 1000 = 2000. Equal coordinates fall into the "not less" branches and
        // resolve to that shared value.
        if (start != null && end != null) {
            // DEVNOTE : Boolean coordinate for start/end x and y
            boolean b1 = start.x < end.x;
            boolean b2 = start.y < end.y;

            if (b1 && b2) {
                mCenterPili.x = start.x + ((end.x - start.x) / 2);
                mCenterPili.y = start.y + ((end.y - start.y) / 2);
            } else if (b1 && !b2) {
                mCenterPili.x = start.x + ((end.x - start.x) / 2);
                mCenterPili.y = end.y + ((start.y - end.y) / 2);
            } else if (!b1 && b2) {
                mCenterPili.x = end.x + ((start.x - end.x) / 2);
                mCenterPili.y = start.y + ((end.y - start.y) / 2);
            } else {
                mCenterPili.x = end.x + ((start.x - end.x) / 2);
                mCenterPili.y = end.y + ((start.y - end.y) / 2);
            }

        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Location.distanceTo returns meters, so fixes within 10 m of the previous one are
        // ignored. The first fix is always accepted.
        if (mLastLocation == null || mLastLocation.distanceTo(location) > 10) {
            mLastLocation = location;
            // In station mode the fix is stored, but the map is not moved.
            if (!mZoomOnStation) {

                updateLastLocation(location);
            }
        }

    }

    /**
     * May be called before onCreateView. The flag ensures the buttons are hidden once they are
     * created.
     */
    public void hideNavButtons() {
        mHideLocationBtns = true;
        if (mBtnMyLocation != null) {
            mBtnMyLocation.setVisibility(View.GONE);
        }
        if (mBtnList != null) {
            mBtnList.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the Map touch event.
     */
    public void disableTouchEvent() {
        // Nothing in this fragment sets the flag back to false.
        mDisableTouchEvent = true;
    }

    /**
     * Places the Chatelet station in the center of the map
     */
    private void centerOnChatelet() {
        // Skipped when the fragment is not attached to an activity or the map has not been built
        // yet.
        if (mTileView != null && getActivity() != null) {
            SchematicMapHelper.getInstance(((MainApplication) getActivity().getApplication())).centerMapViewPositionOnChatelet(mTileView);
        }
    }

    /**
     * Centers map on the last location fix.
     */
    private void centerOnLocation() {
        // Reads the tracker's last fix. If there is one, it goes through the button path, which
        // leads to updateLastLocation and the bounds check. If there is no fix or GPS is off, the
        // map centers on Chatelet.
        if (mTileView != null && getActivity() != null) {
            MyLocationTracker locationTracker = ((MainActivity) getActivity()).getMyLocationTracker();
            if (locationTracker != null && MyLocationTracker.isGPSEnabled(getContext())) {
                // Get last position fix
                mLastLocation = locationTracker.getLastLocation();
                if (mLastLocation != null) {
                    centerMapToCurrentLocation();
                } else {
                    centerOnChatelet();
                }
            } else {
                centerOnChatelet();
            }
        }

    }

}
