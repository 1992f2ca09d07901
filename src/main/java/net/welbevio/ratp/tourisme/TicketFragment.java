/*
 * Shows the list of tourist tickets in a RecyclerView, with a progress bar while loading and a
 * text view when nothing is available. The loaded list is cached in mTickets, saved with the
 * current locale string on state save, and reused only while the locale stays the same. Otherwise
 * the adapter fetches the data again and reports back through onDataFetched or onNoDataFetched.
 * Tapping a ticket posts a TicketDetailsFragment to MainActivity's handler.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.TicketRecyclerAdapter;
import net.welbevio.ratp.tourisme.adapters.models.BaseTicketModel;

/**
 * Tourist tickets main list
 */
public class TicketFragment extends VPMFragment implements TicketRecyclerAdapter.OnDataFetchedListener, TicketRecyclerAdapter.OnTicketClickListener {
    // Bundle constant
    private static final String BUNDLE_TICKETS = "net.welbevio.ratp.tourisme.TicketFragment.BUNDLE_TICKETS";
    /**
     * The locale string saved with the list lets a restore be rejected when the language changed
     * in between.
     */
    private static final String BUNDLE_LOCALE = "net.welbevio.ratp.tourisme.TicketFragment.BUNDLE_LOCALE";

    /**
     * Set by onDataFetched; null means the next onActivityCreated must restore or fetch the list.
     */
    private ArrayList<BaseTicketModel>  mTickets;
    private RecyclerView                mListTickets;
    private ProgressBar                 mProgressBar;
    private TextView                    mNoDataTextView;
    private TicketRecyclerAdapter       mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);

        mListTickets = (RecyclerView) view.findViewById(R.id.tickets_recyclerview);
        mNoDataTextView = (TextView) view.findViewById(R.id.ticket_no_data);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ticket_progressbar);
        mProgressBar.setIndeterminate(true);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);

        mAdapter = new TicketRecyclerAdapter(getContext(), this, this);
        mListTickets.setLayoutManager(new LinearLayoutManager(getContext()));
        mListTickets.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before onActivityCreated, so clearing mTickets here forces the reload there.
        checkIfLocaleChanged();
    }

    private void checkIfLocaleChanged()
    {
        // If selected locale is not equal to last valid locale, perform a full reload
        // (useful to recreate the list of tickets and all sub entities with right translation)
        if(mLocale != null && mLocale != Locale.getDefault()) {
            // Dropping the cached list makes onActivityCreated skip the in-memory copy and rebuild
            // the translated entries.
            mTickets = null;
        }
        mLocale = Locale.getDefault();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Source order: the in-memory list first, then saved state whose locale matches the
        // current one (for example, saved under "fr_FR" and restored under "fr_FR"), and otherwise
        // a fresh fetch.
        if(mTickets != null) {
            mAdapter.init(mTickets);
        } else if(savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_TICKETS)
                && Locale.getDefault().toString().equals(savedInstanceState.getString(BUNDLE_LOCALE))) {
            mTickets = savedInstanceState.getParcelableArrayList(BUNDLE_TICKETS);
            mAdapter.init(mTickets);
        } else {
            // The results arrive later through onDataFetched or onNoDataFetched, because this
            // fragment was passed to the adapter as its listener.
            mAdapter.fetchData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // State is saved only when a list was loaded, so a restore before the first fetch finishes
        // falls back to fetching again.
        if(mTickets != null) {
            outState.putParcelableArrayList(BUNDLE_TICKETS, mTickets);
            outState.putString(BUNDLE_LOCALE, Locale.getDefault().toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Remove loading animation in progress when fetched has succeeded
     */
    private void removeLoadingInProgress()
    {
        mListTickets.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mNoDataTextView.setVisibility(View.GONE);
    }

    private void showNoData() {
        mListTickets.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mNoDataTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataFetched(ArrayList<BaseTicketModel> dailyTicketsList) {
        // Keeping the list allows later recreations and state saves to avoid a new fetch.
        mTickets = dailyTicketsList;
        removeLoadingInProgress();
    }

    @Override
    public void onNoDataFetched() {
        // Nothing is stored, so mTickets stays null and the next creation fetches again.
        showNoData();
    }

    @Override
    public void onTicketClick(int ticketId) {
        // Switch to ticket details
        Fragment newfragment = new TicketDetailsFragment();
        Bundle bdl = new Bundle();
        // The ticket id is passed in the same message format the form screen uses: the fragment as
        // msg.obj, with what and arg1 both 0.
        bdl.putInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID", ticketId);
        newfragment.setArguments(bdl);

        Message msg = new Message();
        msg.obj = newfragment;
        msg.arg1 = 0;
        msg.what = 0;
        (((MainActivity) getActivity()).getHandler()).sendMessage(msg);
    }
}
