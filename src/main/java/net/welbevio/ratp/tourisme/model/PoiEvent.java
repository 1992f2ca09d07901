/*
 * Links an event, by its string id, to the integer id of the point of interest it affects, mapped
 * by Gson from event_id and impacted_poi_id.
 */
package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

public class PoiEvent {

    @SerializedName("impacted_poi_id")
    private int impactedPoiId;

    @SerializedName("event_id")
    private String eventId;

    public int getImpactedPoiId() {
        return impactedPoiId;
    }

    public void setImpactedPoiId(int impactedPoiId) {
        this.impactedPoiId = impactedPoiId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
