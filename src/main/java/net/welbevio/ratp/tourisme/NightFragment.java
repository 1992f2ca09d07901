/*
 * Night transport menu with four entries in a PoiStationContainerView, labelled timetables, maps,
 * fares and station access, each opening a matching fragment. Every entry's listener is a
 * NightClickListener subclass whose getFragment logs a menu action and builds the target screen.
 * The shared onClick posts that fragment to the main activity's handler as message 0 with arg1 0.
 * The screen view itself is logged once the view exists.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.widget.PoiStationContainerView;

public class NightFragment extends VPMFragment {

    private MainActivity mMainActivity;

    public NightFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainActivity = (MainActivity) getActivity();

        View v = inflater.inflate(R.layout.fragment_night, container, false);
        PoiStationContainerView mPoiStationContainerView = (PoiStationContainerView) v.findViewById(R.id.night_poi_station_container);
        // The four getChildAt calls below rely on the container holding at least four children in
        // the same order as these names.
        initPoiStationNames(mPoiStationContainerView);

        // Child order binds each entry to its screen: 0 timetables, 1 maps, 2 fares, 3 access.
        mPoiStationContainerView.getChildAt(0).setOnClickListener(mNightTimeTablesClickListener);
        mPoiStationContainerView.getChildAt(1).setOnClickListener(mNightMapsClickListener);
        mPoiStationContainerView.getChildAt(2).setOnClickListener(mNightFaresClickListener);
        mPoiStationContainerView.getChildAt(3).setOnClickListener(mNightAccessClickListener);
        return v;
    }

    private void initPoiStationNames(PoiStationContainerView pPoiStationContainerView) {
        List<String> mPoiStationNames = new ArrayList<>();

        mPoiStationNames.add(getString(R.string.night_timetable));
        mPoiStationNames.add(getString(R.string.night_maps));
        mPoiStationNames.add(getString(R.string.night_fare));
        mPoiStationNames.add(getString(R.string.night_stations_access));
        pPoiStationContainerView.setPoiStationNames(mPoiStationNames);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logged each time the view is recreated, not only on the first display.
        mFbTracker.TrackScreen(FbConstants.EVSCN_NIGHTTRA, FbConstants.EVCONTG_MENU);
    }

    /**
     * Template for the menu entries: subclasses only choose the target fragment, and onClick does
     * the hand-off to the activity.
     */
    private abstract class NightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View pV) {
            // getFragment also sends the analytics action, so each tap is tracked before
            // navigation.
            Fragment fragment = getFragment();
            Message msg = mMainActivity.getHandler().obtainMessage(0);
            msg.obj = fragment;
            msg.arg1 = 0;
            msg.sendToTarget();
        }

        protected abstract Fragment getFragment();
    }

    /**
     * These listeners are built when the fragment is constructed, but they only run after
     * onCreateView has set mMainActivity.
     */
    private NightClickListener mNightTimeTablesClickListener = new NightClickListener() {
        @Override
        protected Fragment getFragment() {
            // The label is the shared type prefix followed by a fixed screen name, here
            // "Horaires".
            mFbTracker.TrackAction(FbConstants.EVCAT_MENU, FbConstants.EVACT_MENIGHT, FbConstants.EVLBL_TRNITYPE +
                    "Horaires");
            return new NightTimeTablesFragment();
        }
    };

    private NightClickListener mNightMapsClickListener = new NightClickListener() {
        @Override
        protected Fragment getFragment() {
            mFbTracker.TrackAction(FbConstants.EVCAT_MENU, FbConstants.EVACT_MENIGHT, FbConstants.EVLBL_TRNITYPE +
                    "Plans");
            return new NightMapsFragment();
        }
    };

    private NightClickListener mNightFaresClickListener = new NightClickListener() {
        @Override
        protected Fragment getFragment() {
            mFbTracker.TrackAction(FbConstants.EVCAT_MENU, FbConstants.EVACT_MENIGHT, FbConstants.EVLBL_TRNITYPE +
                    "Tarif");
            return new NightFaresFragment();
        }
    };

    private NightClickListener mNightAccessClickListener = new NightClickListener() {
        @Override
        protected Fragment getFragment() {
            mFbTracker.TrackAction(FbConstants.EVCAT_MENU, FbConstants.EVACT_MENIGHT, FbConstants.EVLBL_TRNITYPE +
                    "Acces aux gares et aeroports");
            return new NightAccessFragment();
        }
    };
}
