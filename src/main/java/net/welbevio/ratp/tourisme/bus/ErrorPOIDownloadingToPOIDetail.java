/*
 * Package-private immutable message holding one private int id, fixed at construction.
 */
package net.welbevio.ratp.tourisme.bus;

class ErrorPOIDownloadingToPOIDetail {

    private final int id;

    public ErrorPOIDownloadingToPOIDetail(int id) {this.id = id;}
}
