/*
 * Immutable message holding one int id, kept private and fixed at construction.
 */
package net.welbevio.ratp.tourisme.bus;

public class ErrorDownloadingToPOIDetail {

    private final int id;

    public ErrorDownloadingToPOIDetail(int id) {this.id = id;}
}
