package net.welbevio.ratp.tourisme.adapters.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Noctilien line (or text) in a night frequency row, with its pictogram. Parcelable so that the
 * row models can carry it.
 */
public class NightFrequencyNoctilienModel implements Parcelable {

    public String mName;
    /**
     * Drawable resource id of the pictogram; -1 (the default) means no pictogram.
     */
    public int mImageRes = -1;

    public NightFrequencyNoctilienModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected NightFrequencyNoctilienModel(Parcel in) {
        mName = in.readString();
        mImageRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mImageRes);
    }

    public static final Parcelable.Creator<NightFrequencyNoctilienModel> CREATOR = new Parcelable.Creator<NightFrequencyNoctilienModel>() {
        @Override
        public NightFrequencyNoctilienModel createFromParcel(Parcel source) {
            return new NightFrequencyNoctilienModel(source);
        }

        @Override
        public NightFrequencyNoctilienModel[] newArray(int size) {
            return new NightFrequencyNoctilienModel[size];
        }
    };
}
