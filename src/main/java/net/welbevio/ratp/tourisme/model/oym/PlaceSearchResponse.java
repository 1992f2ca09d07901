package net.welbevio.ratp.tourisme.model.oym;

import co.mirivex.geokitjava.WSResponse;

import net.welbevio.ratp.tourisme.geo.data.GoogleGeocodeResponse;

/**
 * Body of place/search (geocoding of a typed address): {"statusCode": "200", "data": [Result,
 * ...]}, best match first. Each result has the shape of GoogleGeocodeResponse.Result, e.g.
 * {"formatted_address": "10 Rue de Rivoli, 75004 Paris", "types": ["street_address"],
 * "address_components": [{"long_name": "10", "short_name": "10", "types": ["street_number"]}, ...],
 * "geometry": {"location": {"lat": "48.8555", "lng": "2.3589"}}}.
 */
public class PlaceSearchResponse extends WSResponse<GoogleGeocodeResponse.Result[]> {

    /**
     * null when the body carried no "data"; empty when the address matched nothing.
     */
    public GoogleGeocodeResponse.Result[] getData() {
        return data;
    }
}
