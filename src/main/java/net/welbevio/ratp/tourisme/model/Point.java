package net.welbevio.ratp.tourisme.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stop point: one line's platform at a station. Points are the nodes of the network graph and
 * are kept in the serialized Transports, hence Serializable.
 */
public class Point implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int lineId;
    private int stationId;
    private double latitude;
    private double longitude;
    private int zone;
    /**
     * Ids of the points reachable on foot from this one (the "link" table, from_id = this point).
     */
    private List<Integer> links = new ArrayList<>();

    public Point() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public List<Integer> getLinks() {
        return links;
    }

    public void addLink(int pointId) {
        links.add(pointId);
    }
}
