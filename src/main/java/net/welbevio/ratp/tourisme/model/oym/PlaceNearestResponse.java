package net.welbevio.ratp.tourisme.model.oym;

import co.mirivex.geokitjava.WSResponse;

import net.welbevio.ratp.tourisme.geo.data.GoogleGeocodeResponse;

/**
 * Body of place/nearest: {"statusCode": "200", "data": [Result, ...]}, nearest place first. Each
 * result has the geocoding shape of GoogleGeocodeResponse.Result (formatted_address, types,
 * address_components, geometry.location), so Address.setShortAddress(address_components) can
 * read it.
 */
public class PlaceNearestResponse extends WSResponse<GoogleGeocodeResponse.Result[]> {

    /**
     * null when the body carried no "data"; empty when nothing lies near the position.
     */
    public GoogleGeocodeResponse.Result[] getData() {
        return data;
    }
}
