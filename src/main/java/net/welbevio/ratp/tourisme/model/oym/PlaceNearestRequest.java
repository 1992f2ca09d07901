package net.welbevio.ratp.tourisme.model.oym;

import co.mirivex.geokitjava.LatLng;

/**
 * Body of place/nearest (reverse geocoding), written by Gson as
 * {"location": {"lat": .., "lng": ..}}.
 */
public class PlaceNearestRequest {

    private LatLng location;

    public PlaceNearestRequest(LatLng location) {
        this.location = location;
    }
}
