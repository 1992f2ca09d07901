/*
 * Parcelable partner model holding an id, localized texts, a link, logo and banner names, and a
 * list of locations. PartnerJson builds it through the setters. Android parcels it field by field,
 * with writeToParcel and the Parcel constructor walking the fields in the same fixed order. The
 * name constructor starts with an empty location list so addLocation works at once, while the
 * Parcel constructor keeps whatever list createTypedArrayList returns.
 */
package net.welbevio.ratp.tourisme.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *
 * Represent a partner (tourisme)
 *
 */
public class Partner implements Parcelable {
    /**
     * Suffixes for logo and banner image file names; this class stores logo and banner as given
     * and never applies these suffixes itself.
     */
    public static final String LOGO_FILE_EXT = "_logo.png";
    public static final String BANNER_FILE_EXT = "_banner.png";

    /**
     * Stays 0 unless setId is called or a parcel supplies it; the name constructor does not set
     * it.
     */
    private int mId;
    private String mName;
    private String mDescription;
    private String mCatchPhrase;
    private String mOffer;
    private String mURL;
    private String mLogo;
    private String mBanner;
    private ArrayList<PartnerLocation> mLocations;

    /**
     * Default constructor.
     *
     * @param name
     * 		Partner's name
     */
    public Partner(String name) {
        mName = name;
        mLocations = new ArrayList<>();
    }

    public String getName() {
        return mName;
    }

    public String getURL() {
        return mURL;
    }

    public String getLogo() {
        return mLogo;
    }

    /**
     * Returns the internal list, so changes made through it alter this partner.
     */
    public ArrayList<PartnerLocation> getLocations() {
        return mLocations;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setURL(String URL) {
        mURL = URL;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public void addLocation(PartnerLocation l) {
        mLocations.add(l);
    }

    public String getCatchPhrase() {
        return mCatchPhrase;
    }

    public void setCatchPhrase(String catchPhrase) {
        mCatchPhrase = catchPhrase;
    }

    public String getOffer() {
        return mOffer;
    }

    public void setOffer(String offer) {
        mOffer = offer;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getBanner() {
        return mBanner;
    }

    public void setBanner(String mBanner) {
        this.mBanner = mBanner;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Keeps the given list reference, so later addLocation calls write into the caller's list.
     */
    public void setLocations(ArrayList<PartnerLocation> locations) {
        mLocations = locations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in Partner(Parcel) exactly; reordering either
        // side shifts every later field.
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mDescription);
        dest.writeString(this.mCatchPhrase);
        dest.writeString(this.mOffer);
        dest.writeString(this.mURL);
        dest.writeString(this.mLogo);
        dest.writeString(this.mBanner);
        // Each location is written through its own Parcelable writer and rebuilt with
        // PartnerLocation.CREATOR on read.
        dest.writeTypedList(this.mLocations);
    }

    protected Partner(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mDescription = in.readString();
        this.mCatchPhrase = in.readString();
        this.mOffer = in.readString();
        this.mURL = in.readString();
        this.mLogo = in.readString();
        this.mBanner = in.readString();
        this.mLocations = in.createTypedArrayList(PartnerLocation.CREATOR);
    }

    public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel source) {
            return new Partner(source);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }
}
