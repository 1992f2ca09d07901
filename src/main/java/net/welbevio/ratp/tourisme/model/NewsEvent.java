package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "news_events" entry, linking a news item to an event: {"news_id": 2,
 * "event_id": 7}.
 */
public class NewsEvent {

    @SerializedName("news_id")
    private int newsId;

    @SerializedName("event_id")
    private int eventId;

    public int getNewsId() {
        return newsId;
    }

    public int getEventId() {
        return eventId;
    }
}
