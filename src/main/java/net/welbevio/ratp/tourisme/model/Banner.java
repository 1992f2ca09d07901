package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "banners" entry of the messages document: {"id": 3, "text_id": 12}. text_id
 * names an event_texts entry.
 */
public class Banner {

    @SerializedName("id")
    private int id;

    @SerializedName("text_id")
    private int textId;

    public int getId() {
        return id;
    }

    public int getTextId() {
        return textId;
    }
}
