/*
 * Hosts a three-page map pager (schematic metro/RER, Paris map, night) with a matching fixed tab
 * strip, and shows location-related alert dialogs on request. onCreateView builds the adapter and
 * pager. onViewCreated then applies an optional starting tab and point-of-interest arguments from
 * the fragment arguments. Page changes are reported to the two analytics trackers obtained in
 * onAttach. While resumed, the fragment is registered on the default EventBus, so a posted
 * ShowDialogEvent reaches onMessageEvent and opens either the GPS dialog or the outside-Paris
 * dialog.
 */
package net.welbevio.ratp.tourisme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;

import net.welbevio.ratp.tourisme.adapters.MapsPagerAdapter;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.widget.CustomAlertDialog;
import net.welbevio.ratp.tourisme.widget.CustomDialog;
import net.welbevio.ratp.tourisme.widget.NonSwipableViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MapsFragment extends Fragment {
    /**
     * Argument key holding the index of the tab to open. onViewCreated reads it and passes it
     * through switchTab, which ignores values outside the adapter's page range.
     */
    public static final String SHOW_TAB = "net.welbevio.ratp.tourisme.SHOW_TAB";

    /**
     * Page indices in the pager; onPageSelected relies on these matching the adapter's page order.
     */
    public static final int TAB_SCHEMATIC_METRO_RER = 0;
    public static final int TAB_MAP_PARIS = 1;
    public static final int TAB_NIGHT = 2;

    private FbHelper mFbTracker = null;
    private Tracker mTracker;

    private NonSwipableViewPager mPager;
    private CustomAlertDialog mCannotGetYourGPSPositionDialog;
    /**
     * Set when the outside-Paris dialog is first shown, so later events never show it again for
     * this fragment instance.
     */
    private boolean mDialogOutsideOfParisShown = false;

    /**
     * EventBus payload; if both flags are set, onMessageEvent acts only on the GPS flag.
     */
    public static class ShowDialogEvent {
        boolean mShowGPSAlertDialog = false;
        boolean mShowYoureOutsideOfParis = false;

        public ShowDialogEvent(boolean pShowGPSAlertDialog, boolean pShowYoureOutsideOfParis) {
            mShowGPSAlertDialog = pShowGPSAlertDialog;
            mShowYoureOutsideOfParis = pShowYoureOutsideOfParis;
        }
    }

    private MapsPagerAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both trackers come from the application object, so the host activity's application must
        // be a MainApplication.
        MainApplication query = ((MainApplication) getActivity().getApplication());
        mFbTracker = query.getFbTracker();
        mTracker = query.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maps, container, false);
        MainActivity activity = (MainActivity) getActivity();
        mPager = view.findViewById(R.id.pager);
        // A limit of 3 on each side keeps all three pages alive once created, so switching tabs
        // does not rebuild the map pages.
        mPager.setOffscreenPageLimit(3);
        // The online flag is read once here, so the adapter does not see later connectivity
        // changes unless the view is recreated.
        mAdapter = new MapsPagerAdapter(activity, getChildFragmentManager(), activity.isOnline());

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both the Firebase action and the screen-view hit are sent only when the default
                // tracker exists; a null mFbTracker just skips the action.
                if (mTracker != null) {
                    switch (position) {
                        case TAB_SCHEMATIC_METRO_RER:
                            if (mFbTracker != null)
                                mFbTracker.TrackAction(FbConstants.EVCAT_MAPS, FbConstants.EVACT_METRO,
                                        FbConstants.EVLBL_METRO);
                            break;
                        case TAB_MAP_PARIS:
                            if (mFbTracker != null)
                                mFbTracker.TrackAction(FbConstants.EVCAT_MAPS, FbConstants.EVACT_PARIS);
                            break;
                        case TAB_NIGHT:
                            if (mFbTracker != null)
                                mFbTracker.TrackAction(FbConstants.EVCAT_MAPS, FbConstants.EVACT_NIGHT);
                            break;
                        default:
                            break;
                    }
                    // Sent for every page index, including any outside the three known tabs.
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setAdapter(mAdapter);
        initTabLayout((TabLayout) view.findViewById(R.id.map_tablayout));
        return view;
    }

    private void initTabLayout(final TabLayout pTablayout) {
        // Adds three tabs, one per page, with titles taken from the adapter so they follow the
        // page order.
        for (int i = 0; i < 3; ++i) {
            pTablayout.addTab(pTablayout.newTab().setText(mAdapter.getPageTitle(i)));
        }
        pTablayout.setTabMode(TabLayout.MODE_FIXED);
        // Linking the tabs to the pager is posted so it runs later, after onCreateView has
        // returned; it keeps the selected tab and the current page in sync in both directions.
        pTablayout.post(new Runnable() {
            @Override
            public void run() {
                pTablayout.setupWithViewPager(mPager);
            }
        });
    }

    private void buildGPSAlertDialog() {
        // Built lazily and then reused; its OK button only dismisses it.
        mCannotGetYourGPSPositionDialog = new CustomAlertDialog(getActivity(),
                R.string.error_geolocalisation, R.string.dialog_ok, new CustomDialog.OnClickListener() {

            @Override
            public void onClick(CustomDialog dialog, int whichButton) {
                dialog.dismiss();
            }
        });
    }

    private void showDialogYoureOutsideOfParis() {
        if (!mDialogOutsideOfParisShown) {
            mDialogOutsideOfParisShown = true;

            // A new dialog is created on each call, but the flag above limits it to one showing.
            new CustomAlertDialog(getActivity(),
                    R.string.error_message_outside_paris,
                    R.string.dialog_ok,
                    new CustomDialog.OnClickListener() {

                        @Override
                        public void onClick(CustomDialog dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * With true, shows the cached dialog only when fine-location permission is granted and the
     * dialog is not already visible; with false, hides it.
     */
    private void showGPSAlertDialog(boolean pShowDialogs) {
        if (mCannotGetYourGPSPositionDialog == null)
            buildGPSAlertDialog();
        if (pShowDialogs) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (!mCannotGetYourGPSPositionDialog.isShowing())
                    mCannotGetYourGPSPositionDialog.show();
            }
        } else {
            mCannotGetYourGPSPositionDialog.hide();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(SHOW_TAB)) {
            int tabToShow = bundle.getInt(SHOW_TAB);
            switchTab(tabToShow);
            checkParisMapArguments(tabToShow, bundle);
        }
    }

    private void checkParisMapArguments(int pSwitchToTab, Bundle pArgs) {
        // Only an OnlineMapFragment page with the POI key receives the arguments; other pages, and
        // bundles without the key, are left unchanged.
        Fragment frag = mAdapter.getItem(pSwitchToTab);
        if (frag instanceof OnlineMapFragment && pArgs.containsKey("net.welbevio.ratp.tourisme.OnlineMapFragment.POI")) {
            ((OnlineMapFragment) frag).setPoiPositionWithArguments(pArgs);
        }
    }

    public void switchTab(int pSwitchToTab) {
        int count = mAdapter.getCount();
        // Example: with three pages, 2 selects the night tab, while -1 or 3 does nothing.
        if (pSwitchToTab >= 0 && pSwitchToTab < count) {
            mPager.setCurrentItem(pSwitchToTab);
        }
    }

    @Override
    public void onResume() {
        // Registration is tied to the resumed state, so events posted while paused are not
        // delivered here; the matching unregister in onPause keeps the bus from holding a paused
        // fragment.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onMessageEvent(ShowDialogEvent pEvent) {
        if (pEvent != null) {
            if (pEvent.mShowGPSAlertDialog)
                showGPSAlertDialog(true);
            else if (pEvent.mShowYoureOutsideOfParis)
                showDialogYoureOutsideOfParis();
        }
    }

}
