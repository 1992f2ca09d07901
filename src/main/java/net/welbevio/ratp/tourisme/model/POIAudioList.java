/*
 * Holds the audio entries for points of interest in one language, mapped by Gson from the lang,
 * last_update and poi JSON keys, with the entries kept in a map keyed by string. It can also pass
 * between components as a Parcel, where the constructor reads the fields in the order
 * writeToParcel writes them.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class POIAudioList implements Parcelable {

    @Expose
    @SerializedName("lang")
    private String lang;
    @Expose
    @SerializedName("last_update")
    private long lastUpdate;
    @Expose
    @SerializedName("poi")
    private HashMap<String, POIAudioItem> poi;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setLastUpdate(Long last_update) {
        this.lastUpdate = last_update;
    }

    public HashMap<String, POIAudioItem> getPoi() {
        return poi;
    }

    public void setPoi(HashMap<String, POIAudioItem> poi) {
        this.poi = poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lang);
        dest.writeLong(this.lastUpdate);
        // The whole map is written with Java serialization, which needs every POIAudioItem value
        // to be Serializable or the write fails.
        dest.writeSerializable(this.poi);
    }

    protected POIAudioList(Parcel in) {
        this.lang = in.readString();
        this.lastUpdate = in.readLong();
        this.poi = (HashMap<String, POIAudioItem>) in.readSerializable();
    }

    public static final Creator<POIAudioList> CREATOR = new Creator<POIAudioList>() {
        @Override
        public POIAudioList createFromParcel(Parcel source) {
            return new POIAudioList(source);
        }

        @Override
        public POIAudioList[] newArray(int size) {
            return new POIAudioList[size];
        }
    };
}
