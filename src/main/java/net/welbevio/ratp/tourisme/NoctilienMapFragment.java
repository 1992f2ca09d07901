/*
 * Shows the night bus network as one large tiled image in a TileView. The user can centre it on
 * the Noctilien stop nearest to their location, or on a point of interest chosen in
 * PoiListActivity. Locations come from two paths: MainActivity's cached location when the view is
 * created, and the application-wide listener that calls onLocationChanged. Both paths store
 * mLastLocation and move the map through frameTo. Out-of-area or disabled-GPS cases are sent as
 * ShowDialogEvent posts on the default EventBus.
 */
package net.welbevio.ratp.tourisme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.StationNoctilien;

import org.greenrobot.eventbus.EventBus;

/**
 * Displays the Noctilien network map provided by RATP
 */
public class NoctilienMapFragment extends VPMFragment
        implements MyLocationTracker.OnLocationChangedListener
{

    /**
     * Marker of the last chosen point of interest. It is kept so that its animation can be stopped
     * when the next result arrives.
     */
    private View mMarker;

    /**
     * Fallback centre in map pixels. It lies close to the middle of the 5888-pixel square map,
     * whose exact midpoint is 2944.
     */
    private Point mCenter = new Point(2930, 2862);
    /**
     * Geographic area the map covers. For example, a point at latitude 48.85 and longitude 2.35
     * falls inside, while a latitude of 49.2 falls outside.
     */
    private LatLngBounds mBoundingBox = new LatLngBounds(new LatLng(48.500032,1.859099), new LatLng(49.096608,2.860915));

    private TileView mTileView;
    private Location mLastLocation;
    private DatabaseManager mDbManager;
    private MainActivity mMainActivity;
    /**
     * Guards centerMap so that it frames the map only once. Choosing a point of interest resets it
     * to false.
     */
    private boolean mIsFirstTimeRendered = false;

    private float mDensity = 1; // by default

    private static final float SCALE = 0.5f;

    public static final String FROM_NGHT_FRAGMENT = "fromNightFragment";
    /**
     * Set from the arguments. It picks which analytics category the list and location buttons
     * report under.
     */
    private boolean fromNightFragment = false;

    /**
     * Display a list of POI INTEREST
     */
    private View.OnClickListener mBtnListClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Opens the point-of-interest list and waits for the result with request code 0.
            // onActivityResult handles that result.
            android.content.Intent intent = new android.content.Intent(getActivity(), PoiListActivity.class);
            if (fromNightFragment)
                intent.putExtra("planType", FbConstants.EVCAT_PLAN_TRNIGHT);
            else
                intent.putExtra("planType", FbConstants.EVCAT_PLAN_BUS_NIGHT);

            intent.putExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 4);

            startActivityForResult(intent, 0);
        }
    };

    /**
     * Get current position from Geoloc
     */
    private View.OnClickListener mBtnMyLocationListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (getActivity() != null)
            {
                // Tracker from the host activity. The branches below only test it for null.
                MyLocationTracker mTracker = ((MainActivity) getActivity()).getMyLocationTracker();

                // A null view means the call was made from code in onViewCreated rather than by a
                // tap, so no analytics action is logged.
                if (v != null)
                {
                    if (fromNightFragment)
                        mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLIC_ELEM_NIGHT, FbConstants.EVLBL_PLAN_NIGHT_GEOLOC);
                    else
                        mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_BUS_NIGHT, FbConstants.EVACT_BUSGEOLOC, FbConstants.EVACT_BUSGEOLOC);

                }

                    // With GPS on, the last stored location is checked against the map area and,
                    // if inside, used to frame the map. With GPS off, an event is posted instead.
                    if ( mTracker != null && MyLocationTracker.isGPSEnabled(getContext()) ) {
                    LatLng latLng = mLastLocation == null ? null : new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

                    checkIfLocationIsInBounds(latLng);
                    updateLastLocation(mLastLocation);

                } else if ( mTracker != null && !MyLocationTracker.isGPSEnabled(getContext()) ) {
                    // If the tracker is null, neither branch runs and nothing is posted.
                    EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(true, false));
                }

                ((MainActivity) getActivity()).getHandler().sendEmptyMessage(4);
            }
        }
    };

    private void checkIfLocationIsInBounds(LatLng latLng) {
        // A missing location counts the same as one outside the map area. Both post the
        // out-of-area event.
        if ( latLng == null || !mBoundingBox.contains(latLng)) {
            EventBus.getDefault().post(new MapsFragment.ShowDialogEvent(false, true));
        }
    }

    private void updateLastLocation(Location location) {
        // Does nothing without a location, without a map view, or when the point lies outside
        // mBoundingBox. In those cases the map is left where it is.
        if (location != null && mTileView != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (mBoundingBox.contains(latLng)) {
                ImageView PILI = new ImageView(getContext());

                StationNoctilien stationNoctilien = getNearestStationNoctilien(latLng);
                if (stationNoctilien != null) {
                    // Frames the nearest stop at scale 0.75, or the fallback centre if no stop
                    // list is available.
                    frameTo(stationNoctilien.getX(), stationNoctilien.getY(), 0.75f);
                } else
                    frameTo(mCenter.x, mCenter.y, 0.75f);
            }
        }
    }

    /**
     * Linear scan over every stop from the database, keeping the smallest distanceTo. With the
     * strict less-than, a tie keeps the earlier stop. An empty or null list gives null.
     */
    private StationNoctilien getNearestStationNoctilien(LatLng lastLatLng) {
        List<StationNoctilien> stationNoctiliens = DatabaseManager.getInstance(getActivity()).getStationsNoctilien();
        StationNoctilien nearest = null;

        if (stationNoctiliens != null) {
            for (StationNoctilien stationNoctilien: stationNoctiliens) {
                if (nearest == null) {
                    nearest = stationNoctilien;
                } else {
                    if (stationNoctilien.distanceTo(lastLatLng) < nearest.distanceTo(lastLatLng)) {
                        nearest = stationNoctilien;
                    }
                }
            }
        }

        return nearest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        mMainActivity = (MainActivity) getActivity();
        mDbManager = DatabaseManager.getInstance(getActivity());

        View rootView = inflater.inflate(R.layout.schematic_map, container, false);

        RelativeLayout layoutTileView = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutSchematic);

        ImageButton mBtnList = (ImageButton) rootView.findViewById(R.id.imageButtonSearch);
        ImageButton mBtnMyLocation = (ImageButton) rootView.findViewById(R.id.imageButtonNav);

        Bundle args = getArguments();
        if (args != null) {
            fromNightFragment = args.getBoolean(FROM_NGHT_FRAGMENT);
        }

        // Read for later use. This class does not otherwise use the display density.
        mDensity = getResources().getDisplayMetrics().density;

        // instantiates a custom TileView
        if ( mTileView == null ) mTileView = new TileView(getActivity());

        // The map is a 5888-pixel square cut into 256-pixel tiles, which gives 23 tiles per side.
        // The file pattern takes two integers for each tile.
        mTileView.setSize(5888, 5888);
        mTileView.addDetailLevel(1.000f, "noctilien/plan_noctilien_tile_%d_%d.png", 256, 256);
        mTileView.setShouldScaleToFit(false); // no scale to fit
        // Zoom is held between 0.4 and 1.5. The scales used by frameTo, 0.4 and 0.75, and the 0.75
        // used for points of interest, all fall within this range.
        mTileView.setScaleLimits(0.4f, 1.5f);
        mTileView.setViewportPadding(100);
        mTileView.setMarkerAnchorPoints(-0.5f, -0.5f);

        // detach the reused TileView from its previous parent before adding it again
        if (mTileView.getParent() != null) {
            ((ViewGroup) mTileView.getParent()).removeView(mTileView);
        }
        // Index 0 puts the map beneath the layout's other children, such as the two buttons.
        layoutTileView.addView(mTileView, 0);
        layoutTileView.setBackgroundColor(Color.parseColor("#D9EDF7"));

        mBtnMyLocation.setOnClickListener(mBtnMyLocationListener);
        mBtnList.setOnClickListener(mBtnListClickListener);

        // center the map with the given station...
        centerMap();

        return rootView;
    }

    /**
     * Center the map location if GPS location updated and not displayed...
     */
    private void centerMap() {
        if (mTileView != null && !mIsFirstTimeRendered) {
            mIsFirstTimeRendered = true;
            if (mLastLocation != null && mBoundingBox.contains(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()))) {
                StationNoctilien stationNoc = mDbManager.getNearestStationNoctilien(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                if (stationNoc != null) {
                    frameTo(stationNoc.getX(), stationNoc.getY(), 0.4f);
                } else
                    frameTo(mCenter.x, mCenter.y, 0.4f);
            } else
                frameTo(mCenter.x, mCenter.y, 0.4f);

            if ( mLastLocation == null )
                frameTo(mCenter.x, mCenter.y, 0.4f);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes the activity's cached location only if none has arrived yet. When one is found, it
        // runs the location button's logic with a null view, so the map is framed without logging
        // a tap.
        if (mLastLocation == null) {
            mLastLocation = mMainActivity.getMyLocation();

            if (mLastLocation != null) {
                mBtnMyLocationListener.onClick(null);
            }
        }
    }

    /**
     * The work is posted to the view's queue so it runs after layout. It checks mTileView again
     * because onDestroy may have cleared it in the meantime.
     */
    private void frameTo(final Integer x, final Integer y, final Float scale) {
        if (mTileView != null) {
            mTileView.post(new Runnable() {
                public void run() {
                    if (mTileView != null) {
                        // Clears every marker, including a point-of-interest marker, before adding
                        // an empty ImageView as the target to move to.
                        mTileView.getMarkerLayout().removeAllViews();

                        ImageView PILI = new ImageView(getContext());
                        View marker = mTileView.getMarkerLayout().addMarker(PILI, x, y, -0.5f, -0.5f);
                        mTileView.setScale(scale);
                        mTileView.moveToMarker(marker, true);
                    }
                }
            });
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses the TileView while the fragment is not in the foreground, and resumes it in
        // onResume.
        if ( mTileView != null)
            mTileView.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mTileView != null)
            mTileView.resume();
    }

    @Override
    public void onDestroy()
    {
        if (mTileView != null)
        {
            // After this the field is null, so later calls to frameTo and updateLastLocation do
            // nothing.
            mTileView.destroy();
            mTileView = null;
        }
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only reacts to a successful result from the point-of-interest list started with request
        // code 0.
        if (requestCode == 0 && resultCode == android.app.Activity.RESULT_OK)
        {
            // clean the marker layout if needed...
            if (mMarker != null)
            {

                mMarker.clearAnimation();
                mTileView.getMarkerLayout().removeAllViews();
            }

            PointOfInterest currentPoi = data.getParcelableExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI");
            if (currentPoi != null)
            {
                // Cleared so that centerMap would frame the map again on the next view creation.
                mIsFirstTimeRendered = false;

                if (getContext() != null)
                {
                    final Animation animation_1 = AnimationUtils.loadAnimation(getContext(), R.anim.pili);
                    ImageView PILI = new ImageView(getContext());
                    PILI.startAnimation(animation_1);
                    PILI.setImageResource(R.drawable.ic_itinerary_start_end);
                    // The animated start/end icon is placed at the point's map coordinates, then
                    // the map zooms to 0.75 and scrolls to it.
                    mMarker = mTileView.getMarkerLayout().addMarker(PILI, currentPoi.getX(), currentPoi.getY(), -0.5f, -0.5f);

                    mTileView.setScale(0.75f);
                    mTileView.moveToMarker(mMarker, true);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        // Registers with the application for location updates while attached. onDetach removes the
        // registration.
        super.onAttach(context);
        ((MainApplication) getActivity().getApplication()).addLocationChangedListener(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        ((MainApplication) getActivity().getApplication()).removeLocationChangedListener(this);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Stores the location even when the map is gone. In that case updateLastLocation does
        // nothing, but the location button can use the stored value later.
        mLastLocation = location;
        updateLastLocation(location);
    }
}
