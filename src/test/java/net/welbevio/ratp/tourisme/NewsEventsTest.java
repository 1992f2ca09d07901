/*
 * Checks what the app shows from the messages, works and strike data fetched at start. This covers
 * the works and strike popups, the news dialog, the events screen, and the banners that lead to it
 * from the events list, a POI page and an itinerary result. Dialogs are found through
 * Robolectric's record of shown dialogs. shown picks one still on screen, while count tallies
 * every one ever shown, which lets the second test see repeats across fetchAgain calls. Lists are
 * read by asking each adapter for its row views and pulling the title text out of them.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.welbevio.ratp.tourisme.menu.MenuListFragment;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.widget.BagDialog;
import net.welbevio.ratp.tourisme.widget.DetailDialog;
import net.welbevio.ratp.tourisme.widget.NewsDialog;
import net.welbevio.ratp.tourisme.widget.SpecialStrikeEventPopup;
import net.welbevio.ratp.tourisme.widget.SpecialWorkEventPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** News and events from the messages the splash stored, and the works and strike popups. */
@RunWith(RobolectricTestRunner.class)
public class NewsEventsTest {

    /**
     * Returns the first recorded dialog of the type that is still showing, or null, so that waits
     * can poll it.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /**
     * Gives the text of the TextView with this id in root's subtree; it throws if no such view is
     * found.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles the list shows, row by row. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Rows with no title view are skipped rather than failing the read.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.title) != null) {
                titles.add(text(row, R.id.title));
            }
        }
        return titles;
    }

    /**
     * Waits up to 10 seconds for the events screen to be current and to have its view, then reads
     * its list's titles.
     */
    private static List<String> eventTitles(MainActivity main) {
        AppRobot.waitFor("the events screen", () -> AppRobot.current(main) instanceof EventFragment
                && AppRobot.current(main).getView() != null, 10000);
        return titles(AppRobot.current(main).getView().findViewById(R.id.listView));
    }

    @Test
    public void startPopupsNewsAndEventScreens() {
        MainActivity main = AppRobot.start();
        // Waits up to 30 seconds for the news dialog; by then the works and strike popups are also
        // expected to be showing.
        AppRobot.waitFor("the news dialog", () -> shown(NewsDialog.class) != null, 30000);

        // Works: the only current, displayed popup; strike: its title and body
        SpecialWorkEventPopup work = shown(SpecialWorkEventPopup.class);
        assertNotNull(work);
        assertEquals("Line 1 closes at 10 pm from Monday to Thursday for renovation works.",
                text(work.getWindow().getDecorView(), R.id.popup_text_description));
        SpecialStrikeEventPopup strike = shown(SpecialStrikeEventPopup.class);
        assertNotNull(strike);
        assertEquals("Strike notice", text(strike.getWindow().getDecorView(), R.id.popup_text_title));

        // News dialog: the news of the info event, then its link opens the current events
        NewsDialog news = shown(NewsDialog.class);
        assertEquals(List.of("Welcome to Paris"), titles(news.findViewById(R.id.listView)));
        news.findViewById(R.id.infoButton).performClick();
        // There are two current events, in this order; the news row's count further down must
        // match these 2.
        assertEquals(List.of("Works on line 1", "Museums open late"), eventTitles(main));

        // The works detail banner opens the detail map
        View banner = AppRobot.current(main).getView().findViewById(R.id.bannder_detail);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Map of the closed stations", text(banner, R.id.banner_textview));
        banner.performClick();
        // The dialog opened by the click is the latest one Robolectric recorded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DetailDialog);

        // The drawer's News entry counts the current events
        MenuListFragment menu = (MenuListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        ListView menuList = menu.getListView();
        // The adapter turns the item type 6 into its row position, and that row is rebuilt to read
        // its pastille.
        int newsRow = menu.getAdapter().getItemTypeViewPosition(6);
        assertEquals("2", text(menu.getAdapter().getView(newsRow, null, menuList), R.id.pastille));

        // A POI's banner: the Centre Pompidou (POI 7) is impacted by the info event
        PoiTourism pompidou = null;
        // The loop keeps the last POI with id 7; if none has it, a null argument goes to the
        // fragment.
        for (PoiTourism poi : MainApplication.get().getAllPoiTourism()) {
            if (poi.getId() == 7) {
                pompidou = poi;
            }
        }
        PoiTourismFragment detail = new PoiTourismFragment();
        Bundle args = new Bundle();
        args.putParcelable(PointOfInterest.EXTRA_POI, pompidou);
        detail.setArguments(args);
        main.switchContent(detail, 0);
        AppRobot.idle(1000);
        // The banner is searched from the fragment container for a clickable view showing exactly
        // this two-line text.
        View poiBanner = firstWithText(main.findViewById(R.id.fragment_container), "Open late\nUntil 10 pm on Fridays");
        poiBanner.performClick();
        // From the POI page the banner lists only the event that impacts the POI.
        assertEquals(List.of("Museums open late"), eventTitles(main));

        // An itinerary's banner: a trip through La Défense on line 1
        main.displayHomeFragment();
        AppRobot.idle(500);
        // More options is clicked before the start and end fields are filled and the search is
        // launched.
        main.findViewById(R.id.textViewMoreOptions).performClick();
        AppRobot.idle(500);
        ((TextView) main.findViewById(R.id.autoCompleteTextViewStart)).setText("La Défense");
        ((TextView) main.findViewById(R.id.autoCompleteTextViewEnd)).setText("Concorde");
        main.findViewById(R.id.buttonLaunchRIS).performClick();
        // The itinerary search may take up to 30 seconds before the result screen is current.
        AppRobot.waitFor("the result", () -> AppRobot.current(main) instanceof ItineraryResultFragment, 30000);
        AppRobot.idle(500);
        ListView segments = main.findViewById(R.id.listViewSegments);
        // The banner is taken as the last row of the segments list, built fresh from the adapter.
        View riBanner = segments.getAdapter().getView(segments.getAdapter().getCount() - 1, null, segments);
        assertEquals("Line 1: works at weekends", text(riBanner, R.id.banner_textview));
        riBanner.performClick();
        assertEquals(List.of("Works on line 1"), eventTitles(main));
    }

    /**
     * Counts every recorded dialog of the type, including ones already dismissed, unlike shown.
     */
    private static int count(Class<? extends Dialog> type) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += type.isInstance(dialog) ? 1 : 0;
        }
        return count;
    }

    /** Fetches the works, strike and messages again, as the splash does. */
    private static void fetchAgain() {
        RemoteDataManager remote = MainApplication.get().getRemoteDataManager();
        // The stored messages version, read from the app's preferences with an empty default, is
        // passed on to updateEvents.
        String version = MainApplication.get().getSharedPreferences("ratp_tourisme_prefs", 0).getString("messages_version", "");
        // The three updates run in order on one background thread. join waits until all have
        // returned, and only then is the main looper idled for 4 seconds to show what they
        // triggered.
        Thread fetch = new Thread(() -> {
            remote.updateWorkEvents();
            remote.updateStrikeEvents();
            remote.updateEvents(version);
        });
        fetch.start();
        try {
            fetch.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        AppRobot.idle(4000);
    }

    @Test
    public void newsOnceADayWorksAndStrikeTwiceADay() {
        MainActivity main = AppRobot.start();
        AppRobot.waitFor("the news dialog", () -> shown(NewsDialog.class) != null, 30000);
        // OK goes on to the bag dialog, whose dates (summer 2019) keep it hidden
        shown(NewsDialog.class).findViewById(R.id.okButton).performClick();
        // Because count includes dismissed dialogs, 0 means no bag dialog was ever shown.
        assertEquals(0, count(BagDialog.class));
        // the works and strike popups come from fetches of their own
        AppRobot.waitFor("the works and strike popups", () -> count(SpecialWorkEventPopup.class) == 1
                && count(SpecialStrikeEventPopup.class) == 1, 10000);

        // A first refetch shows the works and strike popups a second time, but no second news
        // dialog.
        fetchAgain();
        assertEquals(1, count(NewsDialog.class));
        assertEquals(2, count(SpecialWorkEventPopup.class));
        assertEquals(2, count(SpecialStrikeEventPopup.class));

        // A further refetch adds no dialog of any of the three kinds, and the home screen is still
        // current.
        fetchAgain();
        assertEquals(1, count(NewsDialog.class));
        assertEquals(2, count(SpecialWorkEventPopup.class));
        assertEquals(2, count(SpecialStrikeEventPopup.class));
        assertTrue(AppRobot.current(main) instanceof HomeFragment);
    }

    /** The clickable banner whose banner_textview shows text. */
    private static View firstWithText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        assertTrue("no banner " + text, !found.isEmpty());
        return found.get(0);
    }

    /**
     * The walk is pre-order. A view matches when it has click listeners and the first
     * banner_textview in its subtree shows the text, so a clickable ancestor of the banner is
     * found before the banner itself.
     */
    private static void collect(View view, String text, List<View> found) {
        if (view.findViewById(R.id.banner_textview) != null && view.hasOnClickListeners()
                && text.equals(text(view, R.id.banner_textview))) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }
}
