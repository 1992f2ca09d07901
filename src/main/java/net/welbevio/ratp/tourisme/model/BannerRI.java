package net.welbevio.ratp.tourisme.model;

import java.util.List;

/**
 * Banner shown under an itinerary result ("RI") when one of its lines is disrupted, with the
 * events behind it.
 */
public class BannerRI {

    private int id;
    private String text;
    private List<Event> events;

    public BannerRI() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
