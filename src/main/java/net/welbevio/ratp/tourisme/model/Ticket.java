/*
 * Holds one ticket entry whose text fields store string resource names rather than display text.
 * The Context-taking getters turn each name into the localized string of the app package, while
 * id, img and wifi are returned as stored. Instances cross Android component boundaries as a
 * Parcelable: writeToParcel and the private Parcel constructor write and read the same seven
 * fields in the same order, and CREATOR is what the framework calls to rebuild one.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Ticket implements Parcelable {
    private int id;
    private String category;
    private String name;
    private String section;
    private String description;
    private String img;
    private boolean wifi;

    public Ticket() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two would shift
     * every later value onto the wrong field.
     */
    private Ticket(Parcel in) {
        id = in.readInt();
        category = in.readString();
        name = in.readString();
        section = in.readString();
        description = in.readString();
        img = in.readString();
        // wifi travels as an int: true is written as 1 and read back as 1 == 1, so any other value
        // becomes false.
        wifi = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory(Context context) {
        if (category == null)
            return null;
        // Looks up the stored name as a string resource in the app package, so the key must match
        // an existing resource; a name with no match gives id 0.
        int id = context.getResources().getIdentifier(category, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName(Context context) {
        if (name == null)
            return null;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSection(Context context) {
        if (section == null)
            return null;
        int id = context.getResources().getIdentifier(section, "string", context.getPackageName());
        return context.getString(id);
    }

    public void setSection(String section) {
        this.section = section;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(section);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeInt(wifi ? 1 : 0);
    }

    /**
     * Used by the Parcelable machinery to rebuild a Ticket from a parcel and to size typed arrays.
     */
    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
