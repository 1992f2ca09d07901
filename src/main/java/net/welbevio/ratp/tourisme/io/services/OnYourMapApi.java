/*
 * Declares three Retrofit POST endpoints for place search, nearest places and route directions.
 * Each one sends a single request object as the body and returns a typed Call that the caller must
 * execute or enqueue.
 */
package net.welbevio.ratp.tourisme.io.services;

import net.welbevio.ratp.tourisme.model.oym.DirectionRouteResponse;
import net.welbevio.ratp.tourisme.model.oym.PlaceNearestRequest;
import net.welbevio.ratp.tourisme.model.oym.PlaceNearestResponse;
import net.welbevio.ratp.tourisme.model.oym.PlaceSearchResponse;
import net.welbevio.ratp.tourisme.model.oym.RouteRequest;
import net.welbevio.ratp.tourisme.util.PlaceSearchRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OnYourMapApi {

    /**
     * The relative path resolves against the base URL of the Retrofit instance that builds this
     * interface.
     */
    @POST("place/search")
    Call<PlaceSearchResponse> getPlacesFromAddress(
            @Body PlaceSearchRequest placeSearchRequest);

    @POST("place/nearest")
    Call<PlaceNearestResponse> getNearestPlaces(@Body PlaceNearestRequest placeNearestRequest);

    @POST("route/directions")
    Call<DirectionRouteResponse> getDirections(@Body RouteRequest routeRequest);
}
