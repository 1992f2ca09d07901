/*
 * Shows the night timetable layout. Tapping its frequency element logs an analytics action and
 * asks the main activity, through its Handler, to open a new NightFrequencyFragment.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.helper.FbConstants;

/**
 * Displays a text with one line title and information text
 */
public class NightTimeTablesFragment extends VPMFragment
{

    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_night_timetables, container, false);

        // Cached here for use by the click listener. This relies on the host being a MainActivity.
        mMainActivity = (MainActivity) getActivity();

        rootView.findViewById(R.id.night_timetables_frequency).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMainActivity.getFbTracker().TrackAction(FbConstants.EVCAT_PLAN_TRNIGHT, FbConstants.EVACT_CLKPAGE, FbConstants.EVLBL_TRNIGHT);

                    // A fresh fragment is built on each tap, with an empty arguments Bundle.
                    Fragment frag = new NightFrequencyFragment();
                    frag.setArguments(new Bundle());

                    // message 0 asks the activity to navigate to the attached fragment
                    Message msg = mMainActivity.getHandler().obtainMessage(0);
                    msg.obj = frag;
                    // arg1 is set to 0 next to the fragment passed in obj.
                    msg.arg1 = 0;
                    msg.sendToTarget();
            }
        });

        return rootView;
    }
}
