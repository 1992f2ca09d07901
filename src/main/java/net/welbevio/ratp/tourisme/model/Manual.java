/*
 * Holds one manual entry: a numeric id, an image string, and a title and description kept as
 * Android string resource names. Those names are turned into text only when a Context is passed
 * in. It moves between components as a Parcel, and the private constructor reads id, img, title
 * and description in the same order writeToParcel writes them.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Manual implements Parcelable {
    private int id;
    private String img;
    private String title;
    private String description;

    private Manual(Parcel in) {
        id = in.readInt();
        img = in.readString();
        title = in.readString();
        description = in.readString();
    }

    public Manual() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Looks up the stored name as a "string" resource in the app package. A null name returns
     * null, while a name with no such resource gives identifier 0, which getString rejects with an
     * exception.
     */
    public String getTitle(Context context) {
        if (title == null) {
            return null;
        }

        return context.getString(context.getResources().getIdentifier(title, "string", context.getPackageName()));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription(Context context) {
        if (description == null) {
            return null;
        }
        return context.getString(context.getResources().getIdentifier(description, "string", context.getPackageName()));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.img);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<Manual> CREATOR = new Parcelable.Creator<Manual>() {
        public Manual createFromParcel(Parcel in) {
            return new Manual(in);
        }

        public Manual[] newArray(int size) {
            return new Manual[size];
        }
    };
}
