package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "events" entry of the messages document:
 * {"id": 7, "start_date": "2024-05-01 05:00:00", "end_date": "2024-06-30 23:59:00",
 * "title_id": 10, "description_id": 11, "note_id": 12, "note_label_id": 13, "type": 1,
 * "priority": 1, "icon": "works.png", "image": "works_map.png"}.
 * Dates stay as the JSON text, since the database compares them as "yyyy-MM-dd HH:mm:ss" strings.
 * type is an Event.EventType value; the *_id fields name event_texts entries.
 */
public class EventMessage {

    @SerializedName("id")
    private int id;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("title_id")
    private int titleId;

    @SerializedName("description_id")
    private int descriptionId;

    @SerializedName("note_id")
    private int noteId;

    @SerializedName("note_label_id")
    private int noteLabelId;

    @SerializedName("type")
    private int type;

    @SerializedName("priority")
    private int priority;

    @SerializedName("icon")
    private String icon;

    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getNoteId() {
        return noteId;
    }

    public int getNoteLabelId() {
        return noteLabelId;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }
}
