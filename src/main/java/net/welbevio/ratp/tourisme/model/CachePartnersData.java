/*
 * Stores one partner payload as JSON in private shared preferences under a fixed key and reads it
 * back, with Gson doing both conversions.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.welbevio.ratp.tourisme.model.partner.GetPartnersJson;

public class CachePartnersData {

    private static final String SHARED_PREF_NAME = "SHARED_PREF_PARTNERS_NAME";
    private static final String SHARED_PREF_KEY = "SHARED_PREF_PARTNERS_PREF_KEY";

    public GetPartnersJson data;

    /**
     * Never returns null. Data stays null when nothing is stored, when an empty string was stored,
     * or when the JSON is malformed; in that last case the exception is only printed.
     */
    public static CachePartnersData getObjFromSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        CachePartnersData tmp = new CachePartnersData();
        try {
            tmp.data = new Gson().fromJson(sp.getString(SHARED_PREF_KEY, null), GetPartnersJson.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * A null data writes an empty string, which a later read turns back into null data; apply
     * writes asynchronously.
     */
    public void saveInCache(Context context) {
        if (this.data != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(SHARED_PREF_KEY, new Gson().toJson(this.data));
            editor.apply();
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(SHARED_PREF_KEY, "");
            editor.apply();
        }
    }
}
