/*
 * Immutable message carrying the int id of a POI download in progress.
 */
package net.welbevio.ratp.tourisme.bus;

public class POIDownloading {

    public final int id;

    public POIDownloading(int id) {this.id = id;}

}
