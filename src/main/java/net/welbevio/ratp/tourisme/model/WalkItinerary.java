/*
 * Represents one walking itinerary with short and long titles, two description blocks and an image
 * name; the four text fields hold string resource names resolved through a Context. It is
 * Parcelable, with writeToParcel and readFromParcel keeping one field order, and Serializable with
 * a fixed serialVersionUID.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalkItinerary implements Parcelable, Serializable {

	private static final long serialVersionUID = 6978246513331868174L;
	private int id; 
	private String shortTitle;
	private String longTitle;
	private String description1;
	private String description2;
	private String img;
	
	public WalkItinerary(){}
	
	/**
	 * Private, so rebuilding from a parcel goes through CREATOR.
	 */
	private WalkItinerary(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getShortTitle(Context context) {
        if (shortTitle == null)
            return null;
        // Resolves the key in the app package. Unlike TransportMode there is no fallback, so the
        // key must match an existing string resource.
        int id = context.getResources().getIdentifier(shortTitle, "string", context.getPackageName());
        return context.getString(id);
	}
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	public String getLongTitle(Context context) {
        if (longTitle == null)
            return null;
        int id = context.getResources().getIdentifier(longTitle, "string", context.getPackageName());
        return context.getString(id);
	}
	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}
	/**
	 * description1 and description2 are separate keys, each resolved on its own, so either may be
	 * null while the other is set.
	 */
	public String getDescription1(Context context) {
        if (description1 == null)
            return null;
        int id = context.getResources().getIdentifier(description1, "string", context.getPackageName());
        return context.getString(id);
	}
	public void setDescription1(String description1) {
		this.description1 = description1;
	}
	public String getDescription2(Context context) {
        if (description2 == null)
            return null;
        int id = context.getResources().getIdentifier(description2, "string", context.getPackageName());
        return context.getString(id);
	}
	public void setDescription2(String description2) {
		this.description2 = description2;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.id);
		parcel.writeString(this.shortTitle);
		parcel.writeString(this.longTitle);
		parcel.writeString(this.description1);
		parcel.writeString(this.description2);
		parcel.writeString(this.img);
	}

	
    private void readFromParcel(Parcel parcel) {
        this.id = parcel.readInt();
		this.shortTitle = parcel.readString();
		this.longTitle = parcel.readString();
		this.description1 = parcel.readString();
		this.description2 = parcel.readString();
		this.img = parcel.readString();
    }
	
    /**
     * Entry point the framework uses to turn a parcel back into a WalkItinerary.
     */
    public static final Parcelable.Creator<WalkItinerary> CREATOR = new Parcelable.Creator<WalkItinerary>() {
        public WalkItinerary createFromParcel(Parcel in) {
            return new WalkItinerary(in);
        }

        public WalkItinerary[] newArray(int size) {
            return new WalkItinerary[size];
        }
    };
    
}
