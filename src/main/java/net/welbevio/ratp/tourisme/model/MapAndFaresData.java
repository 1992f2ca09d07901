/*
 * Tracks when the fare data and the map data were last updated, as "yyyy-MM-dd HH:mm:ss" strings
 * parsed into Dates. The strings persist in a private SharedPreferences file. getObjFromSharedPref
 * rebuilds an instance from that file, and updateField changes one timestamp both in memory and on
 * disk. needToBeUpdated compares two instances on the timestamp selected by FARES or MAP.
 */
package net.welbevio.ratp.tourisme.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class used to handle both Fare and Map data dates.
 */
public class MapAndFaresData {
    private static final DateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

    public static final int FARES = 1;
    public static final int MAP = 2;

    public String fare;

    public String map;

    /**
     * Derived from fare and map by processDates or updateField and marked transient, so they stay
     * null until one of those runs.
     */
    private transient Date fareDate;
    private transient Date mapDate;

    /**
     * Parses fare before map, so a bad fare string throws before mapDate is set; a null string
     * leaves its date unchanged.
     */
    public void processDates() throws ParseException {
        if (fare != null) {
            fareDate = sqlDateFormatter.parse(fare);
        }
        if (map != null) {
            mapDate = sqlDateFormatter.parse(map);
        }
    }

    /***************** SharedPref management *****************/
    private static final String SHARED_PREF_NAME = "SHARED_PREF_MAP_AND_FARES_NAME"; //$NON-NLS-1$
    public static final String SHARED_PREF_FARES_KEY = "SHARED_PREF_MAP_AND_FARES_FARES_KEY"; //$NON-NLS-1$
    private static final String SHARED_PREF_MAP_KEY = "SHARED_PREF_MAP_AND_FARES_MAP_KEY"; //$NON-NLS-1$

    public static void saveValueInSharedPreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static MapAndFaresData getObjFromSharedPref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        final MapAndFaresData mapMenFares = new MapAndFaresData();
        mapMenFares.fare = preferences.getString(SHARED_PREF_FARES_KEY, null);
        mapMenFares.map = preferences.getString(SHARED_PREF_MAP_KEY, null);

        // A parse failure is only printed, so the instance is still returned with both strings
        // loaded but the failed date, and any after it, left null.
        try {
            mapMenFares.processDates();
        } catch (ParseException parse) {
            parse.printStackTrace();
        }

        return mapMenFares;
    }

    /**
     * Selects a date by the FARES or MAP constant; any other value yields null.
     */
    private Date getFieldFromIdx(int what) {
        if (what == FARES) {
            return fareDate;
        }

        if (what == MAP) {
            return mapDate;
        }

        return null;
    }

    /**
     * The string is assigned before parsing, so a value that fails to parse stays in memory while
     * the date keeps its old value and nothing is saved. An unknown what changes nothing.
     */
    public void updateField(Context context, int what, String newValue) {
        try {
            if (what == FARES) {
                fare = newValue;
                fareDate = sqlDateFormatter.parse(newValue);
                MapAndFaresData.saveValueInSharedPreferences(context, MapAndFaresData.SHARED_PREF_FARES_KEY, newValue);
                return;
            }

            if (what == MAP) {
                map = newValue;
                mapDate = sqlDateFormatter.parse(newValue);
                MapAndFaresData.saveValueInSharedPreferences(context, MapAndFaresData.SHARED_PREF_MAP_KEY, newValue);
            }

        } catch (ParseException parse) {
            parse.printStackTrace();
        }
    }

    /**
     * Returns false only when both instances hold a date for what and A's date is not before B's,
     * so equal dates give false. A null A, a missing date on either side, or A earlier than B all
     * give true.
     */
    public static boolean needToBeUpdated(MapAndFaresData mapAndFaresDataA, MapAndFaresData mapAndFaresDataB, int what) {
        if(mapAndFaresDataA!=null && mapAndFaresDataA.getFieldFromIdx(what) != null) {
            if(mapAndFaresDataB != null && mapAndFaresDataB.getFieldFromIdx(what) != null &&
                    !mapAndFaresDataA.getFieldFromIdx(what).before(mapAndFaresDataB.getFieldFromIdx(what)) ){
                Log.d("RemoteDataManager", "needToBeUpdated = false") ;
                return false ;
            }
            Log.d("RemoteDataManager", "needToBeUpdated = true") ;
        }

        return true ;

    }
}
