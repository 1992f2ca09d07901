package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "news" entry: {"id": 2, "title_id": 30, "description_id": 31, "icon":
 * "news_icon.png", "priority": 1}. A lower priority value is shown first.
 */
public class MessageNews {

    @SerializedName("id")
    private int id;

    @SerializedName("title_id")
    private int titleId;

    @SerializedName("description_id")
    private int descriptionId;

    @SerializedName("icon")
    private String icon;

    @SerializedName("priority")
    private int priority;

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public String getIcon() {
        return icon;
    }

    public int getPriority() {
        return priority;
    }
}
