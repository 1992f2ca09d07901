package net.welbevio.ratp.tourisme.model;

import java.util.List;

/**
 * Banner shown on a tourism POI when events affect it: two lines of text and the events behind
 * them.
 */
public class BannerPOI {

    private int id;
    private String text1;
    private String text2;
    private List<Event> events;

    public BannerPOI() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    /**
     * Events come ordered by priority, most important (lowest value) first.
     */
    public void setEvents(List<Event> events) {
        this.events = events;
    }

    /**
     * The banner takes the type of its most important event, its first one. null without events.
     */
    public Event.EventType getType() {
        if (events == null || events.isEmpty()) {
            return null;
        }
        return events.get(0).getType();
    }
}
