/*
 * Holds one route as a total time, a highest zone number and an ordered list of ItinerarySegment
 * objects, and flattens them to a Parcel with the segments written as a typed list.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleItinerary implements Parcelable, Serializable {

    private static final long serialVersionUID = 9215134055937235452L;

    private int totalTime;
	
	private int zoneMax;

	private List<ItinerarySegment> segments = new ArrayList<ItinerarySegment>();


	public SimpleItinerary() {

	}

    /**
     * Reached only through CREATOR.
     */
    private SimpleItinerary(Parcel in) {
        readFromParcel(in);
    }

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getZoneMax() {
		return zoneMax;
	}

	public void setZoneMax(int zoneMax) {
		this.zoneMax = zoneMax;
	}

	public List<ItinerarySegment> getSegments() {
		return segments;
	}

	public void addSegment(ItinerarySegment segment) {
		this.segments.add(segment);
	}

	/**
	 * For a total of 42 and two segments this gives "Total time : 42 - [a] - [b]", using each
	 * segment's toString.
	 */
	public String toString() {
		String result = "Total time : " + totalTime;
		for (ItinerarySegment segment : segments) {
			result += " - [" + segment.toString() + "]";
		}
		return result;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalTime);
        dest.writeInt(zoneMax);
        // ItinerarySegment must be Parcelable; readFromParcel rebuilds the list at the same
        // position with ItinerarySegment.CREATOR.
        dest.writeTypedList(segments);
    }

    private void readFromParcel(Parcel source) {
        totalTime = source.readInt();
        zoneMax = source.readInt();
        source.readTypedList(segments, ItinerarySegment.CREATOR);
    }

    public static final Parcelable.Creator<SimpleItinerary> CREATOR = new Parcelable.Creator<SimpleItinerary>() {
        public SimpleItinerary createFromParcel(Parcel in) {
            return new SimpleItinerary(in);
        }

        public SimpleItinerary[] newArray(int size) {
            return new SimpleItinerary[size];
        }
    };
}
