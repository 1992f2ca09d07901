/*
 * Models one ride in an itinerary: a line (group, id, name), a direction, a duration and the
 * ordered stations it passes. toString reads the first station as the origin and the last as the
 * destination. Instances can travel as Android Parcels or through Java serialization. The Parcel
 * path writes and reads the fields in one fixed order, which writeToParcel and readFromParcel must
 * keep in step.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used to handle each itinerary segment
 */
public class ItinerarySegment implements Parcelable, Serializable {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -4643984937391109241L;
    private Integer groupOfLinesId;
    private Integer lineId;
    private String lineName;
    private Integer directionId;
    private int segmentTime;
    /**
     * Created by the field initializer, which runs before any constructor body, so readFromParcel
     * can append into it without a null check.
     */
    private List<Station> stations = new ArrayList<>();

    public ItinerarySegment() {
    }

    /**
     * Maps the group id to a mode label: 1 metro, 2 rer, 3 sncf, 4 tram. A null id or any other
     * id, such as 5, falls through to an empty string.
     */
    public String getMode() {
        if(groupOfLinesId != null) {
            switch (groupOfLinesId) {
                case 1:
                    return "metro";
                case 2:
                    return "rer";
                case 3:
                    return "sncf";
                case 4:
                    return "tram";
            }
        }
        return "";
    }

    public Integer getGroupOfLinesId() {
        return groupOfLinesId;
    }

    public void setGroupOfLinesId(Integer idGroupOfLines) {
        this.groupOfLinesId = idGroupOfLines;
    }

    public Integer getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLine(Integer lineId, String lineName) {
        this.lineId = lineId;
        this.lineName = lineName;
    }

    public Integer getDirectionId() {
        return directionId;
    }

    public void setDirectionId(Integer directionId) {
        this.directionId = directionId;
    }

    public int getSegmentTime() {
        return segmentTime;
    }

    public void setSegmentTime(int segmentTime) {
        this.segmentTime = segmentTime;
    }

    public List<Station> getStations() {
        return stations;
    }

    /**
     * Rebuilds the list when it is null before appending; duplicate and null stations are appended
     * as given.
     */
    public void addStation(Station station) {
        if(this.stations==null){
            this.stations = new ArrayList<>();
        }
        this.stations.add(station);
    }

    /**
     * Takes the first and last stations' names as from and to. An empty or null list prints "null"
     * for both, and a single station prints its name twice.
     */
    public String toString() {
        return "line : " + (lineName == null ? "null" : lineName) + " - direction : " + (directionId == null ? "null" : directionId) + " - time : " + segmentTime + " - from : " + ((stations != null && stations.size() > 0) ? stations.get(0).getName() : "null") + " - to : " + (stations != null && stations.size() > 0 ? stations.get(stations.size() - 1).getName() : "null");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Integers go through writeValue so a null survives the round trip; segmentTime
        // is a primitive and uses writeInt.
        dest.writeValue(this.groupOfLinesId);
        dest.writeValue(this.lineId);
        dest.writeString(this.lineName);
        dest.writeValue(this.directionId);
        dest.writeInt(this.segmentTime);
        dest.writeTypedList(this.stations);
    }

    public static final Parcelable.Creator<ItinerarySegment> CREATOR = new Parcelable.Creator<ItinerarySegment>() {
        public ItinerarySegment createFromParcel(Parcel source) {
            return new ItinerarySegment(source);
        }

        public ItinerarySegment[] newArray(int size) {
            return new ItinerarySegment[size];
        }
    };

    private void readFromParcel(Parcel in) {
        this.groupOfLinesId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lineId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lineName = in.readString();
        this.directionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.segmentTime = in.readInt();
        // Appends into the list built by the field initializer, using Station.CREATOR to rebuild
        // each element.
        in.readTypedList(this.stations, Station.CREATOR);
    }

    private ItinerarySegment(Parcel in) {
        readFromParcel(in);
    }
}
