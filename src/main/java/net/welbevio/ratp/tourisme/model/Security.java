package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A safety advice of the help screens. description holds a string resource name ("text" + id),
 * resolved through a Context; img is a drawable name.
 */
public class Security implements Parcelable {
    private int id;
    private String img;
    private String description;

    public Security() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    private Security(Parcel in) {
        id = in.readInt();
        img = in.readString();
        description = in.readString();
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
     * Looked up on each call. null when there is no description; an unknown resource name gives id
     * 0, and getString then throws.
     */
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
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<Security> CREATOR = new Parcelable.Creator<Security>() {
        public Security createFromParcel(Parcel in) {
            return new Security(in);
        }

        public Security[] newArray(int size) {
            return new Security[size];
        }
    };
}
