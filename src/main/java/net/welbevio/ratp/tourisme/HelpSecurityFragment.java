/*
 * Help screen for safety advice, built on HelpSubFragment: after super.onCreateView returns the
 * view, it installs a HelpSecurityAdapter bound to this fragment and sets the
 * help_security_advices title. onViewCreated only delegates to the superclass.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.welbevio.ratp.tourisme.adapters.HelpSecurityAdapter;
import net.welbevio.ratp.tourisme.model.Security;

public class HelpSecurityFragment extends HelpSubFragment<Security> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setAdapter(new HelpSecurityAdapter(getContext(), this));
        setViewTitle(getString(R.string.help_security_advices));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
