package net.welbevio.ratp.tourisme.model;

import android.graphics.Point;

/**
 * A marker of an itinerary drawn on the schematic map, at a station's map pixel position and in
 * its line's colour.
 */
public class Pili {

    public enum PiliType {
        START,
        END,
        NORMAL,
        CONNECTION
    }

    /**
     * Markers are plain stops until the itinerary marks them otherwise.
     */
    private PiliType type = PiliType.NORMAL;
    private int color;
    private Point point;

    public Pili() {
    }

    public PiliType getType() {
        return type;
    }

    public void setType(PiliType type) {
        this.type = type;
    }

    /**
     * A colour int, not a resource id.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The point itself, not a copy: moving it moves the marker.
     */
    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
