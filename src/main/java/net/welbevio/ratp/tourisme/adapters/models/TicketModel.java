package net.welbevio.ratp.tourisme.adapters.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ticket row of the tickets list, with the category and section it is listed under. description
 * is HTML; img is a drawable resource id (0 when none).
 */
public class TicketModel extends BaseTicketModel {

    public int id;
    public String category;
    public String section;
    public String description;
    public int img;
    public boolean wifi;

    public TicketModel() {
    }

    /**
     * Reads the base fields, then these in the order writeToParcel writes them.
     */
    protected TicketModel(Parcel in) {
        super(in);
        id = in.readInt();
        category = in.readString();
        section = in.readString();
        description = in.readString();
        img = in.readInt();
        wifi = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(category);
        dest.writeString(section);
        dest.writeString(description);
        dest.writeInt(img);
        dest.writeInt(wifi ? 1 : 0);
    }

    public static final Parcelable.Creator<TicketModel> CREATOR = new Parcelable.Creator<TicketModel>() {
        @Override
        public TicketModel createFromParcel(Parcel source) {
            return new TicketModel(source);
        }

        @Override
        public TicketModel[] newArray(int size) {
            return new TicketModel[size];
        }
    };
}
