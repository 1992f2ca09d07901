package net.welbevio.ratp.tourisme;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.welbevio.ratp.tourisme.adapters.HelpUsefulNumberAdapter;
import net.welbevio.ratp.tourisme.model.PhoneNumber;
import net.welbevio.ratp.tourisme.model.UsefulNumber;

/**
 * Same pattern as HelpManualFragment, but for UsefulNumber items, with the useful numbers title.
 * This fragment also listens to the number buttons of the rows: a tap opens the dialer with the
 * number filled in.
 */
public class HelpUsefulNumbersFragment extends HelpSubFragment<UsefulNumber>
        implements HelpUsefulNumberAdapter.OnPhoneNumberClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setAdapter(new HelpUsefulNumberAdapter(getContext(), this, this));
        setViewTitle(getString(R.string.help_useful_numbers));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * ACTION_DIAL needs no call permission: the user still confirms the call in the dialer. A
     * device with no dialer (a tablet for instance) ignores the tap.
     */
    @Override
    public void onPhoneNumberClick(final PhoneNumber phoneNumber) {
        if (phoneNumber == null || phoneNumber.getNumber() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.getNumber()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No dialer on this device: nothing to open
        }
    }
}
