package net.welbevio.ratp.tourisme.adapters.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the night frequency table: the Noctilien lines it covers and their frequency on week
 * days and at the week end. Parcelable so that NightFrequencyModel can carry its rows.
 */
public class NightFrequencyRowModel implements Parcelable {

    public List<NightFrequencyNoctilienModel> mNoctilienList = new ArrayList<>();
    public String mWeekDayFrequency;
    public String mWeekEndFrequency;

    public NightFrequencyRowModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected NightFrequencyRowModel(Parcel in) {
        mNoctilienList = in.createTypedArrayList(NightFrequencyNoctilienModel.CREATOR);
        mWeekDayFrequency = in.readString();
        mWeekEndFrequency = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mNoctilienList);
        dest.writeString(mWeekDayFrequency);
        dest.writeString(mWeekEndFrequency);
    }

    public static final Parcelable.Creator<NightFrequencyRowModel> CREATOR = new Parcelable.Creator<NightFrequencyRowModel>() {
        @Override
        public NightFrequencyRowModel createFromParcel(Parcel source) {
            return new NightFrequencyRowModel(source);
        }

        @Override
        public NightFrequencyRowModel[] newArray(int size) {
            return new NightFrequencyRowModel[size];
        }
    };
}
