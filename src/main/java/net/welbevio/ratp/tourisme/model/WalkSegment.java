/*
 * Holds one walk leg as a polyline string, a duration int and a distance string, and can be passed
 * as a Parcelable or a Serializable.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalkSegment implements Parcelable, Serializable {

	/**
	 * Fixed at 1, so serialized forms stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String polyline;
	private int duration;
	private String distance;
	
	public WalkSegment() { }
	
	public WalkSegment(String polyline, int duration, String distance) {
		this.polyline = polyline;
		this.duration = duration;
		// Goes through setDistance while the other two fields are assigned directly; either way
		// the value is stored as given.
		this.setDistance(distance);
	}

    public WalkSegment(Parcel source) {
        readFromParcel(source);
    }

    public String getPolyline() {
		return polyline;
	}

	public void setPolyline(String polyline) {
		this.polyline = polyline;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(polyline);
		dest.writeInt(duration);
		dest.writeString(distance);
	}
	
	/**
	 * Reads polyline, duration and distance in the order writeToParcel writes them; distance stays
	 * a string with no unit parsing.
	 */
	private void readFromParcel(Parcel parcel) {
		polyline = parcel.readString();
		duration = parcel.readInt();
		distance = parcel.readString();
    }

    public static final Parcelable.Creator<WalkSegment> CREATOR = new Parcelable.Creator<WalkSegment>() {
        public WalkSegment createFromParcel(Parcel in) {
            return new WalkSegment(in);
        }

        public WalkSegment[] newArray(int size) {
            return new WalkSegment[size];
        }
    };

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

}
