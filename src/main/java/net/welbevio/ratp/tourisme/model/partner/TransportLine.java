/*
 * Line names grouped by network, with one String array each for SNCF, RER, metro and tramway,
 * parcelled as four string arrays. The String constants give each network's lowercase name,
 * matching the field names. NetworkName has source retention, so it is absent at run time and only
 * guides tooling.
 */
package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TransportLine implements Parcelable, Serializable {

	private static final long							serialVersionUID	= 1L;

	/**
	 * String annotation defining one of the transport network.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface NetworkName {
	}

	/**
	 * Metro network.
	 */
	public static final String							METRO				= "metro";
	/**
	 * SNCF network.
	 */
	public static final String							SNCF				= "sncf";
	/**
	 * RER network.
	 */
	public static final String							RER					= "rer";
	/**
	 * Tram network.
	 */
	public static final String							TRAMWAY				= "tramway";

	public static final Parcelable.Creator<TransportLine>	CREATOR				= new Parcelable.Creator<TransportLine>() {
																				@Override
																				public TransportLine createFromParcel(Parcel in) {
																					return new TransportLine(in);
																				}

																				@Override
																				public TransportLine[] newArray(int size) {
																					return new TransportLine[size];
																				}
																			};

	/**
	 * Constructor.
	 */
	public TransportLine() {
	}

	/**
	 * Package-private. Reads the arrays in the order sncf, rer, metro, tramway, which must stay
	 * identical to writeToParcel. A null array written there comes back null.
	 */
	TransportLine(Parcel parcelIn) {
		sncf = parcelIn.createStringArray();
		rer = parcelIn.createStringArray();
		metro = parcelIn.createStringArray();
		tramway = parcelIn.createStringArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order differs from the order the constants are listed in; only agreement with the
		// Parcel constructor matters.
		dest.writeStringArray(this.sncf);
		dest.writeStringArray(this.rer);
		dest.writeStringArray(this.metro);
		dest.writeStringArray(this.tramway);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Declared after the methods but ordinary instance fields; each array is stored and returned
	 * by reference with no copy.
	 */
	private String[]									sncf;
	private String[]									rer;
	private String[]									metro;
	private String[]									tramway;

	/* Getters and setters */

	public String[] getSncf() {
		return sncf;
	}

	public void setSncf(String[] sncf) {
		this.sncf = sncf;
	}

	public String[] getRer() {
		return rer;
	}

	public void setRer(String[] rer) {
		this.rer = rer;
	}

	public String[] getMetro() {
		return metro;
	}

	public void setMetro(String[] metro) {
		this.metro = metro;
	}

	public String[] getTramway() {
		return tramway;
	}

	public void setTramway(String[] tramway) {
		this.tramway = tramway;
	}
}
