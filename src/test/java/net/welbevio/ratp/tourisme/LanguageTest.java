/*
 * Checks that choosing French from the action-bar flag rebuilds MainActivity in French, reloads
 * audio guides and partners in French, and keeps the choice through a simulated restart. The
 * Before and After pair saves and restores the JVM default locale, because the test changes it and
 * later tests would otherwise inherit it.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.menu.MenuListFragment;
import net.welbevio.ratp.tourisme.model.POIAudioList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The action-bar flag and the language dialog; the choice stays after a restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * The default locale before the test, restored afterwards and used to mimic a new process's
     * language.
     */
    private Locale device;

    @Before
    public void keepDeviceLocale() {
        device = Locale.getDefault();
    }

    @After
    public void restoreDeviceLocale() {
        Locale.setDefault(device);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    private static MainActivity resumedMain() {
        // Changing the language recreates the activity, so the new instance is found through the
        // lifecycle monitor rather than kept from start. Returns null while no MainActivity is
        // resumed.
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        return null;
    }

    private static String menuTitles(MainActivity main) {
        MenuListFragment menu = (MenuListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // A '|' follows every title, so startsWith and contains checks match whole titles by
            // their separators.
            titles.append(menu.getAdapter().getItem(i).mTitle).append('|');
        }
        return titles.toString();
    }

    @Test
    public void frenchFromTheFlagChangesTextsGuidesPartnersAndStaysAfterARestart() {
        MainActivity main = AppRobot.start();
        MainApplication app = MainApplication.get();
        assertEquals("EN", text(main, R.id.lang_text));
        assertEquals("More options", text(main, R.id.textViewMoreOptions));

        ((View) main.getWindow().getDecorView().findViewById(R.id.lang_text).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonFr).performClick();
        // Waits for a resumed instance that differs from the old one and whose layout is inflated.
        AppRobot.waitFor("the screen rebuilt in French", () -> resumedMain() != null && resumedMain() != main
                && resumedMain().findViewById(R.id.textViewMoreOptions) != null, 20000);
        MainActivity french = resumedMain();
        assertEquals("FR", text(french, R.id.lang_text));
        assertEquals("Plus d'options", text(french, R.id.textViewMoreOptions));
        assertTrue(menuTitles(french), menuTitles(french).startsWith("Accueil|Titres de transport|Découvrir Paris|Plans|"));
        // Guides and partners reload asynchronously after the change, so both are polled until
        // they come back in French.
        AppRobot.waitFor("the French guides and partners", () -> {
            POIAudioList guides = PrefsHelper.getAudioGuide(app);
            return guides != null && "fr".equals(guides.getLang())
                    && "Promenades sur la Seine".equals(app.getPoiPartners().get(0).getName());
        }, 20000);
        // The French guide for entry "7" must point at a French audio file.
        assertTrue(PrefsHelper.getAudioGuide(app).getPoi().get("7").getUrl().endsWith("/7_fr_2.mp3"));
        assertTrue(menuTitles(french), menuTitles(french).contains("|Promenades sur la Seine|"));

        // A restart: a new process starts in the device's language and runs MainApplication.onCreate
        french.finish();
        Locale.setDefault(device);
        // The application is unregistered first, because onCreate is run again below and EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(app);
        app.onCreate();
        MainActivity restarted = AppRobot.start();
        assertEquals("FR", text(restarted, R.id.lang_text));
        assertEquals("Plus d'options", text(restarted, R.id.textViewMoreOptions));
    }
}
