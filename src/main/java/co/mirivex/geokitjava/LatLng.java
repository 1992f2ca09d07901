package co.mirivex.geokitjava;

import java.io.Serializable;

/**
 * A WGS84 position in decimal degrees. The field names are the JSON property names, e.g.
 * {"lat": 48.8584, "lng": 2.2945}.
 */
public class LatLng
        implements Serializable
{
    private static final long serialVersionUID = 6315148862351291466L;
    public double lat;
    public double lng;

    public LatLng()
    {
    }

    public LatLng(double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
    }
}
