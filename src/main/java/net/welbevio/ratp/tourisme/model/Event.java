package net.welbevio.ratp.tourisme.model;

import java.util.Date;

/**
 * A disruption or information message, as read from the database. Texts are already translated
 * into the requested language; icon and image are file names in the messages' asset folder.
 */
public class Event {

    /**
     * Kind of event, stored as an int in the "type" column (and the "type" of the messages
     * document): 0 information, 1 works.
     */
    public enum EventType {
        INFORMATION(0),
        TRAVAUX(1);

        private final int mValue;

        EventType(int value) {
            mValue = value;
        }

        /**
         * Returns the type stored as the given value, or null for a value no type has.
         */
        public static EventType fromValue(int value) {
            for (EventType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private int id;
    private String title;
    private String description;
    private String note;
    private String noteLabel;
    private Date startDate;
    private Date endDate;
    private EventType type;
    private int priority;
    private String icon;
    private String image;

    public Event() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteLabel() {
        return noteLabel;
    }

    public void setNoteLabel(String noteLabel) {
        this.noteLabel = noteLabel;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * null when the row had no type or an unknown one.
     */
    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
