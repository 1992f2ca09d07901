package net.welbevio.ratp.tourisme.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Small store of lists kept in the application's default SharedPreferences. A list is saved as
 * one string, its values joined by a separator.
 */
public class TinyDB {

    /** Separator between the values of a stored list; it can't appear in a number. */
    private static final String SEPARATOR = "‚‗‚";

    private final SharedPreferences mPreferences;

    public TinyDB(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * @param key the list's key
     * @return the stored integers, in their saved order; an empty list if nothing is stored
     */
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        String stored = mPreferences.getString(key, "");
        if (TextUtils.isEmpty(stored)) {
            return list;
        }
        for (String value : TextUtils.split(stored, SEPARATOR)) {
            try {
                list.add(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // A value that isn't a number is skipped
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Saves the list under the key, replacing what was stored before.
     * @param key the list's key
     * @param list the integers to store (null values are skipped)
     */
    public void putListInt(String key, ArrayList<Integer> list) {
        if (key == null) {
            return;
        }
        ArrayList<String> values = new ArrayList<>();
        if (list != null) {
            for (Integer value : list) {
                if (value != null) {
                    values.add(String.valueOf(value));
                }
            }
        }
        mPreferences.edit().putString(key, TextUtils.join(SEPARATOR, values)).apply();
    }
}
