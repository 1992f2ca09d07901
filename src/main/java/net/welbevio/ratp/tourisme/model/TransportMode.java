/*
 * Models one transport mode with localized name and description keys, price and duration numbers,
 * optional ticket and station links, image names, a risOnly flag, and a cartouche number used to
 * pick a title resource. Unlike the other model classes, its text getters fall back to the stored
 * value when no string resource matches, so a literal text can be stored instead of a key. It can
 * be passed as a Parcelable, through writeToParcel and readFromParcel, which share one field
 * order. It can also be passed as a Serializable whose fixed serialVersionUID keeps serialized
 * streams matching across class edits.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TransportMode implements Parcelable, Serializable {
    private static final long serialVersionUID = -6347235554078952071L;

    private int id;
    private String name;
    private String description;
    private int priceId;
    private Integer ticketId;
    private Integer stationId;
    private int duration;
    private String imgNetwork;
    private String imgLine;
    private boolean risOnly;
    private int cartoucheId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName(Context context) {
        if (name == null)
            return null;
        // getIdentifier returns 0 when no string resource has this name, so the id > 0 test
        // returns the stored name itself in that case.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id > 0)
            return context.getString(id);
        else
            return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription(Context context) {
        if (description == null)
            return null;
        int id = context.getResources().getIdentifier(description, "string", context.getPackageName());
        if (id > 0)
            return context.getString(id);
        else
            return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public Integer getTicketId() {
        return ticketId;
    }

    public void setTicketId(Integer ticketId) {
        this.ticketId = ticketId;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImgNetwork() {
        return imgNetwork;
    }

    public void setImgNetwork(String imgNetwork) {
        this.imgNetwork = imgNetwork;
    }

    public String getImgLine() {
        return imgLine;
    }

    public void setImgLine(String imgLine) {
        this.imgLine = imgLine;
    }

    public boolean isRisOnly() {
        return risOnly;
    }

    public void setRisOnly(boolean risOnly) {
        this.risOnly = risOnly;
    }

    public int getCartoucheId() {
        return cartoucheId;
    }

    public void setCartoucheId(int cartoucheId) {
        this.cartoucheId = cartoucheId;
    }

    public String getCartoucheTitle(Context context) {
        if (cartoucheId == 0)
            return null;
        // Builds the resource name from the number: for example, cartoucheId 12 looks up text12. A
        // value of 0 means no cartouche and returns null before any lookup.
        int id = context.getResources().getIdentifier("text" + cartoucheId, "string", context.getPackageName());
        // When the textN resource is missing, the raw description field is returned, not the
        // localized text from getDescription.
        if (id > 0)
            return context.getString(id);
        else
            return this.description;
    }

    /* Struct part */
    public TransportMode(){}

    public TransportMode(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeInt(priceId);
        // writeValue tags each value with its type, so a null ticketId or stationId survives the
        // round trip, which writeInt could not do.
        parcel.writeValue(ticketId);
        parcel.writeValue(stationId);
        parcel.writeInt(duration);
        parcel.writeString(imgNetwork);
        parcel.writeString(imgLine);
        parcel.writeInt(risOnly ? 1 : 0);
        parcel.writeInt(cartoucheId);
    }

    /**
     * Must mirror writeToParcel field for field; ints and booleans are read by position, with
     * risOnly decoded from 1 or 0.
     */
    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        description = parcel.readString();
        priceId = parcel.readInt();
        // readValue needs a class loader to rebuild the tagged value; the cast holds because
        // writeToParcel wrote an Integer or null at this position.
        ticketId = (Integer) parcel.readValue(Integer.class.getClassLoader()); // null mapping
        stationId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        duration = parcel.readInt();
        imgNetwork = parcel.readString();
        imgLine = parcel.readString();
        risOnly = parcel.readInt() == 1;
        cartoucheId = parcel.readInt();
    }

    public static final Parcelable.Creator<TransportMode> CREATOR = new Creator<TransportMode>() {
        @Override
        public TransportMode createFromParcel(Parcel source) {
            return new TransportMode(source);
        }

        @Override
        public TransportMode[] newArray(int size) {
            return new TransportMode[size];
        }
    };
}
