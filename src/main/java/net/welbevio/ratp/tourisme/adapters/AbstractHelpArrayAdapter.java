/*
 * Base list adapter whose rows come from the database on a background task. Subclasses implement
 * fetchDataInBackground, fetchData runs it off the main thread, and init fills the adapter on the
 * main thread and reports to the listener. Rows are display-only, since isEnabled returns false
 * for every position.
 */
package net.welbevio.ratp.tourisme.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.welbevio.ratp.tourisme.adapters.listener.OnDataFetchedListener;
import net.welbevio.ratp.tourisme.io.DatabaseManager;

public abstract class AbstractHelpArrayAdapter<T extends Parcelable> extends ArrayAdapter<T> {

    DatabaseManager mDbManager;

    private OnDataFetchedListener<T> mListener;

    AbstractHelpArrayAdapter(Context context, int resource, OnDataFetchedListener<T> listener) {
        super(context, resource);
        mListener = listener;
        mDbManager = DatabaseManager.getInstance(context);
    }

    /**
     * Replaces every current item with the given list. It is called from onPostExecute, but it can
     * also be called directly with data already in hand; the listener receives the same list.
     */
    public void init(ArrayList<T> data) {
        clear();

        for (T elem : data)
            super.add(elem);

        notifyDataSetChanged();

        if (mListener != null)
            mListener.onDataFetched(data);
    }

    public void fetchData() {
        new AsyncTask<Void, Void, ArrayList<T>>() {

            @Override
            protected ArrayList<T> doInBackground(Void... params) {
                return fetchDataInBackground(mDbManager);
            }

            @Override
            protected void onPostExecute(ArrayList<T> data) {
                super.onPostExecute(data);

                // A null or empty result skips init, so the items already shown stay as they are
                // and only onNoDataFetched fires.
                if (data == null || data.size() <= 0) {
                    if (mListener != null)
                        mListener.onNoDataFetched();

                    return;
                }

                init(data);
            }

        }.execute();
    }

    protected abstract ArrayList<T> fetchDataInBackground(DatabaseManager dbManager);

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
