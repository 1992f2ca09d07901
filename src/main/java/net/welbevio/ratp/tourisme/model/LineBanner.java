package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one "line_banners" entry, linking a line to a banner: {"line_id": 14,
 * "banner_id": 3}.
 */
public class LineBanner {

    @SerializedName("line_id")
    private int lineId;

    @SerializedName("banner_id")
    private int bannerId;

    public int getLineId() {
        return lineId;
    }

    public int getBannerId() {
        return bannerId;
    }
}
