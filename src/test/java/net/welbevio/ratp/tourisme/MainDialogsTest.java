/*
 * Exercises the dialogs MainActivity raises: the rate prompt, gated by a launch count and the
 * hours since its last show; the end notice when leaving Home; and WeChatDialog when Chinese is
 * chosen. The gating state lives in the app's shared preferences, which the tests write directly
 * before each launch to set a given count and time. ShadowDialog keeps every dialog shown during a
 * test, so count and latest see dismissed ones too, and a count that does not grow proves no new
 * dialog appeared.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.widget.EndPopup;
import net.welbevio.ratp.tourisme.widget.RateDialog;
import net.welbevio.ratp.tourisme.widget.WeChatDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The dialogs MainActivity shows: rate, WeChat, the end notice on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    /**
     * One hour in milliseconds, to move stored timestamps back, for example 25 * HOUR = 90,000,000
     * ms.
     */
    private static final long HOUR = 3600000L;

    private Locale device;

    @Before
    public void keepDeviceLocale() {
        device = Locale.getDefault();
    }

    @After
    public void restoreDeviceLocale() {
        Locale.setDefault(device);
    }

    private static SharedPreferences prefs() {
        return MainApplication.get().getSharedPreferences("ratp_tourisme_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Counts every dialog of this type shown so far in the test, including dismissed ones.
     */
    private static int count(Class<? extends Dialog> type) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the last matching dialog in the shown order, or null when none was shown.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The view of the dialog showing that text. */
    private static View withText(View view, String text) {
        // Finds text by exact match, depth first, for buttons that are identified only by their
        // label.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A later launch of the main screen (the app is already loaded). */
    private static MainActivity launch() {
        // setup runs the activity through create, start and resume without repeating AppRobot's
        // start, and the idle lets the launch's dialogs appear.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRobot.idle(300);
        return main;
    }

    @Test
    public void rateWeChatAndEndDialogs() {
        // The fifth launch, a day after the count was reached
        prefs().edit().putInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 5)
                .putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, System.currentTimeMillis() - 25 * HOUR).commit();
        MainActivity main = AppRobot.start();
        RateDialog rate = latest(RateDialog.class);
        assertTrue(rate.isShowing());
        View content = rate.getWindow().getDecorView();
        assertEquals("Do you enjoy this app? Take a moment to rate it.", ((TextView) content.findViewById(R.id.message)).getText().toString());
        withText(content, "Rate the app").performClick();
        assertEquals("market://details?id=net.welbevio.ratp.tourisme", shadowOf(main).getNextStartedActivity().getDataString());
        // Rating sets the count to -1, the value the second test shows stops all further prompts.
        assertEquals(-1, prefs().getInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 0));
        assertFalse(rate.isShowing());

        // Back on Home (a top-level screen): the end notice, whose OK leaves the app. It counts its
        // daily show under the strike popup's keys, so this is a day the strike popup wasn't shown.
        prefs().edit().remove(MainApplication.PREFERENCES_LAST_SHOWN_STRIKE_DIALOG_DATE + "en")
                .remove(MainApplication.PREFERENCES_NUMBER_TIME_STRIKE_DIALOG_SHOWN + "en").commit();
        main.onBackPressed();
        EndPopup end = latest(EndPopup.class);
        assertTrue(end.isShowing());
        assertEquals("This app is no longer updated", ((TextView) end.findViewById(R.id.popup_text_title)).getText().toString());
        assertEquals(View.VISIBLE, end.findViewById(R.id.infoButton).getVisibility());
        end.findViewById(R.id.okButton).performClick();
        // OK on the end notice finishes the activity.
        assertTrue(main.isFinishing());

        // Chinese chosen: WeChat is offered, once a day
        AppUtils.setLocale(MainApplication.get(), "zh");
        MainActivity chinese = launch();
        WeChatDialog weChat = latest(WeChatDialog.class);
        assertNotNull(weChat);
        weChat.findViewById(R.id.rightButton).performClick();
        assertEquals(chinese.getString(R.string.wechat_url), shadowOf(chinese).getNextStartedActivity().getDataString());
        // The right button opens the link but leaves the dialog showing; only the left one
        // dismisses it.
        assertTrue(weChat.isShowing());
        weChat.findViewById(R.id.leftButton).performClick();
        assertFalse(weChat.isShowing());
        launch();
        // A second launch on the same day shows no new WeChatDialog, and no new rate prompt, since
        // the count is -1.
        assertEquals(1, count(WeChatDialog.class));
        assertEquals(1, count(RateDialog.class));
    }

    @Test
    public void rateDialogWaitsForLaunchesAndHoursThenStopsOnAnswer() {
        // The first start loads the app, so the later launches only build the activity.
        AppRobot.start();
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        // Four launches: not yet
        prefs.edit().putInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 4).commit();
        launch();
        assertEquals(0, count(RateDialog.class));
        // The fifth: the hours start from it
        prefs.edit().putInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 5).commit();
        launch();
        assertEquals(0, count(RateDialog.class));
        // The fifth launch shows nothing but stamps the last-dialog date at or after now, so the
        // hours count from it.
        assertTrue(prefs.getLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, 0) >= now);
        // 23 hours later: still not; 25 hours: offered
        prefs.edit().putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now - 23 * HOUR).commit();
        launch();
        assertEquals(0, count(RateDialog.class));
        prefs.edit().putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now - 25 * HOUR).commit();
        launch();
        assertEquals(1, count(RateDialog.class));
        latest(RateDialog.class).findViewById(DialogInterface.BUTTON_NEUTRAL).performClick(); // Later
        // Later leaves the count at 5, so the prompt can return.
        assertEquals(5, prefs.getInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 0));
        // After the first: every 72 hours
        prefs.edit().putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now - 25 * HOUR).commit();
        launch();
        assertEquals(1, count(RateDialog.class));
        prefs.edit().putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now - 73 * HOUR).commit();
        launch();
        assertEquals(2, count(RateDialog.class));
        latest(RateDialog.class).findViewById(DialogInterface.BUTTON_NEGATIVE).performClick(); // No, thanks
        // Refused: never again
        prefs.edit().putLong(MainApplication.PREFERENCES_RATE_APP_LAST_DIALOG_DATE, now - 73 * HOUR).commit();
        launch();
        assertEquals(2, count(RateDialog.class));
        // No, thanks sets the count to -1, so even 73 hours later no prompt appears.
        assertEquals(-1, prefs.getInt(MainApplication.PREFERENCES_RATE_APP_LAUNCH_COUNT, 0));
    }
}
