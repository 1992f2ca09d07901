/*
 * Immutable message holding one private int id, fixed at construction.
 */
package net.welbevio.ratp.tourisme.bus;

public class POIDownloadingToPOIDetail {

    private final int id;

    public POIDownloadingToPOIDetail(int id) {this.id = id;}

}
