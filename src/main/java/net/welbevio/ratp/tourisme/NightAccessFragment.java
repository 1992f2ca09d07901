/*
 * Shows the night station and airport access screen. When its text is tapped, it hands a new
 * NightMapsFragment with empty arguments to the main activity's handler as message 0 with arg1 0,
 * the same message shape the other night screens use to navigate.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;

public class NightAccessFragment extends VPMFragment {

    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_night_access, container,
                false);
        // The host must be a MainActivity; the reference is kept for the click handler below.
        mMainActivity = (MainActivity) getActivity();

        View tv = v.findViewById(R.id.night_access_text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                Fragment fragment = new NightMapsFragment();
                fragment.setArguments(new Bundle());
                Message msg = mMainActivity.getHandler().obtainMessage(0);
                msg.obj = fragment;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        });

        return v;
    }
}
