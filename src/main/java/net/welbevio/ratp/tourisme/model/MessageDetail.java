package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "details" entry: {"id": 1, "text_id": 20, "map": "detail_map.png"}. map is
 * the name of an asset file shown by the detail dialog.
 */
public class MessageDetail {

    @SerializedName("id")
    private int id;

    @SerializedName("text_id")
    private int textId;

    @SerializedName("map")
    private String map;

    public int getId() {
        return id;
    }

    public int getTextId() {
        return textId;
    }

    public String getMap() {
        return map;
    }
}
