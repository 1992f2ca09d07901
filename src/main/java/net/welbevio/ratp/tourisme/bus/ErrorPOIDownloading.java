/*
 * Immutable message carrying the int id of a failed POI download.
 */
package net.welbevio.ratp.tourisme.bus;

public class ErrorPOIDownloading {

    public final int id;

    public ErrorPOIDownloading(int id) {this.id = id;}

}
