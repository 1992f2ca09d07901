/*
 * Holds a line frequency entry whose category, weekday and weekend values are names of string
 * resources, resolved to text through a Context when read.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;

public class FrequencyLine {

    private int id;

    private String lines;

    private String category;

    private String weekday;

    private String weekend;

    public FrequencyLine() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    /**
     * Looks the name up as a string resource in the app's own package. getIdentifier returns 0 for
     * an unknown name and getString(0) then throws, so the stored name must match an existing
     * resource. A null name returns null without a lookup.
     */
    public String getCategory(Context context) {
        if (this.category == null) {
            return null;
        } else {
            int resID = context.getResources().getIdentifier(this.category, "string", context.getPackageName());
            return context.getString(resID);
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Same resolution as getCategory, applied to the weekday resource name.
     */
    public String getWeekday(Context context) {
        if (this.weekday == null) {
            return null;
        } else {
            int resID = context.getResources().getIdentifier(this.weekday, "string", context.getPackageName());
            return context.getString(resID);
        }
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getWeekend(Context context) {
        if (this.weekend == null) {
            return null;
        } else {
            int resID = context.getResources().getIdentifier(this.weekend, "string", context.getPackageName());
            return context.getString(resID);
        }
    }

    public void setWeekend(String weekend) {
        this.weekend = weekend;
    }
}
