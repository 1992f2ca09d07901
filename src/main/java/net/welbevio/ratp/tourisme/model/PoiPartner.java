package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Normalizer;
import java.util.Locale;

import net.welbevio.ratp.tourisme.model.partner.Partner;

public class PoiPartner extends PointOfInterest {

    private Partner mPartner;

    /**
     * The name is NFD-decomposed, stripped of non-ASCII and upper-cased, so "é" becomes "E". Coordinates
     * are zeroed and id is fixed at 1, so every partner POI shares that id. A null partner name
     * throws in normalize.
     */
    public PoiPartner(Partner p){
        super();
        this.name = p.getName();
        this.normalizedName = Normalizer.normalize(name, Normalizer.Form.NFD);
        this.normalizedName = normalizedName.replaceAll("[^\\p{ASCII}]", "").toUpperCase(Locale.FRENCH); //$NON-NLS-1$ //$NON-NLS-2$
        this.x = 0;
        this.y = 0;
        this.id = 1;
        this.longitude = 0d;
        this.latitude = 0d;
        this.mPartner = p ;
        this.categories.add(POICategory.PARTENAIRE.name());
    }

    /**
     * The partner is written after the parent fields, and the Parcel constructor reads it back in
     * that same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mPartner, flags);
    }

    private PoiPartner(Parcel in) {
        super(in);
        mPartner = in.readParcelable(Partner.class.getClassLoader());
    }

    public Partner getPartner() {
        return this.mPartner ;
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PoiPartner> CREATOR = new Parcelable.Creator<PoiPartner>() {
        public PoiPartner createFromParcel(Parcel source) {
            return new PoiPartner(source);
        }

        public PoiPartner[] newArray(int size) {
            return new PoiPartner[size];
        }
    };
}
