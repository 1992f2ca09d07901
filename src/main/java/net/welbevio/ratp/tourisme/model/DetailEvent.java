/*
 * Gson-mapped link between a numeric detail id (JSON detail_id) and a string event id (JSON
 * event_id), with a no-argument constructor and plain accessors.
 */
package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

public class DetailEvent {

    @SerializedName("detail_id")
    private int detailId;

    @SerializedName("event_id")
    private String eventId;

    public DetailEvent() {
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
