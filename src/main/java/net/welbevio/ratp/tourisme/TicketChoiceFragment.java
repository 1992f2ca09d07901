/*
 * Shows two ticket pages in a ViewPager with matching tabs: the Paris Visite form and the list of
 * all tickets. The titles and fragments are paired by array index and handed to the adapter. The
 * tab layout is linked to the pager after layout. Each page selection reports an analytics screen
 * event, and the second page also reports an action.
 */
package net.welbevio.ratp.tourisme;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.widget.SimpleViewPagerAdapter;

public class TicketChoiceFragment extends VPMFragment {

    /**
     * Kept as a field because the posted runnable in initTabLayout links the tabs to it after
     * onCreateView returns.
     */
    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View content = inflater.inflate(R.layout.fragment_ticket_choice, container, false);

        mPager = (ViewPager) content.findViewById(R.id.pager);

        Context context = getContext();
        // Without a context, no adapter or tabs are set up and the inflated layout is returned
        // empty.
        if (context != null) {

            Resources res = context.getResources();

            // Index 0 is the Paris Visite title and form, index 1 is all tickets; the positions
            // here must match the cases in onPageSelected.
            final String lbl_title[] = {res.getString(R.string.header_title_paris_visite), res.getString(R.string.all_tickets)};
            final Fragment fragment[] = {new TicketFormFragment(), new TicketFragment()};

            SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(getChildFragmentManager(), lbl_title, fragment);
            mPager.setAdapter(adapter);

            TabLayout tabLayout = (TabLayout) content.findViewById(R.id.map_tablayout);

            initTabLayout(tabLayout, lbl_title);

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int pos) {
                    // Positions follow the arrays above; any other position logs nothing.
                    switch (pos) {
                        case 0: {
                            mFbTracker.TrackScreen(FbConstants.EVSCN_TITPARIS, FbConstants.EVCONTG_TICKET);
                        }
                        break;
                        case 1: {
                            mFbTracker.TrackScreen(FbConstants.EVSCN_ALLTICKE, FbConstants.EVCONTG_TICKET);

                            // Only the all-tickets page logs an extra action, with the same label
                            // passed for both label arguments.
                            mFbTracker.TrackAction(FbConstants.EVCAT_FORFAIT, FbConstants.EVLBL_TS, FbConstants.EVLBL_TS);
                        }
                        break;
                    }

                }
            });
        }
        return content;
    }

    private void initTabLayout(final TabLayout tabLayout, String[] lbl_title) {

        for (String lb : lbl_title) {
            tabLayout.addTab(tabLayout.newTab().setText(lb));
        }

        // Fixed mode sizes tabs evenly instead of letting them scroll, which suits the two tabs
        // here.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // workaround for tabLayout
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the next frame, after the pager's adapter is set, so the tab layout
                // syncs selection with the pager.
                tabLayout.setupWithViewPager(mPager);
            }
        });
    }
}
