/*
 * Runs the help-us survey end to end against a local HTTP server on port 8089, which lists the
 * feedback it received at /old/feedbacks. The first test validates an empty form and then an
 * incomplete one, expecting the answer-all-questions alert each time. It then completes the form
 * and checks both the saved preferences and the JSON the server got. The second test gives the
 * RemoteDataManager a client with a wrong password, expects the delayed thanks with help_us_sent
 * false, then re-injects the real client and starts the app again so the stored answers are sent.
 * The helpers fill in the form, find the latest alert and fetch the server's record by a unique
 * country name.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideGsonConverterFactoryFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideGsonFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideHttpClientFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideHttpLoggingInterceptorFactory;
import net.welbevio.ratp.tourisme.io.dagger2.modules.NetConfigurationModule_ProvideOldRATPServiceFactory;
import net.welbevio.ratp.tourisme.io.interceptors.AuthInterceptor;
import net.welbevio.ratp.tourisme.io.interceptors.BasicAuthInterceptor;
import net.welbevio.ratp.tourisme.io.services.OldRATPService;
import net.welbevio.ratp.tourisme.menu.MenuItemModel;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.service.RemoteDataManager_MembersInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The help-us survey, opened from the drawer and sent to the old back-office
 * stand-in (which lists what it received at /old/feedbacks).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpUsSurveyTest {

    @Test
    public void surveyAnswersAreSavedAndSentThenThanked() throws Exception {
        MainActivity main = AppRobot.start();
        View survey = openSurvey(main);

        // An untouched form must only raise the alert. Dismissing it stops dialog() from returning
        // this alert later.
        survey.findViewById(R.id.validate).performClick();
        assertEquals(main.getString(R.string.form_help_us_answer_all_questions), dialogMessage());
        dialog().dismiss();

        // nanoTime makes the country unique, so received() finds only this run's entry among
        // everything the server keeps.
        String country = "Iceland" + System.nanoTime();
        // With genre false the gender question stays unanswered, so validation fails and nothing
        // reaches the server, as assertNull confirms.
        answer(survey, country, false);
        assertEquals(main.getString(R.string.form_help_us_answer_all_questions), dialogMessage());
        assertNull(received(country));
        dialog().dismiss();
        // Answers gender on the same form, whose other answers are still set, then validates a
        // complete survey.
        tap(survey.findViewById(R.id.genreResponse2));
        survey.findViewById(R.id.validate).performClick();

        AppRobot.waitFor("the thanks", () -> main.getString(R.string.form_help_us_thanks_help).equals(dialogMessage()), 20000);
        SharedPreferences prefs = main.getSharedPreferences("ratp_tourisme_prefs", 0);
        assertTrue(prefs.getBoolean("help_us_sent", false));
        assertEquals(country, prefs.getString("help_us_country", null));
        // genreResponse2 is saved as 1, and three increments minus one decrement leave the
        // frequency at the "2" asserted below.
        assertEquals(1, prefs.getInt("help_us_genre", -1));
        assertEquals(1990, prefs.getInt("help_us_year_of_birth", 0));
        assertEquals("hotel", prefs.getString("help_us_place", null));
        assertEquals("paris_visite", prefs.getString("help_us_ticket", null));
        assertEquals("2", prefs.getString("help_us_transport_frequency", null));
        String received = received(country);
        // Each fragment is wrapped in quotes before the contains check, so it must match a whole
        // "key":"value" pair, with values sent as strings.
        for (String pair : new String[] {"genre\":\"1", "birthYear\":\"1990", "journeyPlace\":\"hotel",
                "preferredTicket\":\"paris_visite", "transportUsageFrequency\":\"2"}) {
            assertTrue(received, received.contains("\"" + pair + "\""));
        }

        // The OK button is found by layout position: the second child of the message's parent,
        // then that child's first child.
        ViewGroup content = (ViewGroup) dialog().findViewById(R.id.message).getParent();
        ((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick(); // its OK button
        AppRobot.idle(500);
        // Confirming the thanks leads back to HomeFragment.
        assertTrue(AppRobot.current(main) instanceof HomeFragment);
    }

    /** The back-office answers 401 (wrong Basic auth): delayed thanks, answers kept unsent, resent by the next start. */
    @Test
    public void unsentSurveyIsResentAtTheNextStart() throws Exception {
        MainActivity main = AppRobot.start();
        RemoteDataManager remote = MainApplication.get().getRemoteDataManager();
        // A fresh NetConfigurationModule builds the same chain the app uses, with logging and the
        // Gson converter, but its BasicAuthInterceptor holds a wrong password, so the server
        // answers 401.
        NetConfigurationModule net = new NetConfigurationModule();
        OldRATPService wrongAccount = NetConfigurationModule_ProvideOldRATPServiceFactory.provideOldRATPService(net,
                "http://localhost:8089/old/",
                NetConfigurationModule_ProvideHttpClientFactory.provideHttpClient(net,
                        new BasicAuthInterceptor(new AuthInterceptor.User("YOUR_USERNAME", "wrong")),
                        NetConfigurationModule_ProvideHttpLoggingInterceptorFactory.provideHttpLoggingInterceptor(net)),
                NetConfigurationModule_ProvideGsonConverterFactoryFactory.provideGsonConverterFactory(net,
                        NetConfigurationModule_ProvideGsonFactory.provideGson(net)));
        // Injected into the app's own RemoteDataManager, so the survey screen sends through this
        // client without any other change.
        RemoteDataManager_MembersInjector.injectMOldRATPService(remote, wrongAccount);

        String country = "Norway" + System.nanoTime();
        answer(openSurvey(main), country, true);

        AppRobot.waitFor("the delayed thanks", () -> main.getString(R.string.form_help_us_thanks_help_delayed).equals(dialogMessage()), 20000);
        SharedPreferences prefs = main.getSharedPreferences("ratp_tourisme_prefs", 0);
        // The default here is true, so the assertion passes only if false was actually written.
        assertFalse(prefs.getBoolean("help_us_sent", true));
        assertEquals(country, prefs.getString("help_us_country", null));
        assertEquals(null, received(country));

        // Re-injecting from the API component restores the working client; without it the resend
        // at the next start would also get 401.
        MainApplication.get().getAPIComponent().inject(remote);
        // This new start performs the resend; waitFor then polls for up to 20 s until help_us_sent
        // turns true.
        AppRobot.start();

        AppRobot.waitFor("the resend", () -> prefs.getBoolean("help_us_sent", false), 20000);
        assertTrue(received(country).contains("\"birthYear\":\"1990\""));
    }

    /** From the drawer's survey entry, over the screen shown. */
    private static View openSurvey(MainActivity main) {
        InformationTest.openFromMenu(main, MenuItemModel.TYPE_HELP_US);
        AppRobot.waitFor("the survey", () -> AppRobot.current(main) instanceof HelpUsFragment, 10000);
        AppRobot.idle(500);
        return AppRobot.current(main).getView();
    }

    /** Another country, a woman (if genre) born in 1990, a hotel, Paris Visite, 2 trips a day; then validate. */
    private static void answer(View survey, String country, boolean genre) {
        tap(survey.findViewById(R.id.countryResponse2));
        ((TextView) survey.findViewById(R.id.countryResponseOther)).setText(country);
        if (genre) {
            tap(survey.findViewById(R.id.genreResponse2));
        }
        ((Spinner) survey.findViewById(R.id.yearPicker)).setSelection(1990 - 1920);
        tap(survey.findViewById(R.id.placeResponse1));
        tap(survey.findViewById(R.id.ticketResponse2));
        // Three increments and one decrement set the transport frequency that is later saved as
        // "2".
        for (int i = 0; i < 3; i++) {
            survey.findViewById(R.id.increment).performClick();
        }
        survey.findViewById(R.id.decrement).performClick();
        survey.findViewById(R.id.validate).performClick();
    }

    /** CustomToggleButton flips on the touch's release. */
    private static void tap(View toggle) {
        // A single ACTION_UP with zero times and coordinates is enough because the toggle reacts
        // to the release; no DOWN event is sent.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The latest alert shown (the start's own popups, news and works, have no message). */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog to the oldest and skips closed ones and those without a
        // message view. It returns null when no alert is up, and dialogMessage passes that null on
        // so waitFor keeps polling.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String dialogMessage() {
        Dialog dialog = dialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** The answer the stand-in received for this country (its JSON object), or null. */
    private static String received(String country) throws Exception {
        String all;
        try (InputStream in = new URL("http://localhost:8089/old/feedbacks").openStream()) {
            all = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Cuts out the object around the country key, from the last '{' before it to the first '}'
        // after it. This works only while the object has no nested braces; for example
        // {"genre":"1","country":"NorwayX"} comes back whole.
        int at = all.indexOf("\"country\":\"" + country + "\"");
        return at < 0 ? null : all.substring(all.lastIndexOf('{', at), all.indexOf('}', at) + 1);
    }
}
