/*
 * Shows a titled list inside a shared layout, starting with a spinner and switching to the list or
 * to a no-data message once the adapter reports back through OnDataFetchedListener. A subclass
 * builds the view through onCreateView, then calls setAdapter and setViewTitle. onActivityCreated
 * then fills the adapter from the held data set, from a saved bundle taken under the same locale,
 * or by asking the adapter to fetch. The fetched list is kept in mDataSet so it survives view
 * recreation and can be written to the saved state, and a locale change clears it so fresh data is
 * fetched.
 */
package net.welbevio.ratp.tourisme;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import net.welbevio.ratp.tourisme.abstracts.VPMFragment;
import net.welbevio.ratp.tourisme.adapters.AbstractHelpArrayAdapter;
import net.welbevio.ratp.tourisme.adapters.listener.OnDataFetchedListener;

public class HelpSubFragment<T extends Parcelable> extends VPMFragment implements OnDataFetchedListener<T> {

    /**
     * Bundle keys: the data set and the locale string it was fetched under are saved together, so
     * a restore can be refused after a language change.
     */
    private static final String BUNDLE_DATASET = "net.welbevio.ratp.tourisme.HelpSubFragment.BUNDLE_DATASET";
    private static final String BUNDLE_LOCALE = "net.welbevio.ratp.tourisme.HelpSubFragment.BUNDLE_LOCALE";

    private AbstractHelpArrayAdapter<T> mAdapter;
    private ListView                    mListView;
    private TextView                    mNoDataTextView;
    private View                        mMainLayout;
    private TextView                    mTitleView;
    private ProgressBar                 mProgressBar;
    /**
     * Last list reported by onDataFetched; null means nothing is held yet or the locale changed,
     * which makes onActivityCreated fetch again.
     */
    private ArrayList<T>                mDataSet;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help_sub, container, false);

        // we get the title view
        mTitleView = (TextView) view.findViewById(R.id.textViewTitle);

        // and the list view
        mListView = (ListView) view.findViewById(R.id.listView1);

        // and the main layout
        mMainLayout = view.findViewById(R.id.help_main_view);

        mNoDataTextView = (TextView) view.findViewById(R.id.no_data_text);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The bar starts visible and the list layout hidden, so the screen shows loading until
        // onDataFetched or onNoDataFetched switches the views.
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);

        mMainLayout.setVisibility(View.GONE);

        return view;
    }

    /**
     * Sets the adapter if created in a child class
     * @param adapter The adapter to use with the list view.
     */
    void setAdapter( AbstractHelpArrayAdapter<T> adapter ){
        // Must be called after onCreateView has run, since mListView is only assigned there, and
        // before onActivityCreated, which calls init or fetchData on mAdapter.
        mAdapter = adapter;
        mListView.setAdapter( mAdapter );
    }

    void setViewTitle( String title ){

        // Ignores the call when the view has not been created yet or the title is null, leaving
        // the layout's own text.
        if( mTitleView != null && title != null )
            mTitleView.setText( title );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        super.onViewCreated( view, savedInstanceState );
        checkIfLocaleChanged();
    }

    /**
     * Checks if the locale changed since the last time.
     * If it changed, clears the data set so that it can be
     * downloaded again.
     */
    private void checkIfLocaleChanged(){

        // mLocale stays null on the first view creation, so the data set can only be dropped once
        // an earlier creation has recorded a locale that differs from the current default.
        if( mLocale != null && mLocale != Locale.getDefault() )
            mDataSet = null;

        mLocale = Locale.getDefault();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {

        // Three sources in order: the list kept in memory, then a saved list whose locale string
        // matches the current one (for example both "fr_FR"), otherwise a fresh fetch whose result
        // arrives through onDataFetched or onNoDataFetched.
        super.onActivityCreated(savedInstanceState);

        // we init the list view
        if( mDataSet != null )
            mAdapter.init( mDataSet );

        else if( savedInstanceState != null && savedInstanceState.containsKey( BUNDLE_DATASET )
                 && Locale.getDefault().toString().equals( savedInstanceState.getString( BUNDLE_LOCALE ) ) ){

            // Restoring also refills mDataSet, so a later save writes the list again without a new
            // fetch.
            mDataSet = savedInstanceState.getParcelableArrayList( BUNDLE_DATASET );
            mAdapter.init( mDataSet );
        }
        else
            mAdapter.fetchData();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {

        // Nothing is saved while no list is held, so a restore after an empty or pending fetch
        // falls through to fetchData.
        if( mDataSet != null ) {
            outState.putParcelableArrayList( BUNDLE_DATASET, mDataSet );
            outState.putString( BUNDLE_LOCALE, Locale.getDefault().toString() );
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the loading in progress bar
     * and make sure the layout is visible.
     */
    private void removeLoadingInProgress(){

        mMainLayout.setVisibility( View.VISIBLE );
        mProgressBar.setVisibility( View.GONE );
        mNoDataTextView.setVisibility( View.GONE );
    }

    /**
     * Displays the no data text, hides the progress bar
     * and make sure the layout is not visible.
     */
    private void showNoData(){

        mMainLayout.setVisibility( View.GONE );
        mProgressBar.setVisibility( View.GONE );
        mNoDataTextView.setVisibility( View.VISIBLE );
    }

    @Override
    public void onDataFetched( ArrayList<T> dataSet ) {

        // Keeping the list is what lets onActivityCreated and onSaveInstanceState reuse it.
        mDataSet = dataSet;
        removeLoadingInProgress();
    }

    @Override
    public void onNoDataFetched() {
        // Hides both the spinner and the list; mDataSet is left unchanged, so the next activity
        // creation fetches again if it was null.
        showNoData();
    }
}
