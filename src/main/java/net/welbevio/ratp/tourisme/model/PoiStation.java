package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.PoiStationFragment;

public class PoiStation extends PointOfInterest implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private Integer stationId;
    private String descriptionText;
    private String address1;
    private String address2;
    private String img;
    private Boolean opentour;
    private String copyright;
    private String noctilien;

    /**
     * Built by the field initializer before any constructor body, so addTransfer and
     * readFromParcel can append to it directly. getTransfers returns this same list, so changes
     * made through it affect the station.
     */
    private List<WalkItinerary> transfers = new ArrayList<>();

    public PoiStation() {
        super();
        this.categories.add(POICategory.GARE.name());
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    /**
     * Resolves the stored name as a "string" resource in the app package. Null gives null, and an
     * unknown name gives identifier 0, which getString rejects with an exception.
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

    public List<WalkItinerary> getTransfers() {
        return transfers;
    }

    public void addTransfer(WalkItinerary walkItinerary) {
        this.transfers.add(walkItinerary);
    }

    public String getNoctilien() {
        return noctilien;
    }

    public void setNoctilien(String noctilien) {
        this.noctilien = noctilien;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.stationId);
        dest.writeString(this.descriptionText);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.img);
        // Boolean and Integer fields use writeValue so that null stays distinct from false or from
        // any number.
        dest.writeValue(this.opentour);
        dest.writeTypedList(this.transfers);
        dest.writeString(this.copyright);
        dest.writeString(this.noctilien);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.stationId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.descriptionText = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.img = in.readString();
        this.opentour = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Appends the rebuilt WalkItinerary entries to the existing list rather than replacing it,
        // so running this on an instance that already has transfers mixes old and new entries.
        in.readTypedList(this.transfers, WalkItinerary.CREATOR);
        this.copyright = in.readString();
        this.noctilien = in.readString();
    }

    /**
     * Repeats the public constructor's category tagging, then fills the superclass and station
     * fields from the stream.
     */
    private PoiStation(Parcel in) {
        super();
        this.categories.add(POICategory.GARE.name());
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PoiStation> CREATOR = new Parcelable.Creator<PoiStation>() {
        public PoiStation createFromParcel(Parcel source) {
            return new PoiStation(source);
        }

        public PoiStation[] newArray(int size) {
            return new PoiStation[size];
        }
    };

    public Boolean getOpentour() {
        return opentour;
    }

    public void setOpentour(Boolean opentour) {
        this.opentour = opentour;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Returns a new PoiStationFragment on each call; no station data is passed to it here.
     */
    public Fragment getFragmentDescription() {
        return new PoiStationFragment();
    }

}
