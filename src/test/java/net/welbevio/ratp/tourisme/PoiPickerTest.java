/*
 * These Robolectric tests cover PoiListActivity, the picker that Home starts for a result. open
 * builds the activity from an intent, and names reads the POI rows that follow the header rows.
 * pickRow clicks a row and hands the picker's result back to MainActivity by hand. The tests cover
 * the round trip into Home's search field and the last searches, and filling a list the
 * application loads late. They also check each list type's contents, that a background reload
 * never shrinks the list objects already handed out, and that a destroyed picker can be garbage
 * collected.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.model.PointOfInterest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The POI picker, its lists, filter and last searches, and the choice it returns. */
@RunWith(RobolectricTestRunner.class)
public class PoiPickerTest {

    private static PoiListActivity open(Intent intent) {
        // setup takes the activity through creation to resumed and visible, and the short idle
        // lets its posted work run.
        PoiListActivity picker = Robolectric.buildActivity(PoiListActivity.class, intent).setup().get();
        AppRobot.idle(300);
        return picker;
    }

    /** Names of the list's rows after its header rows. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Rows from the header count up to getCount are POIs; header rows would not cast to
        // PointOfInterest.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((PointOfInterest) list.getItemAtPosition(i)).getName(list.getContext()));
        }
        return names;
    }

    /** Clicks the row as the list does and gives the picker's answer to Home's request. */
    private static void pickRow(MainActivity main, ShadowActivity.IntentForResult request, PoiListActivity picker, int position) {
        ListView list = picker.findViewById(R.id.listViewPOI);
        // The position doubles as the row id in performItemClick.
        list.performItemClick(list, position, position);
        assertTrue(picker.isFinishing());
        // The result is not routed to MainActivity on its own, so the picker's result code and
        // intent are delivered against Home's original request.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRobot.idle(300);
    }

    @Test
    public void chosenPoiGoesBackToHomeAndIntoTheLastSearches() {
        MainActivity main = AppRobot.start();
        TextView search = main.findViewById(R.id.autoCompleteTextViewRI);
        main.findViewById(R.id.home_btn_list).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PoiListActivity picker = open(request.intent);
        ListView list = picker.findViewById(R.id.listViewPOI);
        // "last searches" title, the "none" row, "points of interest" title
        assertEquals(3, list.getHeaderViewsCount());

        ((EditText) picker.findViewById(R.id.editTextFilter)).setText("orly");
        AppRobot.idle(300);
        // The filter "orly" keeps both airport entries, and names lists them in adapter order.
        assertEquals("[Aéroport d'Orly, Paris-Orly Airport]", names(list).toString());
        // laid out on screen, above the bottom bar: the three headers and both rows
        assertEquals(5, list.getChildCount());
        // Position 4 is the second row after the three headers, Paris-Orly Airport.
        pickRow(main, request, picker, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Paris-Orly Airport", search.getText().toString());

        // again: the last search comes first and is picked from there
        main.findViewById(R.id.home_btn_list).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        picker = open(request.intent);
        list = picker.findViewById(R.id.listViewPOI);
        // Position 1 lies just under the last searches title and now holds the airport picked
        // before.
        assertEquals("Paris-Orly Airport", ((PointOfInterest) list.getItemAtPosition(1)).getName(main));
        // The field is cleared first so the next assertion shows that the pick refilled it.
        search.setText("");
        pickRow(main, request, picker, 1);
        assertEquals("Paris-Orly Airport", search.getText().toString());

        // a long press deletes it, once confirmed
        picker = open(request.intent);
        ListView longPressed = picker.findViewById(R.id.listViewPOI);
        // The long-click listener is called directly at position 1 and returns true; it opens a
        // confirmation dialog.
        assertTrue(longPressed.getOnItemLongClickListener().onItemLongClick(longPressed, null, 1, 1));
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.dialog_ok)).performClick();
        // In a freshly opened picker, position 1 has no POI, because the deleted entry was the
        // only last search.
        assertEquals(null, open(request.intent).<ListView>findViewById(R.id.listViewPOI).getItemAtPosition(1));
    }

    private static Button findButton(View view, String text) {
        // contentEquals compares with the button's CharSequence text, whatever its class; the
        // search is depth-first and returns null when no button matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void listFillsOnceTheAppHasLoadedItAndEachListTypeHasItsPois() {
        MainActivity main = AppRobot.start();
        MainApplication app = MainApplication.get();
        // opened while the application's lists are still empty (the first launch loads them before the partners
        // arrive): it asks for them and fills when they are loaded
        app.getRisPois().clear();
        PoiListActivity picker = open(new Intent(main, PoiListActivity.class));
        ListView list = picker.findViewById(R.id.listViewPOI);
        // The list is polled for up to 20 seconds until a row exists past the headers.
        AppRobot.waitFor("the list to fill", () -> list.getCount() > list.getHeaderViewsCount(), 20000);
        // The section indexer sits inside the HeaderViewListAdapter that the header rows add, so
        // it is unwrapped first.
        assertEquals("A", ((SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getSections()[0]);
        ((EditText) picker.findViewById(R.id.editTextFilter)).setText("anvers");
        AppRobot.idle(300);
        assertEquals("[Anvers]", names(list).toString());

        // Row i is list type i, passed as LIST_TYPE_EXTRA. Its first entry is the expected header
        // count, written as a string, and the rest are names that must be present.
        String[][] expected = {
                // RIS: stations, sights with a station, railway stations, airports; last searches first
                {"3", "Anvers", "Centre Pompidou", "Gare du Nord", "Paris-Orly Airport"},
                // schematic map: the sights placed on it
                {"0", "Anvers", "Centre Pompidou", "Gare du Nord"},
                // Paris map: every sight, and the partners
                {"0", "Palace of Versailles", "Seine Boat Tours", "Montmartre Bakery"},
                // offline map: the RIS list inside the map's bounds, and the partners
                {"0", "Anvers", "Seine Boat Tours"},
                // night map: the Noctilien stations
                {"0", "Châtelet", "Gare Montparnasse"},
        };
        // The names that must be missing, one array per list type, in the same order as expected.
        String[][] absent = {{"Seine Boat Tours", "Palace of Versailles"}, {"Palace of Versailles"}, {}, {"Disneyland Paris", "Paris-Orly Airport"}, {"Anvers"}};
        for (int type = 0; type < expected.length; type++) {
            ListView typed = open(new Intent(main, PoiListActivity.class).putExtra(PoiListActivity.LIST_TYPE_EXTRA, type))
                    .findViewById(R.id.listViewPOI);
            List<String> names = names(typed);
            // Only the RIS list (type 0) has the three header rows; every other type has none.
            assertEquals(Integer.parseInt(expected[type][0]), typed.getHeaderViewsCount());
            for (int i = 1; i < expected[type].length; i++) {
                assertTrue(type + " lacks " + expected[type][i], names.contains(expected[type][i]));
            }
            for (String name : absent[type]) {
                assertFalse(type + " has " + name, names.contains(name));
            }
        }
    }

    @Test
    public void aReloadLeavesTheListsAScreenTookWhole() {
        AppRobot.start();
        MainApplication app = MainApplication.get();
        List<PointOfInterest> ris = app.getRisPois();
        List<PointOfInterest> night = app.getStationsNoctiliens();
        int risSize = ris.size();
        int nightSize = night.size();
        assertTrue(risSize > 0 && nightSize > 0);
        // the picker copies these lists on the main thread while the background reload rebuilds them
        Thread reload = new Thread(app::initLists);
        reload.start();
        int fewestRis = risSize;
        int fewestNight = nightSize;
        // The loop spins without sleeping so it catches as many intermediate sizes as possible.
        while (reload.isAlive()) {
            fewestRis = Math.min(fewestRis, ris.size());
            fewestNight = Math.min(fewestNight, night.size());
        }
        assertEquals(risSize, fewestRis);
        assertEquals(nightSize, fewestNight);
        // After the reload, the application's current RIS list also has the starting size.
        assertEquals(risSize, app.getRisPois().size());
    }

    @Test
    public void aClosedPickerIsNotKeptByItsKeyboardListener() {
        MainActivity main = AppRobot.start();
        ActivityController<PoiListActivity> picker =
                Robolectric.buildActivity(PoiListActivity.class, new Intent(main, PoiListActivity.class)).setup();
        AppRobot.idle(300);
        // A weak reference to the root view lets the test see whether anything still holds the
        // destroyed picker.
        WeakReference<View> root = new WeakReference<>(picker.get().findViewById(R.id.root).getRootView());
        picker.pause().stop().destroy();
        // Nulling the controller drops the test's own strong path to the activity.
        picker = null;
        // Up to 20 rounds of GC and idling, ending early once the view has been collected.
        for (int i = 0; i < 20 && root.get() != null; i++) {
            System.gc();
            AppRobot.idle(100);
        }
        assertNull(root.get());
    }
}
