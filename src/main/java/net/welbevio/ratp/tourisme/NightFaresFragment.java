/*
 * Shows the night fares screen. Tapping the timetable/frequency view sends a new TicketFragment
 * with empty arguments to the main activity's handler as message 0 with arg1 0.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;

public class NightFaresFragment extends VPMFragment {

    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_night_fares, container,
                false);
        // The host must be a MainActivity; it is kept so the click listener can reach its handler.
        mMainActivity = (MainActivity) getActivity();

        v.findViewById(R.id.night_timetables_frequency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                Fragment fragment = new TicketFragment();
                fragment.setArguments(new Bundle());
                // The fragment travels in the message's obj field; the activity's handler decides
                // how to display it.
                Message msg = mMainActivity.getHandler().obtainMessage(0);
                msg.obj = fragment;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

        return v;
    }

}
