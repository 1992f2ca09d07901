package net.welbevio.ratp.tourisme.geo.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Objets contenant les donnee d'une reponse de geocodage provenant
 * d'une requete HTTP a googleApi.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GoogleGeocodeResponse {
    /**
     * Status de la reponse de la requete (bien utile quand il y a une erreur).
     */
    public StatusCode status;
    /**
     * Liste d'adresse possible correspond a l'adresse entree dans la requete.
     */
    public Result results[];

    /**
     * Possible status codes.
     */
    public enum StatusCode {
        /** indicates that no errors occurred; the address was successfully parsed and at least
         * one geocode was returned. */
    	OK,
        /** indicates that the geocode was successful but returned no results. This may occur if
         * the geocoder was passed a non-existent address. (Also occurs with reverse geocodes if
         * the latitude/longitude provided is in an ocean) */
    	ZERO_RESULTS,
        /** indicates that you are over your quota. */
    	OVER_QUERY_LIMIT,
        /** indicates that your request was denied. */
    	REQUEST_DENIED,
        /** generally indicates that the query (address or latlng) is missing. */
    	INVALID_REQUEST,
        /** indicates that the request could not be processed due to a server error. The request
         * may succeed if you try again. */
    	UNKNOWN_ERROR,
    };

    /**
     * Informations de localisation.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Result {
        /** formatted address */
        public String formatted_address;
        /** types */
        public String[] types;
        /** Address parts */
        public AddressComponent[] address_components;
        /** Geometry information for this result */
        public Geometry geometry;

    }
    /**
     * Informations complementaires sur la localisation.
     */
    public static class Geometry {
        /** bounds */
        public Bounds bounds;

        /** location */
        public Location location;

        /** location_type*/
        public String location_type;

        /** viewport */
        public Bounds viewport;
    }

    /**
     * Infos du point.
     */
    public static class AddressComponent {
        /** long_name */
        public String long_name;
        /** short_name */
        public String short_name;
        /** types */
        public String[] types;
    }

    /**
     * Bords d'une surface.
     */
    public static class Bounds {
        /** Northeast corner */
        public Location northeast;
        /** SouthWest corner */
        public Location southwest;
    }
    
    /**
     * La localisation.
     */
    public static class Location {
        /** latitude. */
        public String lat;
        /** longitude. */
        public String lng;
    }
}
