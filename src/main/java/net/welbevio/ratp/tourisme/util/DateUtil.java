package net.welbevio.ratp.tourisme.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtil {

    private DateUtil() {

    }

    /**
     * @return today's day of the year (1 to 366), as PrefsHelper stores the day a dialog was shown
     */
    public static int getDayToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Parses a date written with the given pattern, e.g. ("15/06/2019", "dd/MM/yyyy").
     *
     * @return the date, or null when the text is null or doesn't match the pattern
     */
    public static Date stringToDate(String date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        // The default locale, as CustomAndroidDialog uses when it writes the date it reads back
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
