package net.welbevio.ratp.tourisme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One POI of the audio guide index, keyed by POI id in POIAudioList: {"url": "...mp3", "version":
 * 3}. The version goes into the downloaded file's name, so a new version means a new download.
 * Serializable because POIAudioList parcels its map with writeSerializable.
 */
public class POIAudioItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("version")
    private int version;

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }
}
