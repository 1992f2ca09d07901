/*
 * Help screen for the user manual: it reuses HelpSubFragment's view and, once super.onCreateView
 * returns it, installs a HelpManualAdapter bound to this fragment and sets the help_instructions
 * title. onViewCreated only delegates to the superclass.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.welbevio.ratp.tourisme.adapters.HelpManualAdapter;
import net.welbevio.ratp.tourisme.model.Manual;

public class HelpManualFragment extends HelpSubFragment<Manual> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setAdapter(new HelpManualAdapter(getContext(), this));
        setViewTitle(getString(R.string.help_instructions));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
