/*
 * Serializable and Parcelable pair of start and end time strings, with time format patterns and a
 * check that both ends are filled in.
 */
package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DaySlot implements Parcelable, Serializable {
	private static final long						serialVersionUID	= 1L;

	/**
	 * Patterns in SimpleDateFormat syntax: FORMAT is 24-hour, FORMAT_EN is 12-hour with an AM/PM
	 * marker.
	 */
	public static final String						FORMAT				= "HH:mm";
	public static final String						FORMAT_EN			= "h:mm a";

	public static final Parcelable.Creator<DaySlot> CREATOR				= new Parcelable.Creator<DaySlot>() {
																			@Override
																			public DaySlot createFromParcel(Parcel in) {
																				return new DaySlot(in);
																			}

																			@Override
																			public DaySlot[] newArray(int size) {
																				return new DaySlot[size];
																			}
																		};

	public String													start;
	public String													end;

	/**
	 * Reads start then end, the same order writeToParcel writes them. This is the only
	 * constructor, and it takes a Parcel.
	 */
	private DaySlot(Parcel parcelIn) {
		start = parcelIn.readString();
		end = parcelIn.readString();
	}

	/**
	 * Return true if contains good slots
	 */
	public boolean hasSlots() {
		// Example: start "09:00" with end "" gives false, as does either value being null.
		return start != null && end != null && !start.isEmpty() && !end.isEmpty();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(start);
		dest.writeString(end);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
