package net.welbevio.ratp.tourisme.model;

import android.content.Context;

/**
 * A phone number of the help screens. price holds a string resource name ("text" + id), resolved
 * through a Context.
 */
public class PhoneNumber {
    private int id;
    private String number;
    private String price;
    private boolean international;

    public PhoneNumber() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The price of a call, looked up on each call. null when the number has no price; an unknown
     * resource name gives id 0, and getString then throws.
     */
    public String getPrice(Context context) {
        if (price == null) {
            return null;
        }
        return context.getString(context.getResources().getIdentifier(price, "string", context.getPackageName()));
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * True for a number to dial from abroad.
     */
    public boolean isInternational() {
        return international;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }
}
