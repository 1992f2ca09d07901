/*
 * Shows a list of events from DatabaseManager for the default locale and, when one is available, a
 * clickable banner for the current detail. The fragment's arguments choose the query: a
 * "bannerPOI" or "bannerRI" id, or otherwise the current events. Tapping the banner records an
 * analytics action and opens a DetailDialog with the detail's map. onViewCreated records the
 * screen view.
 */
package net.welbevio.ratp.tourisme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.EventAdapter;
import net.welbevio.ratp.tourisme.helper.FbConstants;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Detail;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.util.FileUtils;
import net.welbevio.ratp.tourisme.widget.DetailDialog;

public class EventFragment extends VPMFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event, container, false);

        Bundle bundle = getArguments();
        List<Event> events;
        // When both keys are present, "bannerPOI" takes precedence over "bannerRI".
        if (bundle != null && (bundle.containsKey("bannerPOI") || bundle.containsKey("bannerRI"))) {
            if (bundle.containsKey("bannerPOI")) {
                events = DatabaseManager.getInstance(getActivity()).getBannerPOIEvents(bundle.getInt("bannerPOI"), Locale.getDefault());
            } else {
                events = DatabaseManager.getInstance(getActivity()).getBannerEvents(bundle.getInt("bannerRI"), Locale.getDefault());
            }
        } else {
            events = DatabaseManager.getInstance(getActivity()).getCurrentEvents(Locale.getDefault());
        }
        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        // The app files directory path is handed to EventAdapter together with the events.
        String canonicalPath = FileUtils.getFilesDir(MainApplication.get());
        listView.setAdapter(new EventAdapter(getActivity(), events, canonicalPath));

        final Detail detail = DatabaseManager.getInstance(getActivity()).getCurrentDetail(Locale.getDefault());
        // The banner stays hidden unless the detail exists and has both text and a map, since the
        // click handler needs the map.
        if (detail != null && detail.getText() != null && detail.getMap() != null) {
            View bannerDetail = rootView.findViewById(R.id.bannder_detail);
            bannerDetail.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.banner_textview)).setText(detail.getText().trim());
            bannerDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mFbTracker!= null){
                        mFbTracker.TrackAction(FbConstants.EVCONTG_MENU, FbConstants.EVACT_CLKPAGE, FbConstants.EVLBL_NEWS_TRAVAUX);
                    }

                    DetailDialog detailDialog = new DetailDialog(getActivity(), detail.getMap());
                    detailDialog.show();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFbTracker.TrackScreen(FbConstants.EVSCN_NEWS, FbConstants.EVCONTG_MENU);
    }
}
