/*
 * Parcelable and Serializable station entry: a station name, its position and a TransportLine
 * holding line names per network.
 */
package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Transport implements Parcelable, Serializable {
	private static final long							serialVersionUID	= 1L;
	public static final Parcelable.Creator<Transport>	CREATOR				= new Parcelable.Creator<Transport>() {
																				@Override
																				public Transport createFromParcel(Parcel in) {
																					return new Transport(in);
																				}

																				@Override
																				public Transport[] newArray(int size) {
																					return new Transport[size];
																				}
																			};

	private String										station;
	private TransportLine								lines;
	private StationPosition								position;
	

	/* Constructor */
	public Transport() {
	}

	/**
	 * Reads station, position, then lines, matching writeToParcel. The field declaration order
	 * differs, so follow these two methods, not the fields, when adding one. Each nested object is
	 * read with its own class's loader.
	 */
	private Transport(Parcel in) {
		station = in.readString();
		position = in.readParcelable(StationPosition.class.getClassLoader());
		lines = in.readParcelable(TransportLine.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(station);
		// writeParcelable records the class name, so a null position or lines value is written and
		// read back as null.
		dest.writeParcelable(position, flags);
		dest.writeParcelable(lines, flags);
	}


	/*****************************************************************************/
	/* Getters and setters */
	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public StationPosition getPosition() {
		return position;
	}

	public void setPosition(StationPosition position) {
		this.position = position;
	}

	public TransportLine getLines() {
		return lines;
	}

	public void setLines(TransportLine lines) {
		this.lines = lines;
	}
}
