/*
 * Immutable message carrying the int id of a completed POI download.
 */
package net.welbevio.ratp.tourisme.bus;

public class POIDownloaded {

    public final int id;

    public POIDownloaded(int id) {this.id = id;}

}
