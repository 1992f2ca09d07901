/*
 * A transport stop that gets the STATION category from its public constructor and adds a line type
 * and a hidden flag, which are parceled after the base fields.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Station extends PointOfInterest implements Serializable, Parcelable {
	
	public static final int TYPE_METRO = 0;
	public static final int TYPE_RER = 1;
	public static final int TYPE_TRAM = 2;
	public static final int TYPE_SNCF = 3;
	private int type;
	
	private boolean hidden;

    private static final long serialVersionUID = 1L;
	
	public Station() {
		super();
		this.categories.add(POICategory.STATION.name());
	}
	
	/**
	 * Does not run the public constructor, so the categories come only from the parcel.
	 */
	private Station(Parcel in) {
        readFromParcel(in);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * hidden and type are the only fields written after the base fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(type);
    }

    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Any nonzero value reads as hidden; reading hidden and then type matches the order used
        // by writeToParcel.
        hidden = source.readInt() != 0;
        type = source.readInt();
    }

    public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * TYPE_SNCF and any other value give an empty string.
	 */
	public String getStringMode(){
		switch (type) {
            case TYPE_METRO:
                return "metro";
			case TYPE_RER:
                return "rer";
			case TYPE_TRAM:
                return "tram";
		}
		return "";
	}
	
	public static final Creator<Station> CREATOR = new Creator<Station>() {
		public Station createFromParcel(Parcel in) {
			return new Station(in);
		}

		public Station[] newArray(int size) {
			return new Station[size];
		}
	};
}
