package net.welbevio.ratp.tourisme.util;

import co.mirivex.geokitjava.Box;

/**
 * Body of OnYourMap's place/search (geocoding of a typed address), written by Gson as
 * {"address": "10 rue de Rivoli", "language": "en", "bounds": {"southwest": {..}, "northeast": {..}}}.
 * The bounds, when set, keep the results inside the area the application covers.
 */
public class PlaceSearchRequest {

    /* The address as the user typed it */
    private String address;
    /* Two-letter language code the place names are asked in */
    private String language;
    /* Area the results must lie in; null for no restriction */
    private Box bounds;

    public PlaceSearchRequest(String address, String language) {
        this.address = address;
        this.language = language;
    }

    public void setBounds(Box bounds) {
        this.bounds = bounds;
    }
}
