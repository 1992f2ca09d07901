package net.welbevio.ratp.tourisme.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.util.DateUtil;

/**
 * Dialog limited by a stored last-shown day and a per-day count; subclasses add their own
 * condition in showPop.
 */
public abstract class CustomAndroidDialog extends Dialog {


	private static final String PATTERN_DATE = "dd/MM/yyyy";

	private String lastShownDialogDateKey;

	private String numberTimeDialogShownKey;

	private Integer frequencyPerDay;

	private Date rangeDate1 = null;

	private Date rangeDate2 = null;

	private WeakReference<Activity> mActivity;

	/**
	 * This is set by injection in the constructor and is null before that.
	 */
	@Inject
	SharedPreferences mSharedPreferences;

	/**
	 * Create a custom dialog
	 *
	 * @param context the Context the dialog is to run in.
	 * @param themeResId the theme of the dialog
	 * @param lastShownDialogDateKey shared preference key to store last shown date
	 * @param numberTimeDialogShownKey shared preference key to store number of show
	 */
	CustomAndroidDialog(final Activity context, final int themeResId, final String lastShownDialogDateKey, final String numberTimeDialogShownKey) {
		super(context, themeResId);
		this.frequencyPerDay = 1;
		this.lastShownDialogDateKey = lastShownDialogDateKey;
		this.numberTimeDialogShownKey = numberTimeDialogShownKey;
		this.mActivity = new WeakReference<>(context);

		// The Activity's Application must be a MainApplication, or this cast throws.
		final MainApplication application = (MainApplication) context.getApplication();
		application.getAppComponent().inject(this);
	}

	public void setLastShownDialogDateKey(final String lastShownDialogDateKey) {
		this.lastShownDialogDateKey = lastShownDialogDateKey;
	}

	void setRangeDate1(final Date rangeDate1) {
		this.rangeDate1 = rangeDate1;
	}

	void setRangeDate2(final Date rangeDate2) {
		this.rangeDate2 = rangeDate2;
	}

	/**
	 * The number of time a dialog is shown
	 *
	 * @param frequencyPerDay 1 default
	 */
	void setFrequencyPerDay(final Integer frequencyPerDay) {
		this.frequencyPerDay = frequencyPerDay;
	}

	public void setNumberTimeDialogShownKey(final String numberTimeDialogShownKey) {
		this.numberTimeDialogShownKey = numberTimeDialogShownKey;
	}

	/**
	 * Display the dialog
	 */
	public void showDialog() {

		// The date is stored at day precision as dd/MM/yyyy.
		final String lastDateDialog = mSharedPreferences.getString(lastShownDialogDateKey, null);
		final Date dateDialog = DateUtil.stringToDate(lastDateDialog, PATTERN_DATE);

		final int numberTimeDialogShown = mSharedPreferences.getInt(numberTimeDialogShownKey, 0);
		final Date now = new Date();
		int numberTimeStillShow = 1;
		// The weak reference stops the dialog from keeping the Activity alive; once it is gone,
		// nothing is shown.
		final Activity activity = mActivity.get();

		if (activity == null) {
			return;
		}

		// The range applies only when both bounds are set, and both bounds are exclusive.
		if ((rangeDate1 != null) && (rangeDate2 != null) && !isInRange(now)) {
			return;
		}

		// Same day: the dialog stops at the limit, otherwise the count rises. With frequency 2 and
		// 1 stored, it shows and stores 2, and the next call stops. On another day the count
		// restarts at 1. With no stored date, the stored count still rises by one.
		if (dateDialog != null) {
			if (isSameDay(dateDialog, now)) {
				if (numberTimeDialogShown >= frequencyPerDay) {
					return;
				} else {
					numberTimeStillShow = 1 + numberTimeDialogShown;
				}
			}
		} else {
			numberTimeStillShow = 1 + numberTimeDialogShown;
		}

		// Check popup required conditions
		if (!showPop(activity)) {
			return;
		}

		// Save dialog showing date/time
		mSharedPreferences.edit().putString(lastShownDialogDateKey, dateToString(now)).apply();
		// Save number time the dialog still show
		mSharedPreferences.edit().putInt(numberTimeDialogShownKey, numberTimeStillShow).apply();
		
		// Show dialog
		super.show();
	}
	
	/**
	 * Allow to check condition before show popup
	 *
	 * @return if return false dialog will not be showed
	 */
	abstract boolean showPop(Activity context);
	
	/**
	 * Convert date to string
	 */
	private String dateToString(final Date date) {
		try {
			final SimpleDateFormat df = new SimpleDateFormat(PATTERN_DATE);
			return df.format(date);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The day of date1 equals day of date2
	 */
	private boolean isSameDay(final Date date1, final Date date2) {
		if ((date1 == null) || (date2 == null)) {
			return false;
		}
		
		final Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		
		return (
				(cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) &&
				(cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) &&
				(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
			);
	}

	/**
	 * Strict comparisons: a time equal to either bound counts as outside.
	 */
	private boolean isInRange(final Date currentDate) {
		return currentDate.after(rangeDate1) && currentDate.before(rangeDate2);
	}
}
