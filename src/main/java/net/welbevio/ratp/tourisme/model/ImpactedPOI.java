package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "impacted_pois" entry: {"id": 5, "poi_id": 101, "text1_id": 21,
 * "text2_id": 22}. poi_id is a tourism POI id; the two text ids name event_texts entries.
 */
public class ImpactedPOI {

    @SerializedName("id")
    private int id;

    @SerializedName("poi_id")
    private int poiId;

    @SerializedName("text1_id")
    private int text1Id;

    @SerializedName("text2_id")
    private int text2Id;

    public int getId() {
        return id;
    }

    public int getPoiId() {
        return poiId;
    }

    public int getText1Id() {
        return text1Id;
    }

    public int getText2Id() {
        return text2Id;
    }
}
