/*
 * Help screen that lists schedules. It reuses the generic help sub-screen and, only after
 * super.onCreateView has built the root view, sets a schedule adapter bound to this fragment and
 * the localized title.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.welbevio.ratp.tourisme.adapters.HelpScheduleAdapter;
import net.welbevio.ratp.tourisme.model.Schedule;

public class ScheduleFragment extends HelpSubFragment<Schedule> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setAdapter(new HelpScheduleAdapter(getContext(), this));
        setViewTitle(getString(R.string.help_schedule));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
