/*
 * Shows the night-network maps as tabbed pages in a pager that cannot be swiped, and logs an
 * analytics event each time a page is selected. onCreateView builds the adapter and reads its page
 * count once to choose between two ways of reporting, then fills the TabLayout and links it to the
 * pager. The activity hands request results to dispatchActivityResult, which passes them to the
 * page shown at that moment.
 */
package net.welbevio.ratp.tourisme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.NightMapsPagerAdapter;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.widget.NonSwipableViewPager;

public class NightMapsFragment  extends VPMFragment
{

    /**
     * True when the adapter has exactly three pages. The page listener uses it to choose which
     * events a given page index reports.
     */
    private boolean mbGeneralMaps = false;
    private NonSwipableViewPager mPager;
    private NightMapsPagerAdapter mAdapter;
    private MainActivity mMainActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.maps, container, false);
        mMainActivity = (MainActivity) getActivity();

        mPager = (NonSwipableViewPager) rootView.findViewById(R.id.pager);
        mAdapter = new NightMapsPagerAdapter( mMainActivity , getChildFragmentManager() );
        mPager.setAdapter( mAdapter );

        // Set once, from the adapter's page count at creation. For example, a count of 3 makes it
        // true, while a count of 6 leaves it false and switches positions 0 to 2 to the
        // station-specific events below.
        mbGeneralMaps = mAdapter.getCount() == 3 ? true : false;

        // Only onPageSelected does any work. The other two callbacks are required by the interface
        // and left empty on purpose.
        mPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each index maps to a fixed pair of screen and label constants. A page order set
                // by the adapter that differs from this mapping would log the wrong screen.
                switch (position)
                {
                    // With three pages, index 1 logs only a screen. Otherwise it logs both a
                    // screen and a labelled action.
                    case 1:
                        if ( mbGeneralMaps )
                            mFbTracker.TrackScreen(FbConstants.EVSCN_PARIS, FbConstants.EVCONTG_PLAN);
                        else
                        {
                            mFbTracker.TrackScreen(FbConstants.EVSCN_PLCHATEL, FbConstants.EVCONTG_PLAN);
                            // Locale.US keeps the formatted label the same whatever the device
                            // language is.
                            mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLIC_ELEM_NIGHT, String.format(Locale.US, FbConstants.EVLBL_PLAN_GARE_NIGHT, "chatelet"));
                        }
                        break;

                    case 0:
                        // In the general layout, index 0 logs a screen. Otherwise it logs only an
                        // action, with no screen event.
                        if ( mbGeneralMaps )
                            mFbTracker.TrackScreen(FbConstants.EVSCN_METROR,FbConstants.EVCONTG_PLAN);
                        else
                            mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT,FbConstants.EVACT_CLIC_ELEM_NIGHT, String.format(Locale.US,FbConstants.EVLBL_PLAN_GARE_NIGHT, "plan bus de nuit"));
                        break;

                    // Indexes 3 to 5 can only be reached when the adapter has more than three
                    // pages. That is, they are reached only in the non-general layout.
                    case 5:
                        mFbTracker.TrackScreen(FbConstants.EVSCN_PLGARMON, FbConstants.EVCONTG_PLAN);
                        mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLIC_ELEM_NIGHT,  String.format(Locale.US, FbConstants.EVLBL_PLAN_GARE_NIGHT, "gare montparnasse"));
                        break;

                    case 4:
                       mFbTracker.TrackScreen(FbConstants.EVSCN_PLGARLYO, FbConstants.EVCONTG_PLAN);
                        mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLIC_ELEM_NIGHT,  String.format(Locale.US, FbConstants.EVLBL_PLAN_GARE_NIGHT, "gare de Lyon"));
                        break;


                    case 3:
                        mFbTracker.TrackScreen(FbConstants.EVSCN_PLGREST, FbConstants.EVCONTG_PLAN);
                        mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLIC_ELEM_NIGHT,  String.format(Locale.US, FbConstants.EVLBL_PLAN_GARE_NIGHT, "gare de l'Est"));
                        break;

                    case 2:
                        if ( mbGeneralMaps )
                            mFbTracker.TrackScreen(FbConstants.EVSCN_BUSNUIT, FbConstants.EVCONTG_PLAN);
                        else
                        {
                            mFbTracker.TrackScreen(FbConstants.EVSCN_PLSTLAZA, FbConstants.EVCONTG_PLAN);
                            mFbTracker.TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLIC_ELEM_NIGHT,  String.format(Locale.US, FbConstants.EVLBL_PLAN_GARE_NIGHT, "gare saint lazare"));
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        mPager.setAdapter(mAdapter);

        final TabLayout tablayout = (TabLayout)rootView.findViewById(R.id.map_tablayout);


        // Adds one tab for each adapter page, titled with that page's title.
        for (int i = 0 ; i < mAdapter.getCount(); i++)
            tablayout.addTab(tablayout.newTab().setText(mAdapter.getPageTitle(i)));

        // Posting delays linking the tabs to the pager until the queued work runs, which comes
        // after onCreateView has returned the view.
        tablayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                tablayout.setupWithViewPager(mPager);
            }
        });

        return rootView;



    }

    /**
     * Dispatch onActivityResult to the current item to let the enabled item fragment react
     * @param requestCode the activity request code
     * @param resultCode the result code to be handled
     * @param data the data to be handled
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards the result to whatever fragment the adapter's getItem returns for the current
        // page index. Results are not passed to the other pages.
        mAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

}
