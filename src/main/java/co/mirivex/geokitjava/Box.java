package co.mirivex.geokitjava;

import java.io.Serializable;

/**
 * A bounding box given by its south-west and north-east corners, e.g.
 * {"southwest": {"lat": 48.85, "lng": 2.29}, "northeast": {"lat": 48.87, "lng": 2.35}}.
 */
public class Box
        implements Serializable
{
    private static final long serialVersionUID = -3719360253012385442L;
    public LatLng southwest;
    public LatLng northeast;
}
