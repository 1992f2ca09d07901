package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Pixel position of a station on the schematic map, e.g. {"x": 1520, "y": 2210}. Either value may
 * be null for a station the map does not show.
 */
public class StationPosition implements Parcelable, Serializable {
	private static final long								serialVersionUID	= 1L;

	public static final Parcelable.Creator<StationPosition>	CREATOR				= new Parcelable.Creator<StationPosition>() {
																				@Override
																				public StationPosition createFromParcel(Parcel in) {
																					return new StationPosition(in);
																				}

																				@Override
																				public StationPosition[] newArray(int size) {
																					return new StationPosition[size];
																				}
																			};

	private Integer											x;
	private Integer											y;

	public StationPosition(Integer x, Integer y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Reads x then y, the order writeToParcel writes. writeValue keeps a null as null.
	 */
	private StationPosition(Parcel in) {
		x = (Integer) in.readValue(Integer.class.getClassLoader());
		y = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(x);
		dest.writeValue(y);
	}

	/*****************************************************************************/
	/* Getters */
	public Integer getX() {
		return x;
	}

	public Integer getY() {
		return y;
	}
}
