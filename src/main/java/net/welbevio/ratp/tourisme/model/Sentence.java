/*
 * Carries a useful sentence and its French translation between Android components as a Parcel.
 * writeToParcel and the private Parcel constructor must handle id, sentence and translation in the
 * same order, since a Parcel holds no field names.
 */
package net.welbevio.ratp.tourisme.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A useful sentence in the user's language with its French translation, both already resolved
 * texts (either may be null when the text table has no row).
 */
public class Sentence implements Parcelable {
    private int id;
    private String sentence;
    private String frenchTranslation;

    public Sentence() {
    }

    /**
     * A text written as null by writeString comes back as null here.
     */
    private Sentence(Parcel in) {
        id = in.readInt();
        sentence = in.readString();
        frenchTranslation = in.readString();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getFrenchTranslation() {
        return frenchTranslation;
    }

    public void setFrenchTranslation(String frenchTranslation) {
        this.frenchTranslation = frenchTranslation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sentence);
        dest.writeString(this.frenchTranslation);
    }

    /**
     * Android finds this static field by name to rebuild a Sentence from a Parcel, so it must stay
     * public and named CREATOR.
     */
    public static final Parcelable.Creator<Sentence> CREATOR = new Parcelable.Creator<Sentence>() {
        public Sentence createFromParcel(Parcel in) {
            return new Sentence(in);
        }

        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };
}
