package net.welbevio.ratp.tourisme.model;

/**
 * A ride between two consecutive stop points of a line: duration in seconds and the direction id
 * the ride goes in.
 */
public class PointLink {

    private int pointFromId;
    private int pointToId;
    private int duration;
    private int direction;

    public PointLink() {
    }

    public int getPointFromId() {
        return pointFromId;
    }

    public void setPointFromId(int pointFromId) {
        this.pointFromId = pointFromId;
    }

    public int getPointToId() {
        return pointToId;
    }

    public void setPointToId(int pointToId) {
        this.pointToId = pointToId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
