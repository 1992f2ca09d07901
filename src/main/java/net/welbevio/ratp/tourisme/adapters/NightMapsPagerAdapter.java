/*
 * Supplies six night-map pages. Page 0 is a Noctilien map fragment, created once, cached and
 * flagged with fromNightFragment. Pages 1 to 5 are new NightStationMapFragment instances whose
 * arguments carry the station plan drawable to show. Titles come from a string array indexed by
 * position. For pages 3 to 5, getItem also reports a screen view to the application's FbHelper
 * tracker each time it builds that page.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.NightStationMapFragment;
import net.welbevio.ratp.tourisme.NoctilienMapFragment;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.helper.FbHelper;

/**
 * A simple fragment pager adapter that creates the fragments representing each
 * page. The Night pager adapter provides the Noctilien and the night station
 * fragment.
 */
public class NightMapsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The number of pages to show.
     */
    private static final int    PAGE_COUNT             = 6;

    private Context             mContext;
    private NoctilienMapFragment mNoctilienMapFragment;

    /**
     * The order has to follow the positions in getItem. getPageTitle throws for a position outside
     * 0..5.
     */
    private int[]               titles                 =
            new int[] { R.string.tab_noctilien, R.string.night_tab_chatelet,
                    R.string.night_tab_st_lazare, R.string.night_tab_est, R.string.night_tab_lyon, R.string.night_tab_montparnasse};

    private FbHelper mFbTracker = null;

    public NightMapsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        // Requires the application context to be a MainApplication. The tracker is read once,
        // here.
        mFbTracker = ((MainApplication)context.getApplicationContext()).getFbTracker();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A position outside 0..5 returns null.
        if (position == 0) {
            if (mNoctilienMapFragment == null) {
                mNoctilienMapFragment = new NoctilienMapFragment();
                Bundle data = new Bundle();
                data.putBoolean("fromNightFragment", true);
                mNoctilienMapFragment.setArguments(data);
            }
            fragment = mNoctilienMapFragment;
        } else if (position > 0 && position < 6) {
            // A fresh fragment and Bundle are made on every call for pages 1 to 5.
            // FragmentStatePagerAdapter calls getItem when it has to create a page, so the
            // tracking below fires then, which can include pages preloaded beside the visible one.
            Bundle data = new Bundle();
            switch (position) {
                case 1:     // Chatelet les halles
                    // The station fragment's arguments carry the drawable id under this key, so
                    // the key has to match the one NightStationMapFragment reads.
                    data.putInt("net.welbevio.ratp.tourisme.NightStationMapFragment.CONTENT_IDENTIFIER", R.drawable.plan_noctilien_chatelet);
                    break;
                case 2:     // Gare SaintLazare
                    data.putInt("net.welbevio.ratp.tourisme.NightStationMapFragment.CONTENT_IDENTIFIER", R.drawable.plan_noctilien_gare_st_lazare);
                    break;
                case 3:     // Gare Est
                    data.putInt("net.welbevio.ratp.tourisme.NightStationMapFragment.CONTENT_IDENTIFIER", R.drawable.plan_noctilien_gare_est);
                    mFbTracker.TrackScreen(FbConstants.EVSCN_PLGREST, FbConstants.EVCONTG_PLAN);
                    break;
                case 4:     // Gare Lyon
                    data.putInt("net.welbevio.ratp.tourisme.NightStationMapFragment.CONTENT_IDENTIFIER", R.drawable.plan_noctilien_gare_lyon);
                    mFbTracker.TrackScreen(FbConstants.EVSCN_PLGARLYO, FbConstants.EVCONTG_PLAN);
                    break;
                case 5:     // Gare Montparnasse
                    data.putInt("net.welbevio.ratp.tourisme.NightStationMapFragment.CONTENT_IDENTIFIER", R.drawable.plan_noctilien_gare_montparnasse);
                    mFbTracker.TrackScreen(FbConstants.EVSCN_PLGARMON, FbConstants.EVCONTG_PLAN);
                    break;
                default:
                    break;
            }
            NightStationMapFragment nightStationFragment = new NightStationMapFragment();
            nightStationFragment.setArguments(data);
            fragment = nightStationFragment;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getText(titles[position]);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
