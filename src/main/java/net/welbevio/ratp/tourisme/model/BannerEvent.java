package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "banner_events" entry, linking a banner to an event:
 * {"banner_id": 3, "event_id": 7}.
 */
public class BannerEvent {

    @SerializedName("banner_id")
    private int bannerId;

    @SerializedName("event_id")
    private int eventId;

    public int getBannerId() {
        return bannerId;
    }

    public int getEventId() {
        return eventId;
    }
}
