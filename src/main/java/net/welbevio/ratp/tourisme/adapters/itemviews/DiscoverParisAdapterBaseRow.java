/*
 * Base for header and content rows, storing the adapter position where their section starts.
 */
package net.welbevio.ratp.tourisme.adapters.itemviews;

public class DiscoverParisAdapterBaseRow {

    public int sectionFirstPosition;

    DiscoverParisAdapterBaseRow(int sectionFirstPosition) {
        this.sectionFirstPosition = sectionFirstPosition;
    }
}
