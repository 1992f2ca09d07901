package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opening hours entry of the help screens. title is display text; description holds a string
 * resource name ("text" + id), resolved through a Context; img is an icon name.
 */
public class Schedule implements Parcelable {
    private int id;
    private String img;
    private String title;
    private String description;

    public Schedule() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    private Schedule(Parcel in) {
        id = in.readInt();
        img = in.readString();
        title = in.readString();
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
