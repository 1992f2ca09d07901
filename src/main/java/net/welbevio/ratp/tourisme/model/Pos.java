package net.welbevio.ratp.tourisme.model;

import android.content.Context;

/**
 * A point of sale of tickets. description holds a string resource name ("text" + id), resolved
 * through a Context; img is a drawable name.
 */
public class Pos {
    private int id;
    private String img;
    private String description;

    public Pos() {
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
}
