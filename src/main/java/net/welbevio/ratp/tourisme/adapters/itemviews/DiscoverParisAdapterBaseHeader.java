/*
 * Header row of a section, carrying its title and the position where that section's rows begin.
 */
package net.welbevio.ratp.tourisme.adapters.itemviews;

public class DiscoverParisAdapterBaseHeader extends DiscoverParisAdapterBaseRow {

    private String mTitle;

    public DiscoverParisAdapterBaseHeader(int sectionFirstPosition, String title) {
        super(sectionFirstPosition);
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
