/*
 * Holds one useful-number entry: an id, a title and a description stored as string resource names,
 * and an image name. The Context getters resolve the two keys into localized text of the app
 * package. The class travels as a Parcelable whose private constructor reads the four fields in
 * the order writeToParcel writes them.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class UsefulNumber implements Parcelable {
    private int id;
    private String title;
    private String description;
    private String img;

    public UsefulNumber() {
    }

    private UsefulNumber(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        img = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle(Context context) {
        if (title == null)
            return null;
        // The title must name an existing string resource; a missing one gives id 0 from
        // getIdentifier.
        int id = context.getResources().getIdentifier(title, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription(Context context) {
        if (description == null)
            return null;
        int id = context.getResources().getIdentifier(description, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returned as stored, with no resource lookup.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(img);
    }

    /**
     * Called by the framework to rebuild instances from a parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<UsefulNumber> CREATOR = new Parcelable.Creator<UsefulNumber>() {
        @Override
        public UsefulNumber createFromParcel(Parcel source) {
            return new UsefulNumber(source);
        }

        @Override
        public UsefulNumber[] newArray(int size) {
            return new UsefulNumber[size];
        }
    };
}
