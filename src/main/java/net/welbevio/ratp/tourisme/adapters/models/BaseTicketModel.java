package net.welbevio.ratp.tourisme.adapters.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One row of the tickets list. type is the row's view type (TicketRecyclerAdapter's
 * CATEGORY_VIEW_TYPE or SECTION_VIEW_TYPE here, ITEM_VIEW_TYPE for a TicketModel); name is the
 * styled text shown.
 */
public class BaseTicketModel implements Parcelable {

    public int type;
    public CharSequence name;

    public BaseTicketModel() {
    }

    /**
     * Reads in the order writeToParcel writes. The name keeps the spans a Parcel can carry
     * (framework spans); others are dropped.
     */
    protected BaseTicketModel(Parcel in) {
        type = in.readInt();
        name = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses write their own fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        TextUtils.writeToParcel(name, dest, flags);
    }

    public static final Parcelable.Creator<BaseTicketModel> CREATOR = new Parcelable.Creator<BaseTicketModel>() {
        @Override
        public BaseTicketModel createFromParcel(Parcel source) {
            return new BaseTicketModel(source);
        }

        @Override
        public BaseTicketModel[] newArray(int size) {
            return new BaseTicketModel[size];
        }
    };
}
