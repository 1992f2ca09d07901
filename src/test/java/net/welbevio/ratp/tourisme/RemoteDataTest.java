/*
 * Robolectric tests that run the app's downloads against a local server and check what ends up in
 * the database, shared preferences and files directory. The splash test starts MainActivity and
 * then polls with AppRobot.waitFor, each wait limited to 30000 ms, before it asserts on the stored
 * results. The map test calls RemoteDataManager directly. It runs checkForMapUpdate first, asserts
 * hasMapUpdate is true, and then recoverMap returns its result to the test. The itinerary test
 * goes through MainActivity.ris and reads the Itinerary parcelled into the result fragment's
 * arguments.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.menu.MenuItemModel;
import net.welbevio.ratp.tourisme.menu.MenuListFragment;
import net.welbevio.ratp.tourisme.model.Event;
import net.welbevio.ratp.tourisme.model.Itinerary;
import net.welbevio.ratp.tourisme.model.News;
import net.welbevio.ratp.tourisme.ris.data.CriteriaTravel;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/** What the app downloads from the stand-in server (stubs/server) at localhost:8089. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest {

    /** The splash stores fares, partners, works/strike popups, messages and the audio index. */
    @Test
    public void splashStoresFaresPartnersPopupsMessagesAndAudioIndex() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseManager db = DatabaseManager.getInstance(app);
        // Every stored fare is overwritten with 'old', so the fare wait below cannot be met by
        // values already in the database, only by ones the splash writes.
        AppRobot.database(app).execSQL("UPDATE price SET price_value = 'old'");

        MainActivity main = AppRobot.start();

        // getPrice takes the fare row id; both rows must hold the downloaded text in the same
        // poll.
        AppRobot.waitFor("the fares", () -> "2,15 €".equals(db.getPrice(1)) && "17,35 €".equals(db.getPrice(2)), 30000);
        // The fares' date lives in its own preferences file, opened with mode 0 (private); the
        // null default makes a missing key fail the equality.
        assertEquals("2024-03-01 00:00:00", app.getSharedPreferences("SHARED_PREF_MAP_AND_FARES_NAME", 0)
                .getString("SHARED_PREF_MAP_AND_FARES_FARES_KEY", null));

        MenuListFragment menu = (MenuListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        // partnerRows keeps only partner rows, so the count of 2 ignores every other menu entry;
        // the asserted order is the adapter's order.
        AppRobot.waitFor("the partners in the menu", () -> partnerRows(menu).size() == 2, 30000);
        assertEquals("[Seine Boat Tours, Montmartre Bakery]", partnerRows(menu).toString());
        File files = app.getFilesDir();
        // A missing file has length 0, so both logo files must exist and hold data for the wait to
        // end.
        AppRobot.waitFor("the partner logos", () -> new File(files, "1_logo.png").length() > 0
                && new File(files, "2_banner.png").length() > 0, 30000);

        // Both popup counts must hold in the same poll; Locale.ENGLISH selects the English texts
        // asserted below.
        AppRobot.waitFor("the works and strike popups", () -> db.getCurrentWorkEvents(Locale.ENGLISH).size() == 1 // one hidden, one past
                && db.getCurrentStrikeEvents(Locale.ENGLISH).size() == 1, 30000);
        assertEquals("Line 1 closes at 10 pm from Monday to Thursday for renovation works.",
                db.getCurrentWorkEvents(Locale.ENGLISH).get(0).getDescription());
        assertEquals("Strike notice", db.getCurrentStrikeEvents(Locale.ENGLISH).get(0).getTitle());

        // The wait ends once messages_version holds any non-empty text, and only then are events
        // and news read.
        AppRobot.waitFor("the messages", () -> !app.getSharedPreferences("ratp_tourisme_prefs", 0)
                .getString("messages_version", "").isEmpty(), 30000);
        List<Event> events = db.getCurrentEvents(Locale.ENGLISH);
        assertEquals("Works on line 1", events.get(0).getTitle());
        // Two current events are expected, with the works title first.
        assertEquals(2, events.size());
        News news = db.getCurrentNews(Locale.ENGLISH).get(0);
        // The news icon is a file name resolved against the files directory; the downloaded image
        // must be non-empty.
        assertTrue(new File(files, news.getIcon()).length() > 0);
        assertTrue(new File(files, "works_map.png").length() > 0);

        AppRobot.waitFor("the audio index", () -> PrefsHelper.getAudioGuide(app) != null, 30000);
        // The POI keys go through a TreeSet to fix their order, and they sort as strings: "11" <
        // "17" < "7", where numbers would give 7, 11, 17.
        assertEquals("[11, 17, 7]", new TreeSet<>(PrefsHelper.getAudioGuide(app).getPoi().keySet()).toString());
        assertEquals("en", PrefsHelper.getAudioGuide(app).getLang());
    }

    /**
     * Rereads the menu adapter on every pass: a null adapter gives an empty list, so the partner
     * wait keeps polling until the menu is filled.
     */
    private static List<String> partnerRows(MenuListFragment menu) {
        List<String> names = new ArrayList<>();
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            MenuItemModel item = menu.getAdapter().getItem(i);
            if (item instanceof MenuItemModel.MenuItemPartnerModel) {
                names.add(item.mTitle);
            }
        }
        return names;
    }

    /** Dates checked as the splash does, then GetMap's date, MD5 and .mbtiles saved as the map. */
    @Test
    public void mapDownloadSavesTheCheckedMbtiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RemoteDataManager remote = ((MainApplication) app).getRemoteDataManager();
        remote.checkForMapUpdate();
        // A newer map must be reported here; the last assertion checks that the report clears once
        // the map is saved.
        assertTrue(remote.hasMapUpdate());
        // One-slot array so the lambda can store a value; a local long could not be assigned
        // inside it.
        long[] received = new long[1];

        // The callback gets (bytes, size); only bytes is kept, overwritten on each call, so after
        // the return it holds the last progress value reported.
        RemoteDataManager.GetMapResult result = remote.recoverMap((bytes, size) -> received[0] = bytes);

        assertEquals(RemoteDataManager.DownloadResult.SUCCESS, result.result);
        assertEquals(RemoteDataManager.MapDownloadingState.DOWNLOADED, remote.getMapDownloadingState());
        File map = new File(app.getFilesDir(), "paris.mbtiles");
        // The last progress value must equal the saved file's length, so the final callback
        // reported the whole download.
        assertEquals(map.length(), received[0]);
        byte[] head = new byte[16];
        try (InputStream in = new FileInputStream(map)) {
            // read may return fewer bytes than asked, so exactly 16 are required before the header
            // is compared.
            assertEquals(16, in.read(head));
        }
        // Every SQLite database file begins with the 16 bytes "SQLite format 3" plus a NUL, so
        // this proves the saved .mbtiles is a SQLite file.
        assertEquals("SQLite format 3\0", new String(head, "US-ASCII"));
        // The map date is kept in the same preferences file as the fares date, under its own key.
        assertEquals("2024-03-01 12:00:00", app.getSharedPreferences("SHARED_PREF_MAP_AND_FARES_NAME", 0)
                .getString("SHARED_PREF_MAP_AND_FARES_MAP_KEY", null));
        assertFalse(remote.hasMapUpdate());
    }

    /** Two addresses geocoded by OnYourMap's place/search, walks routed by route/directions. */
    @Test
    public void addressItineraryIsGeocodedAndWalkedThroughOnYourMap() {
        MainActivity main = AppRobot.start();

        // Both ends are given as address text, so both are geocoded before the walks are routed.
        main.ris("10 Rue de Rivoli", "101 Avenue des Champs", CriteriaTravel.faster);

        AppRobot.waitFor("the itinerary result", () -> AppRobot.current(main) instanceof ItineraryResultFragment, 60000);
        Bundle args = AppRobot.current(main).getArguments();
        // The itinerary is parcelled under its class's full name as the key.
        Itinerary itinerary = args.getParcelable("net.welbevio.ratp.tourisme.model.Itinerary");
        assertEquals(48.8555, itinerary.getStartAddress().getLocation().getLatitude(), 1e-6);
        assertEquals(2.3010, itinerary.getEndAddress().getLocation().getLongitude(), 1e-6);
        assertTrue(itinerary.getWalkStart().getPolyline().length() > 0);
        // The distance is text such as "350 m": digits, one space, then m.
        assertTrue(itinerary.getWalkStart().getDistance().matches("\\d+ m"));
        assertTrue(itinerary.getWalkEnd().getDuration() > 0);
    }
}
