/*
 * Holds a category name with its rows and moves both through a Parcel: writeToParcel writes the
 * name, then the typed row list, and the Parcel constructor reads them back in that order,
 * rebuilding each row through NightFrequencyRowModel.CREATOR.
 */
package net.welbevio.ratp.tourisme.adapters.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the night frequency table with its rows.
 */
public class NightFrequencyModel implements Parcelable {

    public String mCategory;
    /**
     * Starts empty, so rows can be added right after construction.
     */
    public List<NightFrequencyRowModel> mFrequencies = new ArrayList<>();

    /**
     * Only the category is set here; rows are appended to mFrequencies afterwards.
     */
    public NightFrequencyModel(String category) {
        mCategory = category;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected NightFrequencyModel(Parcel in) {
        mCategory = in.readString();
        // Replaces the initial empty list with a new ArrayList; a null list written by
        // writeTypedList reads back as null.
        mFrequencies = in.createTypedArrayList(NightFrequencyRowModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCategory);
        // Rows are written without their class name, so the reader must supply
        // NightFrequencyRowModel.CREATOR, as the Parcel constructor does.
        dest.writeTypedList(mFrequencies);
    }

    public static final Parcelable.Creator<NightFrequencyModel> CREATOR = new Parcelable.Creator<NightFrequencyModel>() {
        @Override
        public NightFrequencyModel createFromParcel(Parcel source) {
            return new NightFrequencyModel(source);
        }

        @Override
        public NightFrequencyModel[] newArray(int size) {
            return new NightFrequencyModel[size];
        }
    };
}
