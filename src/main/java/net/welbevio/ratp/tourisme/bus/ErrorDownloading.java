/*
 * Immutable message carrying the int id of a failed download.
 */
package net.welbevio.ratp.tourisme.bus;

public class ErrorDownloading {

    public final int id;

    public ErrorDownloading(int id) {this.id = id;}

}
