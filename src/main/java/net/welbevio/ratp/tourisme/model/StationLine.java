package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * A line serving a station. Gson fills station_id and line_id from the "station_lines" entries of
 * the messages document, e.g. {"station_id": 1975, "line_id": 14}; the line name is only set by
 * the constructor, for itinerary segments matched against those entries.
 */
public class StationLine {

    @SerializedName("station_id")
    private int stationId;

    @SerializedName("line_id")
    private int lineId;

    private transient String lineName;

    public StationLine(int stationId, int lineId, String lineName) {
        this.stationId = stationId;
        this.lineId = lineId;
        this.lineName = lineName;
    }

    public int getStationId() {
        return stationId;
    }

    public int getLineId() {
        return lineId;
    }

    /**
     * null for an entry read from the messages document.
     */
    public String getLineName() {
        return lineName;
    }
}
