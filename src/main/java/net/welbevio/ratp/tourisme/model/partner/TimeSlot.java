/*
 * Weekly opening schedule with one DaySlot list per day. The lists are parcelled in
 * Monday-to-Sunday order and read back in that same order. hasSlots reports whether any day has at
 * least one entry.
 */
package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class TimeSlot implements Parcelable, Serializable {
	private static final long					serialVersionUID	= 1L;

	public static final Parcelable.Creator<TimeSlot> CREATOR 			= new Parcelable.Creator<TimeSlot>() {
																			@Override
																			public TimeSlot createFromParcel(Parcel in) {
																				return new TimeSlot(in);
																			}
	
																			@Override
																			public TimeSlot[] newArray(int size) {
																				return new TimeSlot[size];
																			}
																		};
	/**
	 * FORMAT pairs an abbreviated weekday with 24-hour time; FORMAT_DATE is the full weekday name
	 * followed by a space.
	 */
	public static final String				FORMAT				= "EEE HH:mm";
	public static final String				FORMAT_DATE			= "EEEE ";

	public List<DaySlot>							Mon;
	public List<DaySlot>							Tue;
	public List<DaySlot>							Wed;
	public List<DaySlot>							Thu;
	public List<DaySlot>							Fri;
	public List<DaySlot>							Sat;
	public List<DaySlot>							Sun;

	/**
	 * Reads the seven lists in the order writeToParcel writes them; a day written as null comes
	 * back null.
	 */
	TimeSlot(Parcel parcelIn) {
		Mon = parcelIn.createTypedArrayList(DaySlot.CREATOR);
		Tue = parcelIn.createTypedArrayList(DaySlot.CREATOR);
		Wed = parcelIn.createTypedArrayList(DaySlot.CREATOR);
		Thu = parcelIn.createTypedArrayList(DaySlot.CREATOR);
		Fri = parcelIn.createTypedArrayList(DaySlot.CREATOR);
		Sat = parcelIn.createTypedArrayList(DaySlot.CREATOR);
		Sun = parcelIn.createTypedArrayList(DaySlot.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Mon);
		dest.writeTypedList(Tue);
		dest.writeTypedList(Wed);
		dest.writeTypedList(Thu);
		dest.writeTypedList(Fri);
		dest.writeTypedList(Sat);
		dest.writeTypedList(Sun);
	}

	/**
	 * Return true if contains good slots
	 */
	public boolean hasSlots() {
		// Stops at the first non-empty day; e.g. Mon empty, Tue null and Wed with one slot gives
		// true. It counts list entries only and does not call DaySlot.hasSlots, so one slot with
		// empty times still counts.
		boolean hasSlots = false;
		if (Mon != null && Mon.size() > 0) {
			hasSlots = true;
		} else if (Tue != null && Tue.size() > 0) {
			hasSlots = true;
		} else if (Wed != null && Wed.size() > 0) {
			hasSlots = true;
		} else if (Thu != null && Thu.size() > 0) {
			hasSlots = true;
		} else if (Fri != null && Fri.size() > 0) {
			hasSlots = true;
		} else if (Sat != null && Sat.size() > 0) {
			hasSlots = true;
		} else if (Sun != null && Sun.size() > 0) {
			hasSlots = true;
		}
		return hasSlots;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
