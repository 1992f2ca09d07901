/*
 * Formats a partner's weekly opening hours as text, with one line per day from Monday to Sunday:
 * the localized day name, a dash and that day's slots. Each slot goes through a string resource,
 * in 24-hour or 12-hour style depending on the device language.
 */
package net.welbevio.ratp.tourisme.helper;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.model.partner.DaySlot;
import net.welbevio.ratp.tourisme.model.partner.TimeSlot;

public class TimeSlotHelper {
	/**
	 * Stored slot times are always parsed with this 24-hour pattern, which is also the output
	 * style for French.
	 */
	private static SimpleDateFormat FORMAT_FR = new SimpleDateFormat("HH:mm", Locale.FRANCE);
	/**
	 * Takes the default locale once, when the class loads.
	 */
	private static SimpleDateFormat FORMAT_EN = new SimpleDateFormat("h:mm a", Locale.getDefault());

	private static String getDayOfWeekToString (int pDayOfWeek) {
		SimpleDateFormat lDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		Calendar lCalendar = Calendar.getInstance();
		lCalendar.set(Calendar.DAY_OF_WEEK, pDayOfWeek);

		return lDateFormat.format(lCalendar.getTime());
	}

	public static String timeSlotToString (Context pContext, TimeSlot pTimeSlot) {
		String lResult = "";

		// Days with a null or empty list are left out, and a newline is added only after an
		// earlier line exists.
		if (null != pTimeSlot.Mon && pTimeSlot.Mon.size() > 0) {
			lResult = getDayOfWeekToString(Calendar.MONDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Mon);
		}
		if (null != pTimeSlot.Tue && pTimeSlot.Tue.size() > 0) {
			lResult += (lResult.isEmpty() ? "" : "\n") + getDayOfWeekToString(Calendar.TUESDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Tue);
		}
		if (null != pTimeSlot.Wed && pTimeSlot.Wed.size() > 0) {
			lResult += (lResult.isEmpty() ? "" : "\n") + getDayOfWeekToString(Calendar.WEDNESDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Wed);
		}
		if (null != pTimeSlot.Thu && pTimeSlot.Thu.size() > 0) {
			lResult += (lResult.isEmpty() ? "" : "\n") + getDayOfWeekToString(Calendar.THURSDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Thu);
		}
		if (null != pTimeSlot.Fri && pTimeSlot.Fri.size() > 0) {
			lResult += (lResult.isEmpty() ? "" : "\n") + getDayOfWeekToString(Calendar.FRIDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Fri);
		}
		if (null != pTimeSlot.Sat && pTimeSlot.Sat.size() > 0) {
			lResult += (lResult.isEmpty() ? "" : "\n") + getDayOfWeekToString(Calendar.SATURDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Sat);
		}
		if (null != pTimeSlot.Sun && pTimeSlot.Sun.size() > 0) {
			lResult += (lResult.isEmpty() ? "" : "\n") + getDayOfWeekToString(Calendar.SUNDAY) + " - " + getDayDateTimeSlot(pContext, pTimeSlot.Sun);
		}
		return lResult;
	}

	private static String getDayDateTimeSlot (Context pContext, final List<DaySlot> pSlots) {
		SimpleDateFormat lFormat;

		if (Locale.getDefault().getLanguage().equals(Locale.FRANCE.getLanguage())) {
			lFormat = FORMAT_FR;
		} else {
			lFormat = FORMAT_EN;
		}

		String lResult = "";
		for (DaySlot lSlot : pSlots) {
			if (lSlot.start != null && lSlot.end != null) {
				try {
					// Example: start "14:30" and end "18:00" stay unchanged in French and become
					// "2:30 PM" and "6:00 PM" with an English default locale. Slots missing a time
					// or failing to parse are skipped.
					lResult += pContext.getString(R.string.poi_partner_day_hours, lFormat.format(FORMAT_FR.parse(lSlot.start)), lFormat.format(FORMAT_FR.parse(lSlot.end))) + ", ";
				} catch (ParseException pE) {
					pE.printStackTrace();
				}
			}
		}

		// Drops the separator after the last slot; if every slot was skipped the result is empty,
		// but the day name and dash still appear.
		if (lResult.endsWith(", ")) {
			lResult = lResult.substring(0, lResult.lastIndexOf(", "));
		}

		return lResult;
	}
}
