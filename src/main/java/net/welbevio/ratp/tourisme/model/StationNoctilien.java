/*
 * A night-bus stop with no fields of its own: it tags itself with the NOCTILIEN category and
 * parcels the base fields unchanged.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StationNoctilien extends PointOfInterest implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 1L;

	public StationNoctilien(){
        super();
        categories.add(POICategory.NOCTILIEN.name());
	}
	
	/**
	 * Adds the category before readFromParcel, which then reads the categories stored in the
	 * parcel into the same list.
	 */
	private StationNoctilien(Parcel in) {
        categories.add(POICategory.NOCTILIEN.name());
        readFromParcel(in);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
    }

    public static final Creator<StationNoctilien> CREATOR = new Creator<StationNoctilien>() {
		public StationNoctilien createFromParcel(Parcel in) {
			return new StationNoctilien(in);
		}

		public StationNoctilien[] newArray(int size) {
			return new StationNoctilien[size];
		}
	};
}
