/*
 * Lets the user pick one address from the candidates for the trip start, the end, or both. Each
 * candidate list comes from the arguments as a parcelable array list and, when present, is shown
 * in its own ListView through a DisambiguationAddressAdapter. mStart and mEnd record which lists
 * are shown, and a selection calls MainActivity.ris only when every shown list has a chosen
 * address. When both lists are shown they split the height equally.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.DisambiguationAddressAdapter;
import net.welbevio.ratp.tourisme.model.Address;

public class DisambiguationFragment extends VPMFragment {
    /**
     * Argument keys for the candidate lists; a list and its title are made visible only when their
     * key yields a list.
     */
    public static final String EXTRA_START_ADDRESSES = "net.welbevio.ratp.tourisme.EXTRA_START_ADDRESSES";
    public static final String EXTRA_END_ADDRESSES = "net.welbevio.ratp.tourisme.EXTRA_END_ADDRESSES";

    private Address mStartAddress;
    private Address mEndAddress;
    private MainActivity mMainActivity;

    /**
     * Both flags are set in onCreateView before any click can happen, so each listener knows
     * whether the other side also needs a choice.
     */
    private boolean mStart = false;
    private boolean mEnd = false;

    public DisambiguationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_disambiguation, container, false);
        mMainActivity = (MainActivity) getActivity();

        TextView tvStartChoice = (TextView) v.findViewById(R.id.textViewFontStartChoice);
        TextView tvEndChoice = (TextView) v.findViewById(R.id.textViewFontEndChoice);
        ListView lvStart = (ListView) v.findViewById(R.id.listViewStart);
        ListView lvEnd = (ListView) v.findViewById(R.id.listViewEnd);

        Bundle arg = getArguments();

        if (arg != null) {
            ArrayList<Address> startAddresses = arg.getParcelableArrayList(EXTRA_START_ADDRESSES);
            ArrayList<Address> endAddresses = arg.getParcelableArrayList(EXTRA_END_ADDRESSES);

            if (startAddresses != null) {
                mStart = true;
                DisambiguationAddressAdapter adapterStart = new DisambiguationAddressAdapter(getContext(), startAddresses);
                tvStartChoice.setVisibility(View.VISIBLE);
                lvStart.setVisibility(View.VISIBLE);
                lvStart.setAdapter(adapterStart);
                adapterStart.setOnAddressClickListener(new DisambiguationAddressAdapter.OnAddressClickListener() {
                    @Override
                    public void onAddressSelected(Address address) {
                        mStartAddress = address;
                        // Calls ris when the end side has no list or already has a choice. With
                        // both lists, picking a start first only stores it; picking an end then
                        // calls ris(start, end). Any later pick on either side calls ris again
                        // with the new address.
                        if (mStartAddress != null && (!mEnd || mEndAddress != null)) {
                            mMainActivity.ris(mStartAddress, mEndAddress);
                        }
                    }
                });
            }

            if (endAddresses != null) {
                mEnd = true;
                DisambiguationAddressAdapter adapterEnd = new DisambiguationAddressAdapter(getContext(), endAddresses);
                tvEndChoice.setVisibility(View.VISIBLE);
                lvEnd.setVisibility(View.VISIBLE);
                lvEnd.setAdapter(adapterEnd);
                adapterEnd.setOnAddressClickListener(new DisambiguationAddressAdapter.OnAddressClickListener() {
                    @Override
                    public void onAddressSelected(Address address) {
                        mEndAddress = address;
                        // Mirrors the start listener: ris runs once the start side has no list or
                        // already holds a choice, and a missing start list sends a null start
                        // address.
                        if (mEndAddress != null && (!mStart || mStartAddress != null)) {
                            mMainActivity.ris(mStartAddress, mEndAddress);
                        }
                    }
                });
            }

            // Giving both ListViews weight 0.5 splits their parent's space between them. The casts
            // require their layout params to be LinearLayout.LayoutParams.
            if (mStart && mEnd) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvStart.getLayoutParams();
                lp.weight = 0.5f;
                lvStart.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) lvEnd.getLayoutParams();
                lp.weight = 0.5f;
                lvEnd.setLayoutParams(lp);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
