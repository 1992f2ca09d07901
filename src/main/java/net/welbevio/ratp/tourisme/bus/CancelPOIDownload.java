/*
 * Message naming the PoiTourism whose download is to be cancelled, held in a public mutable field.
 */
package net.welbevio.ratp.tourisme.bus;

import net.welbevio.ratp.tourisme.model.PoiTourism;

public class CancelPOIDownload {
    public PoiTourism poiTourism;

    public CancelPOIDownload (PoiTourism poiTourism) {
        this.poiTourism = poiTourism;
    }
}
