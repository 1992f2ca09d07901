package net.welbevio.ratp.tourisme.adapters.listener;

import java.util.ArrayList;

/**
 * Told by an adapter how its background fetch ended: with a non-empty data set, or with nothing.
 */
public interface OnDataFetchedListener<T> {

    void onDataFetched(ArrayList<T> dataSet);

    void onNoDataFetched();
}
