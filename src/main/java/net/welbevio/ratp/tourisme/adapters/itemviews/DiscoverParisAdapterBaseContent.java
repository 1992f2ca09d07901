/*
 * Wraps one point of interest as a content row, passing the first position of its section up to
 * the base row.
 */
package net.welbevio.ratp.tourisme.adapters.itemviews;

import net.welbevio.ratp.tourisme.model.PointOfInterest;

public class DiscoverParisAdapterBaseContent extends DiscoverParisAdapterBaseRow {

    private PointOfInterest mPoi;

    public DiscoverParisAdapterBaseContent(int sectionFirstPosition, PointOfInterest poi) {
        super(sectionFirstPosition);
        mPoi = poi;
    }

    public PointOfInterest getPoi() {
        return mPoi;
    }
}
