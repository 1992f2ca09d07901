package net.welbevio.ratp.tourisme.model.oym;

import co.mirivex.geokitjava.WSResponse;

/**
 * Body of route/directions: {"statusCode": "200", "data": {RouteResponse}}. Gson resolves the
 * type of the inherited data field to RouteResponse through this subclass.
 */
public class DirectionRouteResponse extends WSResponse<RouteResponse> {

    /**
     * null when the body carried no "data".
     */
    public RouteResponse getData() {
        return data;
    }
}
