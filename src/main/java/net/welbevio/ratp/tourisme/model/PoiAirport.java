package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import net.welbevio.ratp.tourisme.PoiAirportFragment;

public class PoiAirport extends PointOfInterest implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String descriptionText;
    private String address1;
    private String address2;
    private String img;
    private String airportText;
    private String copyright;
    private Integer ticketParisVisiteId;
    private String iataCode;
    private String noctilien;

    /**
     * Adds AEROPORT to the categories list inherited from PointOfInterest, so the superclass
     * constructor must already have created that list.
     */
    public PoiAirport() {
        super();
        this.categories.add(POICategory.AEROPORT.name());
    }

    /**
     * Resolves the stored name as a "string" resource in the app package. Null gives null, and a
     * name without a matching resource gives identifier 0, which getString rejects with an
     * exception.
     */
    public String getDescriptionText(Context context) {
        if (this.descriptionText == null) {
            return null;
        }
        return context.getString(context.getResources().getIdentifier(this.descriptionText, "string", context.getPackageName()));
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNoctilien() {
        return noctilien;
    }

    public void setNoctilien(String noctilien) {
        this.noctilien = noctilien;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.descriptionText);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.img);
        dest.writeString(this.airportText);
        dest.writeString(this.copyright);
        // writeValue keeps a null ticket id distinct from any number, matching the readValue cast
        // back to Integer.
        dest.writeValue(this.ticketParisVisiteId);
        dest.writeString(this.iataCode);
        dest.writeString(this.noctilien);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.descriptionText = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.img = in.readString();
        this.airportText = in.readString();
        this.copyright = in.readString();
        this.ticketParisVisiteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.iataCode = in.readString();
        this.noctilien = in.readString();
    }

    /**
     * Calls the empty superclass constructor and adds the category itself, then lets
     * readFromParcel fill both the superclass and the airport fields from the stream.
     */
    private PoiAirport(Parcel in) {
        super();
        this.categories.add(POICategory.AEROPORT.name());
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public String getAirportText(Context context) {
        if (this.airportText == null) {
            return null;
        }
        return context.getString(context.getResources().getIdentifier(this.airportText, "string", context.getPackageName()));
    }

    public void setAirportText(String airportText) {
        this.airportText = airportText;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public Integer getTicketParisVisiteId() {
        return this.ticketParisVisiteId;
    }

    public void setTicketParisVisiteId(Integer ticketParisVisiteId) {
        this.ticketParisVisiteId = ticketParisVisiteId;
    }

    public static final Parcelable.Creator<PoiAirport> CREATOR = new Parcelable.Creator<PoiAirport>() {
        public PoiAirport createFromParcel(Parcel source) {
            return new PoiAirport(source);
        }

        public PoiAirport[] newArray(int size) {
            return new PoiAirport[size];
        }
    };

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getIataCode() {
        return iataCode;
    }

    /**
     * Hands out a new PoiAirportFragment on each call; no airport data is passed to it here.
     */
    public Fragment getFragmentDescription() {
        return new PoiAirportFragment();
    }
}
