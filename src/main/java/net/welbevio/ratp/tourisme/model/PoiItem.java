/*
 * Pairs a point of interest with its screen position and a square touch zone around that position.
 */
package net.welbevio.ratp.tourisme.model;

import android.graphics.Rect;

public class PoiItem {
    private PointOfInterest poi;
    private android.graphics.Point position ;
    private Rect zoneRect ;

    public PoiItem(PointOfInterest poi, android.graphics.Point position, final int marginErrorScreenTouch){
        this.poi = poi ;
        this.position = position ;
        // The zone spans the margin on each side of the point, so position (100, 50) with margin
        // 20 gives Rect(80, 30, 120, 70). A later setPosition does not move the zone.
        this.zoneRect = new Rect(position.x - marginErrorScreenTouch, position.y - marginErrorScreenTouch, position.x + marginErrorScreenTouch, position.y + marginErrorScreenTouch);
    }
    public PointOfInterest getPoi() {
        return poi;
    }

    public void setPoi(PointOfInterest poi) {
        this.poi = poi;
    }

    public android.graphics.Point getPosition() {
        return position;
    }

    public void setPosition(android.graphics.Point position) {
        this.position = position;
    }

    public Rect getZoneRect() {
        return zoneRect;
    }

    public void setZoneRect(Rect zoneRect) {
        this.zoneRect = zoneRect;
    }

}
