/*
 * Holds the data for one tourist place, on top of the name, position and categories kept by
 * PointOfInterest. It stores up to two nearby stations, two nearby places with their distance and
 * lines, address lines, an image, the ends of a walking itinerary and display flags. Several text
 * fields store string resource keys rather than text, and their getters turn a key into localized
 * text through the given Context when read. The object moves between Android components as a
 * Parcel: writeToParcel and readFromParcel share one fixed field order after the base class
 * fields, and CREATOR rebuilds the object through the Parcel constructor.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import net.welbevio.ratp.tourisme.PoiTourismFragment;
import net.welbevio.ratp.tourisme.R;

public class PoiTourism extends PointOfInterest implements Serializable,
        Parcelable {

    private static final long serialVersionUID = 1L;

    private Integer stationId1;
    private Integer stationId2;
    /**
     * Boxed Boolean written with writeValue, so a null survives a parcel round trip; it starts as
     * false for objects built with the no-arg constructor.
     */
    private Boolean opentour1 = false;
    private Boolean opentour2 = false;

    /**
     * Resource key names, not display text; the matching getters resolve them with
     * getResources().getIdentifier.
     */
    private String stationText;
    private String parisVisiteText;
    private String descriptionText;
    private String address1;
    private String address2;
    private String img;

    private Integer nearPoiId1;
    private Integer nearPoiId2;
    /**
     * Raw distance numbers; they are exposed only as formatted text through
     * getNearPoiDistanceText1 and getNearPoiDistanceText2.
     */
    private Integer nearPoiDistance1;
    private Integer nearPoiDistance2;
    private String nearPoiMetro1;
    private String nearPoiMetro2;
    private String nearPoiRer1;
    private String nearPoiRer2;
    private Boolean nearPoiOpentour1 = false;
    private Boolean nearPoiOpentour2 = false;
    private String noctilien1;
    private String noctilien2;
    /**
     * Mirrors whether the CULTUREL name is in the inherited categories list when it is changed
     * through setCultural.
     */
    private boolean cultural;
    private boolean parisVisite;
    private String copyright;

    private Integer walkItineraryFrom;
    private Integer walkItineraryTo;
    private boolean hasAudio = false;
    private boolean hasMultilinesTitle = false;

    public PoiTourism() {
    }

    /**
     * Used by CREATOR. The implicit no-arg super constructor and this class's field initializers
     * run first, so defaults are set before readFromParcel overwrites every field.
     */
    public PoiTourism(Parcel in) {
        readFromParcel(in);
    }

    public static final String TAG = "PoiTourism";

    public Integer getStationId1() {
        return stationId1;
    }

    public void setStationId1(Integer stationId) {
        this.stationId1 = stationId;
    }

    public Integer getStationId2() {
        return stationId2;
    }

    public void setStationId2(Integer stationId) {
        this.stationId2 = stationId;
    }

    public Boolean getOpentour1() {
        return opentour1;
    }

    public void setOpentour1(Boolean opentour1) {
        this.opentour1 = opentour1;
    }

    public Boolean getOpentour2() {
        return opentour2;
    }

    public void setOpentour2(Boolean opentour2) {
        this.opentour2 = opentour2;
    }


    /**
     * Looks up the stored key as a string resource in the Context's own package and returns null
     * when no key is set. The key must name an existing string resource, because getString
     * receives whatever identifier the lookup returns.
     */
    public String getParisVisiteText(Context c) {
        if (parisVisiteText == null) {
            return null;
        }
        int id = c.getResources().getIdentifier(parisVisiteText, "string",
                c.getPackageName());
        return c.getString(id);
    }

    public void setParisVisiteText(String parisVisiteText) {
        this.parisVisiteText = parisVisiteText;
    }



    public String getDescriptionText(Context c) {
        if (descriptionText == null) {
            return null;
        }
        int id = c.getResources().getIdentifier(descriptionText, "string",
                c.getPackageName());
        return c.getString(id);
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address) {
        this.address1 = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address) {
        this.address2 = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getNearPoiId1() {
        return nearPoiId1;
    }

    public void setNearPoiId1(Integer nearPoiId) {
        this.nearPoiId1 = nearPoiId;
    }

    public Integer getNearPoiId2() {
        return nearPoiId2;
    }

    public void setNearPoiId2(Integer nearPoiId) {
        this.nearPoiId2 = nearPoiId;
    }

    /**
     * Passes the distance as the single argument of the near_poi_distance format string, and
     * returns null instead of text when no distance is set. String.format uses the default locale.
     */
    public String getNearPoiDistanceText1(Context c) {
        if (nearPoiDistance1 == null) {
            return null;
        }
        return String.format(c.getString(R.string.near_poi_distance),
                nearPoiDistance1);
    }

    public void setNearPoiDistance1(Integer nearPoiDistance) {
        this.nearPoiDistance1 = nearPoiDistance;
    }

    public String getNearPoiDistanceText2(Context c) {
        if (nearPoiDistance2 == null) {
            return null;
        }
        return String.format(c.getString(R.string.near_poi_distance),
                nearPoiDistance2);
    }

    public void setNearPoiDistance2(Integer nearPoiDistance) {
        this.nearPoiDistance2 = nearPoiDistance;
    }

    public String getNearPoiMetro1() {
        return nearPoiMetro1;
    }

    public void setNearPoiMetro1(String nearPoiMetro) {
        this.nearPoiMetro1 = nearPoiMetro;
    }

    public String getNearPoiMetro2() {
        return nearPoiMetro2;
    }

    public void setNearPoiMetro2(String nearPoiMetro) {
        this.nearPoiMetro2 = nearPoiMetro;
    }

    public String getNearPoiRer1() {
        return nearPoiRer1;
    }

    public void setNearPoiRer1(String nearPoiRer) {
        this.nearPoiRer1 = nearPoiRer;
    }

    public String getNearPoiRer2() {
        return nearPoiRer2;
    }

    public void setNearPoiRer2(String nearPoiRer) {
        this.nearPoiRer2 = nearPoiRer;
    }

    public Boolean isNearPoiOpentour1() {
        return nearPoiOpentour1;
    }

    public void setNearPoiOpentour1(Boolean nearPoiOpentour) {
        this.nearPoiOpentour1 = nearPoiOpentour;
    }

    public Boolean isNearPoiOpentour2() {
        return nearPoiOpentour2;
    }

    public void setNearPoiOpentour2(Boolean nearPoiOpentour) {
        this.nearPoiOpentour2 = nearPoiOpentour;
    }

    public String getNoctilien1() {
        return noctilien1;
    }

    public void setNoctilien1(String noctilien1) {
        this.noctilien1 = noctilien1;
    }

    public String getNoctilien2() {
        return noctilien2;
    }

    public void setNoctilien2(String noctilien2) {
        this.noctilien2 = noctilien2;
    }

    /**
     * Zero: the flattened object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, and readFromParcel also calls super first, so both sides agree on
        // where the subclass fields begin.
        super.writeToParcel(dest, flags);
        // Nullable boxed values go through writeValue, which records a type tag and so keeps null;
        // primitive booleans are written as 1 or 0 ints. Adding, removing or reordering any line
        // here needs the same change in readFromParcel, or every later field is read from the
        // wrong position.
        dest.writeValue(stationId1);
        dest.writeValue(stationId2);
        dest.writeValue(opentour1);
        dest.writeValue(opentour2);
        dest.writeString(stationText);
        dest.writeString(parisVisiteText);
        dest.writeString(descriptionText);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(img);
        dest.writeValue(nearPoiId1);
        dest.writeValue(nearPoiId2);
        dest.writeValue(nearPoiDistance1);
        dest.writeValue(nearPoiDistance2);
        dest.writeString(nearPoiMetro1);
        dest.writeString(nearPoiMetro2);
        dest.writeString(nearPoiRer1);
        dest.writeString(nearPoiRer2);
        dest.writeValue(nearPoiOpentour1);
        dest.writeValue(nearPoiOpentour2);
        dest.writeInt(cultural ? 1 : 0);
        dest.writeInt(parisVisite ? 1 : 0);
        dest.writeString(copyright);
        dest.writeValue(walkItineraryFrom);
        dest.writeValue(walkItineraryTo);
        dest.writeInt(hasAudio ? 1 : 0);
        dest.writeInt(hasMultilinesTitle ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Reads in exactly the order writeToParcel wrote. readValue returns an Object, hence each
        // cast to the boxed type that was written.
        stationId1 = (Integer) source.readValue(Integer.class.getClassLoader());
        stationId2 = (Integer) source.readValue(Integer.class.getClassLoader());
        opentour1 = (Boolean) source.readValue(Boolean.class.getClassLoader());
        opentour2 = (Boolean) source.readValue(Boolean.class.getClassLoader());
        stationText = source.readString();
        parisVisiteText = source.readString();
        descriptionText = source.readString();
        address1 = source.readString();
        address2 = source.readString();
        img = source.readString();
        nearPoiId1 = (Integer) source.readValue(Integer.class.getClassLoader());
        nearPoiId2 = (Integer) source.readValue(Integer.class.getClassLoader());
        nearPoiDistance1 = (Integer) source.readValue(Integer.class.getClassLoader());
        nearPoiDistance2 = (Integer) source.readValue(Integer.class.getClassLoader());
        nearPoiMetro1 = source.readString();
        nearPoiMetro2 = source.readString();
        nearPoiRer1 = source.readString();
        nearPoiRer2 = source.readString();
        nearPoiOpentour1 = (Boolean) source.readValue(Boolean.class.getClassLoader());
        nearPoiOpentour2 = (Boolean) source.readValue(Boolean.class.getClassLoader());
        // The flags are set directly rather than through setCultural and setParisVisite, so the
        // categories list stays exactly as the base class read it.
        cultural = (source.readInt() == 1);
        parisVisite = (source.readInt() == 1);
        copyright = source.readString();
        walkItineraryFrom = (Integer) source.readValue(Integer.class.getClassLoader());
        walkItineraryTo = (Integer) source.readValue(Integer.class.getClassLoader());
        hasAudio = (source.readInt() == 1);
        hasMultilinesTitle = (source.readInt() == 1);
    }

    public boolean isCultural() {
        return cultural;
    }

    /**
     * Keeps the inherited categories list in step with the flag: true appends the CULTUREL enum
     * name and false removes it.
     */
    public void setCultural(boolean cultural) {
        this.cultural = cultural;
        if (cultural) {
            this.categories.add(POICategory.CULTUREL.name());
        } else {
            this.categories.remove(POICategory.CULTUREL.name());
        }

    }

    public boolean isParisVisite() {
        return parisVisite;
    }

    /**
     * Same pairing as setCultural, here for the PARIS_VISITE category name.
     */
    public void setParisVisite(boolean parisVisite) {
        this.parisVisite = parisVisite;
        if (parisVisite) {
            this.categories.add(POICategory.PARIS_VISITE.name());
        } else {
            this.categories.remove(POICategory.PARIS_VISITE.name());
        }

    }

    /**
     * Resolved like getParisVisiteText: a null key gives null, and otherwise the key is looked up
     * as a string resource in the Context's package.
     */
    public String getStationText(Context c) {
        if (stationText == null) {
            return null;
        }
        int id = c.getResources().getIdentifier(stationText, "string",
                c.getPackageName());
        return c.getString(id);
    }

    public void setStationText(String stationText) {
        this.stationText = stationText;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public Integer getWalkItineraryFrom() {
        return walkItineraryFrom;
    }

    public void setWalkItineraryFrom(Integer walkItineraryFrom) {
        this.walkItineraryFrom = walkItineraryFrom;
    }

    public Integer getWalkItineraryTo() {
        return walkItineraryTo;
    }

    public void setWalkItineraryTo(Integer walkItineraryTo) {
        this.walkItineraryTo = walkItineraryTo;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean isHasMultilinesTitle() {
        return hasMultilinesTitle;
    }

    public void setHasMultilinesTitle(boolean hasMultilinesTitle) {
        this.hasMultilinesTitle = hasMultilinesTitle;
    }

    /**
     * Required by Parcelable for unmarshalling; each instance it creates reads its fields through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<PoiTourism> CREATOR = new Parcelable.Creator<PoiTourism>() {
        public PoiTourism createFromParcel(Parcel in) {
            return new PoiTourism(in);
        }

        public PoiTourism[] newArray(int size) {
            return new PoiTourism[size];
        }
    };

    /**
     * Returns a new PoiTourismFragment on every call, where the base class returns null.
     */
    @Override
    public Fragment getFragmentDescription() {
        return new PoiTourismFragment();
    }
}
