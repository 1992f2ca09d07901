/*
 * Runs the app's itinerary search end to end under Robolectric and checks the result screen. Each
 * test starts MainActivity through AppRobot, fills the form or Home, clicks, then waits for the
 * expected fragment to become current before reading views. The helpers share one pattern: a click
 * triggers navigation, await polls AppRobot.current until the fragment class matches and idles
 * briefly, and back pops the fragment back stack. Result checks read the list adapter's items and
 * freshly built row views. The last test calls Ris directly, with no screens.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.model.ItinerarySegment;
import net.welbevio.ratp.tourisme.model.SimpleItinerary;
import net.welbevio.ratp.tourisme.ris.ItinerarySearch;
import net.welbevio.ratp.tourisme.ris.Ris;
import net.welbevio.ratp.tourisme.ris.data.CriteriaTravel;
import net.welbevio.ratp.tourisme.service.ItineraryManager;
import net.welbevio.ratp.tourisme.widget.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Itinerary search from the form and Home, on the seeded network, and its result. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

    /** Home's "more options" opens the form (unless it is shown); the search runs with both texts. */
    private static void search(MainActivity main, String start, String end, boolean fewestChanges) {
        // The click is skipped when the form is already current, so search can also run from the
        // form after a back, without needing Home's view.
        if (!(AppRobot.current(main) instanceof ItineraryFragment)) {
            main.findViewById(R.id.textViewMoreOptions).performClick();
            await(main, ItineraryFragment.class);
        }
        ((TextView) main.findViewById(R.id.autoCompleteTextViewStart)).setText(start);
        ((TextView) main.findViewById(R.id.autoCompleteTextViewEnd)).setText(end);
        // A click flips the toggle rather than setting it, so what true selects depends on the
        // toggle's state when search runs.
        if (fewestChanges) {
            main.findViewById(R.id.toggleButton2).performClick();
        }
        // The search completes asynchronously, so callers must await the next screen before
        // reading anything.
        main.findViewById(R.id.buttonLaunchRIS).performClick();
    }

    /**
     * Fails after 30000 ms with the class's simple name in the message. The 300 ms idle lets
     * posted work run, so the fragment's views and list contents are in place before the cast
     * fragment is returned.
     */
    private static <T> T await(MainActivity main, Class<T> screen) {
        AppRobot.waitFor(screen.getSimpleName(), () -> screen.isInstance(AppRobot.current(main)), 30000);
        AppRobot.idle(300);
        return screen.cast(AppRobot.current(main));
    }

    /**
     * popBackStackImmediate makes the previous fragment current at once. The idle lets its views
     * rebuild before the next await or read.
     */
    private static void back(MainActivity main) {
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRobot.idle(300);
    }

    /** Every row of the list, headers and footers included, as its adapter gives them. */
    private static List<View> rows(MainActivity main) {
        // The adapter builds a new view for each index (convertView null), so these are detached
        // views made from current data, not the list's on-screen children.
        ListView list = main.findViewById(R.id.listViewSegments);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The first row holding a visible view of this id. */
    private static View rowWith(MainActivity main, int id) {
        // Rows are walked in adapter order. A row whose layout has the id but hides it is skipped,
        // so the match falls to the first row that actually shows that view.
        for (View row : rows(main)) {
            View view = row.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        // The id is reported by its resource entry name, so a failure names the layout id rather
        // than a number.
        throw new AssertionError("no row with " + main.getResources().getResourceEntryName(id));
    }

    private static View inRows(MainActivity main, int id) {
        // Returns the visible view itself, which tests click for row controls such as the map
        // button.
        return rowWith(main, id).findViewById(id);
    }

    /** The rows of the trip: line name (null for a change or walk) and seconds of each. */
    private static String segments(MainActivity main) {
        // Only ItinerarySegment items are counted, so other item types in the adapter are skipped.
        // Each segment is written as lineName:segmentTime, separated by single spaces. A walk or
        // change has a null line name, which appends the text "null"; that is why expectations
        // read like "6:380 null:300 1:690".
        ListAdapter adapter = ((ListView) main.findViewById(R.id.listViewSegments)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ItinerarySegment) {
                ItinerarySegment s = (ItinerarySegment) adapter.getItem(i);
                sb.append(sb.length() > 0 ? " " : "").append(s.getLineName()).append(':').append(s.getSegmentTime());
            }
        }
        return sb.toString();
    }

    /** On the airport screen, clicks the way to travel with this description. */
    private static AirportFragment takeMode(MainActivity main, int description) {
        // Scans the children of the airport screen's mode container for the one whose description
        // equals the given string resource. Children without a description view are skipped before
        // text() is called, because text() would throw on a missing view.
        AirportFragment airport = await(main, AirportFragment.class);
        ViewGroup modes = airport.getView().findViewById(R.id.linearLayout1);
        for (int i = 0; i < modes.getChildCount(); i++) {
            View mode = modes.getChildAt(i);
            if (mode.findViewById(R.id.textViewFontDesc) != null && text(mode, R.id.textViewFontDesc).equals(main.getString(description))) {
                mode.performClick();
                return airport;
            }
        }
        throw new AssertionError("no way to travel: " + main.getString(description));
    }

    /**
     * Searches the view tree depth first. performClick returns true only when a click listener
     * ran, so a Button without a listener does not end the search, and later siblings are still
     * tried.
     */
    private static boolean clickButton(View view) {
        if (view instanceof Button) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws if the id is absent or not a TextView, which fails the test at that read.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void stationToStationWithAChange() {
        MainActivity main = AppRobot.start();
        search(main, "Bir-Hakeim", "Louvre-Rivoli", false);
        await(main, ItineraryResultFragment.class);

        // Line 6 towards Étoile, change there, line 1 towards Vincennes: 380 + 300 + 690 s
        assertEquals("6:380 null:300 1:690", segments(main));
        // 380 + 300 + 690 = 1370 s, or 22 min 50 s. The screen shows 22 min, so the total is cut
        // to whole minutes, not rounded.
        assertEquals("22 min*", text(main, R.id.textViewTotalTime));
        assertEquals("Bir-Hakeim", text(main, R.id.textViewStart));
        assertEquals("Louvre-Rivoli", text(main, R.id.textViewEnd));
        List<View> rows = rows(main);
        assertEquals("Charles de Gaulle-Étoile", text(rows.get(0), R.id.textViewDirection));
        assertEquals("Charles de Gaulle-Étoile", text(rows.get(2), R.id.textViewStation1));
        assertEquals("Château de Vincennes", text(rows.get(2), R.id.textViewDirection));
    }

    /** Without a destination the form asks for one and searches nothing. */
    @Test
    public void theFormAsksForADestinationBeforeAnySearch() {
        MainActivity main = AppRobot.start();
        search(main, "Bir-Hakeim", "", false);
        // A fixed wait is used instead of await, because the expected outcome is that no new
        // screen appears.
        AppRobot.idle(2000);
        boolean asked = false;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // No progress dialog may appear, which shows the search never started. Every shown
            // dialog is checked for the fill-all-fields message.
            assertFalse(shown instanceof CustomProgressDialog);
            TextView message = shown.findViewById(R.id.message);
            asked |= message != null && message.getText().toString().equals(main.getString(R.string.error_message_fill_all_fields));
        }
        assertTrue(asked);
        assertTrue(AppRobot.current(main) instanceof ItineraryFragment);
    }

    @Test
    public void tourismPoiToStationShowsItsWalkingRoute() {
        MainActivity main = AppRobot.start();
        search(main, "Eiffel Tower", "Louvre-Rivoli", false);
        await(main, ItineraryResultFragment.class);

        // Trocadéro (the nearer of the monument's two stations by train): 210 + 300 + 690 s
        assertEquals("6:210 null:300 1:690", segments(main));
        assertEquals("Eiffel Tower", text(main, R.id.textViewStart));
        // The monument's own walking route replaces the online walk's map
        inRows(main, R.id.imageButtonMaps).performClick();
        WalkItineraryFragment walk = await(main, WalkItineraryFragment.class);
        assertEquals(main.getString(R.string.text3041), text(walk.getView(), R.id.textViewTitle));
    }

    @Test
    public void airportAsksTheWayToTravelAndCountsItOnce() {
        MainActivity main = AppRobot.start();
        search(main, "Paris-Charles de Gaulle Airport", "Louvre-Rivoli", false);
        AirportFragment airport = takeMode(main, R.string.text111); // RoissyBus
        // The airport screen's title counts the ways it offers.
        assertEquals("4 ways to travel", text(airport.getView(), R.id.textViewFontPoiName));
        await(main, ItineraryResultFragment.class);

        // RoissyBus to Auber (70 min), 5 minutes' walk, RER A, walk to line 1, line 1
        assertEquals("null:300 A:160 null:300 1:100", segments(main));
        assertEquals("Auber", text(inRows(main, R.id.textViewStation2), R.id.textViewStation2));
        assertEquals("84 min*", text(main, R.id.textViewTotalTime));
        // Built again when coming back to it, the screen shows the same total
        main.findViewById(R.id.relativeLayoutNight).performClick();
        await(main, NightFragment.class);
        back(main);
        await(main, ItineraryResultFragment.class);
        assertEquals("84 min*", text(main, R.id.textViewTotalTime));
        // The result replaced the airport screen: Back returns to the form
        back(main);
        assertTrue(AppRobot.current(main) instanceof ItineraryFragment);
    }

    @Test
    public void addressGeocodedWithAChoiceWhenSeveralMatch() {
        MainActivity main = AppRobot.start();
        search(main, "rivoli", "Louvre-Rivoli", false);
        DisambiguationFragment choice = await(main, DisambiguationFragment.class);
        ListView starts = choice.getView().findViewById(R.id.listViewStart);
        // Exactly two addresses must match the typed text.
        assertEquals(2, starts.getAdapter().getCount());
        View tenRivoli = null;
        // Both rows are checked instead of taking an index, because the order of the matches is
        // not asserted. If neither row matches, tenRivoli stays null and the click throws.
        for (int i = 0; i < 2; i++) {
            View row = starts.getAdapter().getView(i, null, starts);
            if (text(row, R.id.textViewAddressPart1).equals("10, Rue de Rivoli")) {
                tenRivoli = row;
            }
        }
        tenRivoli.performClick();
        await(main, ItineraryResultFragment.class);

        // The actual text is the assertion's message, so a failure shows what the start label
        // held.
        assertTrue(text(main, R.id.textViewStart), text(main, R.id.textViewStart).startsWith("10, Rue de Rivoli - Paris"));
        // Walk from the address to Saint-Paul, then line 1
        assertEquals("1:300", segments(main));
    }

    /** The connection drops between the search's start and its geocoding: the form shows the start in error. */
    @Test
    public void geocodingFailureSendsBackToTheFormWithTheStartInError() {
        MainActivity main = AppRobot.start();
        // The search is built directly, with the app's map API from its component. This lets the
        // network be cut after construction and before start.
        ItinerarySearch search = new ItinerarySearch(main, true, CriteriaTravel.faster,
                ((MainApplication) main.getApplication()).getAPIComponent().getOnYourMapApi());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that checks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);

        // start is expected to return 1 on this path, and then the form must reappear with the
        // typed start kept and its error marker visible.
        assertEquals(1, search.start("10 rue de rivoli", "Louvre-Rivoli"));
        ItineraryFragment form = await(main, ItineraryFragment.class);
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.textViewFontErrorStart).getVisibility());
        assertEquals("10 rue de rivoli", text(main, R.id.autoCompleteTextViewStart));
    }

    /** A GPS fix by the Eiffel Tower, taken now. */
    private static Location byTheEiffelTower() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Fixed coordinates by the monument. The time is set to the current clock, so the fix is
        // stamped now.
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    @Test
    public void myLocationToAStationFromHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and providers are set before AppRobot.start, so the activity finds them
        // already granted and enabled when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = AppRobot.start();

        Location here = byTheEiffelTower();
        shadowOf(lm).simulateLocation(here);
        // The idle lets the location update reach the activity before getMyLocation is read.
        AppRobot.idle(300);
        assertNotNull(main.getMyLocation());

        ((TextView) main.findViewById(R.id.autoCompleteTextViewRI)).setText("Louvre-Rivoli");
        // Only the destination is typed on Home, so the search starts from the current location.
        main.findViewById(R.id.home_search).performClick();
        await(main, ItineraryResultFragment.class);
        assertTrue(text(main, R.id.textViewStart), text(main, R.id.textViewStart).contains("Anatole France"));
        // The same trip as from the monument, 1200 s in all.
        assertEquals("6:210 null:300 1:690", segments(main));
    }

    @Test
    public void withOnlyTheApproximateLocationThePreciseOneIsAskedForAndThenUsed() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the approximate permission is granted, so starting the activity is expected to
        // request the precise one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = AppRobot.start();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests, so the result is delivered by hand. Its
        // two grant entries match the two permissions the request is expected to carry.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location here = byTheEiffelTower();
        // the tracker listens once the Google client has failed to connect, which comes in its own time
        AppRobot.waitFor("the location", () -> {
            // The fix is sent again on each poll, because a location sent before the tracker
            // listens is not seen.
            shadowOf(lm).simulateLocation(here);
            return main.getMyLocation() != null;
        }, 10000);
    }

    @Test
    public void longWalkIsToldBeforeTheResult() {
        MainActivity main = AppRobot.start();
        search(main, "Paris-Charles de Gaulle Airport", "Louvre-Rivoli", false);
        takeMode(main, R.string.text106); // RER B
        // RER B leaves from the Terminal 2 station, 1.8 km from the airport's point: 26 minutes on foot
        LongWalkFragment longWalk = await(main, LongWalkFragment.class);
        // Choosing to display anyway goes on past the long-walk notice to the result.
        longWalk.getView().findViewById(R.id.buttonDisplayAnyway).performClick();
        await(main, ItineraryResultFragment.class);
        // 2050 + 300 + 100 = 2450 s across the three segments.
        assertEquals("B:2050 null:300 1:100", segments(main));
        assertEquals("67 min*", text(main, R.id.textViewTotalTime)); // 27 minutes' walk and 41 minutes' ride
        // The result replaced the airport and long-walk screens: Back returns to the form, the trip saved once
        back(main);
        assertTrue(AppRobot.current(main) instanceof ItineraryFragment);
        // Only one trip is saved, even though the search passed through the airport and long-walk
        // screens.
        assertEquals(1, ItineraryManager.getLastTrips(main).size());
    }

    @Test
    public void lastTripsAreShownAgainAndDeleted() {
        MainActivity main = AppRobot.start();
        search(main, "Bir-Hakeim", "Louvre-Rivoli", false);
        await(main, ItineraryResultFragment.class);
        back(main);
        ItineraryFragment form = await(main, ItineraryFragment.class);
        ViewGroup trips = form.getView().findViewById(R.id.linearLayoutLastTrips);
        // The last trips fill in asynchronously, so the test waits for the single row instead of
        // reading it at once.
        AppRobot.waitFor("the last trips", () -> trips.getChildCount() == 1, 10000);
        assertEquals("Bir-Hakeim", text(trips.getChildAt(0), R.id.textViewAddressPart1));
        assertEquals(" - Louvre-Rivoli", text(trips.getChildAt(0), R.id.textViewAddressPart2));

        // Clicking a stored trip runs it again; it shows the same 22 min as the first search.
        trips.getChildAt(0).performClick();
        await(main, ItineraryResultFragment.class);
        assertEquals("22 min*", text(main, R.id.textViewTotalTime));
        back(main);
        form = await(main, ItineraryFragment.class);
        ViewGroup shown = form.getView().findViewById(R.id.linearLayoutLastTrips);
        AppRobot.waitFor("the last trips", () -> shown.getChildCount() == 1, 10000);
        // A long click asks for confirmation before the trip is deleted.
        shown.getChildAt(0).performLongClick();
        // the alert's button has the id BUTTON_POSITIVE (-1, no id to find it by): it is the dialog's only Button
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The row and the stored list are both empty right after the confirmation, and the header
        // switches to its empty text.
        assertEquals(0, shown.getChildCount());
        assertEquals("No recent trip", text(main, R.id.textViewYourLastTrips));
        assertTrue(ItineraryManager.getLastTrips(main).isEmpty());
    }

    @Test
    public void resultActionsOpenTheirScreens() {
        MainActivity main = AppRobot.start();
        // Fewest changes: line 1 all the way from Saint-Paul, into zone 3 at La Défense
        search(main, "10 rue de rivoli", "La Défense", true);
        await(main, ItineraryResultFragment.class);
        // One segment of 1640 s shows that no change was made.
        assertEquals("1:1640", segments(main));

        inRows(main, R.id.imageButtonMaps).performClick();
        // The map button opens the online map with an encoded route in its "polyline" argument.
        assertNotNull(await(main, OnlineMapFragment.class).getArguments().getString("polyline"));
        back(main);
        await(main, ItineraryResultFragment.class);
        // the first ride row: its boarding station to the map
        inRows(main, R.id.textViewStation1).performClick();
        // The station text opens the map centred on that station, compared to within 1e-6 degrees.
        assertEquals(48.8552, await(main, OnlineMapFragment.class).getArguments().getDouble("latitude"), 1e-6);
        back(main);
        await(main, ItineraryResultFragment.class);
        main.findViewById(R.id.imageButtonPlan).performClick();
        assertNotNull(await(main, SchematicMapFragment.class).getArguments().getParcelable("itinerary"));
        back(main);
        await(main, ItineraryResultFragment.class);
        main.findViewById(R.id.relativeLayoutNight).performClick();
        await(main, NightFragment.class);
        back(main);
        await(main, ItineraryResultFragment.class);
        // The fare row must be visible before it is clicked. Its dialog's box then leads to the
        // ticket form.
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutTarif).getVisibility());
        main.findViewById(R.id.relativeLayoutTarif).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutBox).performClick();
        await(main, TicketFormFragment.class);
        back(main);
        await(main, ItineraryResultFragment.class);
        // The disruption banner is a list row. Clicking it opens the event screen.
        View banner = rowWith(main, R.id.banner_textview);
        assertEquals("Line 1: works at weekends", text(banner, R.id.banner_textview));
        banner.performClick();
        await(main, EventFragment.class);
    }

    @Test
    public void risWeighsChangesAsAskedAndHandlesNoRouteAndOneStation() {
        MainActivity main = AppRobot.start();
        // Louvre-Rivoli to Nation: line 1 all the way (830 s) or line 1, walk, RER A (800 s)
        SimpleItinerary fastest = new Ris(main).executer(Collections.singletonMap(9, 0), Collections.singletonMap(15, 0), CriteriaTravel.faster);
        assertEquals(800, fastest.getTotalTime());
        assertEquals(3, fastest.getSegments().size());
        assertEquals("A", fastest.getSegments().get(2).getLineName());
        // Fewest connections accepts 30 s more (830 s) to stay on one segment that passes 7
        // stations.
        SimpleItinerary fewest = new Ris(main).executer(Collections.singletonMap(9, 0), Collections.singletonMap(15, 0), CriteriaTravel.minimum_connections);
        assertEquals(830, fewest.getTotalTime());
        assertEquals(1, fewest.getSegments().size());
        assertEquals(7, fewest.getSegments().get(0).getStations().size());

        // An end key unknown to the network gives null rather than an itinerary.
        assertNull(new Ris(main).executer(Collections.singletonMap(9, 0), Collections.singletonMap(999, 0), CriteriaTravel.faster));

        // When start equals end, the result is a zero-time itinerary with one segment whose first
        // station is Châtelet.
        SimpleItinerary here = new Ris(main).executer(Collections.singletonMap(10, 0), Collections.singletonMap(10, 0), CriteriaTravel.faster);
        assertEquals(0, here.getTotalTime());
        assertEquals(1, here.getSegments().size());
        assertEquals("Châtelet", here.getSegments().get(0).getStations().get(0).getName());
    }
}
