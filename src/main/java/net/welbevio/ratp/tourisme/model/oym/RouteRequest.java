package net.welbevio.ratp.tourisme.model.oym;

import co.mirivex.geokitjava.LatLng;

/**
 * Body of route/directions, written by Gson as
 * {"start": {"lat": .., "lng": ..}, "end": {"lat": .., "lng": ..}, "transportMode": 0}.
 */
public class RouteRequest {

    private LatLng start;
    private LatLng end;
    /* Way of travelling the route is computed for; 0 is on foot */
    private int transportMode;

    public RouteRequest() {
    }

    public void setStart(LatLng start) {
        this.start = start;
    }

    public void setEnd(LatLng end) {
        this.end = end;
    }

    public void setTransportMode(int transportMode) {
        this.transportMode = transportMode;
    }
}
