/*
 * These Robolectric tests walk the detail screens of a sight, a railway station, an airport and a
 * partner, and follow where each of their rows and buttons leads. openFromDiscoverParis returns to
 * Home and taps a named cell in the Discover Paris grid. clickAndBack performs a click, asserts
 * the type of the fragment that opens, pops back and returns that fragment so its arguments can be
 * checked. Because popping back can rebuild the previous screen, views are looked up again through
 * infos(main) or AppRobot.current after each return. The names, texts and counts asserted are the
 * fixture data the app is started with.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.welbevio.ratp.tourisme.menu.MenuItemModel;
import net.welbevio.ratp.tourisme.model.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail screens of the sights, railway stations, airports and partners. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailsTest {

    private static View openFromDiscoverParis(MainActivity main, String name) {
        // Going to Home first lets every call start from the same screen, even when a detail
        // screen is open.
        main.displayHomeFragment();
        AppRobot.idle(300);
        RecyclerView grid = DiscoverParisTest.openDiscoverParis(main, 2400);
        // The cell is tapped by its visible name, and the opened detail becomes the current
        // fragment whose view is returned.
        DiscoverParisTest.tapCell(main, grid, name);
        return AppRobot.current(main).getView();
    }

    /** Clicks the view, checks the screen it opens and returns to the previous one. */
    private static Fragment clickAndBack(MainActivity main, View view, Class<? extends Fragment> screen) {
        view.performClick();
        AppRobot.idle(500);
        Fragment opened = AppRobot.current(main);
        // The failure message names the fragment that actually opened, which helps when a click
        // leads somewhere unexpected.
        assertTrue(opened + " is not a " + screen.getSimpleName(), screen.isInstance(opened));
        // popBackStackImmediate runs the pop at once; the previous screen's views may be rebuilt,
        // which is why callers look them up again.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRobot.idle(300);
        return opened;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Name shown in a row of the information block (stations, Paris Visite). */
    private static String rowText(View row) {
        TextView name = row.findViewById(R.id.textViewStation);
        // Station rows and Paris Visite rows use different ids for their name; the first id found
        // is the one whose text is returned.
        return (name != null ? name : (TextView) row.findViewById(R.id.textViewStationName)).getText().toString();
    }

    private static ViewGroup infos(MainActivity main) {
        // The current fragment is fetched on every call so the block is found again after a back
        // navigation.
        return AppRobot.current(main).getView().findViewById(R.id.linearLayoutInfosPoi);
    }

    @Test
    public void sightDetailLeadsToMapTicketStationsNearbySightsEventsAndWalks() {
        MainActivity main = AppRobot.start();
        View root = openFromDiscoverParis(main, "Centre Pompidou");

        assertEquals("Centre Pompidou", text(root, R.id.textViewFontPoiName));
        // getCreatedFromResId checks which resource the header image was loaded from.
        assertEquals(R.drawable.fp_poi_pompidou,
                shadowOf(((ImageView) root.findViewById(R.id.imageViewFP)).getDrawable()).getCreatedFromResId());
        // the description's web address is a link
        TextView description = (TextView) ((ViewGroup) root.findViewById(R.id.relativeLayoutButtonsContainer)).getChildAt(0);
        // The description's text must be a Spanned carrying URLSpans; the first span's URL is the
        // sight's site.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals("http://www.centrepompidou.fr", links[0].getURL());
        // the event of the back-office's messages about this sight
        ViewGroup events = root.findViewById(R.id.event_container);
        assertEquals("Open late\nUntil 10 pm on Fridays", text(events, R.id.banner_textview));
        // The first event banner opens an EventFragment.
        clickAndBack(main, events.getChildAt(0), EventFragment.class);

        // address, Paris Visite row, then the two stations
        ViewGroup infos = infos(main);
        // There are four rows: the address at 0, Paris Visite at 1 and the two stations at 2 and
        // 3.
        assertEquals(4, infos.getChildCount());
        assertEquals("Reduced admission with the Paris Visite pass.", rowText(infos.getChildAt(1)));
        assertEquals("Hôtel de Ville", rowText(infos.getChildAt(2)));
        assertEquals("Châtelet-Les Halles", rowText(infos.getChildAt(3)));
        Fragment map = clickAndBack(main, infos.getChildAt(0), MapsFragment.class);
        // The address row opens MapsFragment with SHOW_TAB set to 1, and the Paris Visite row
        // opens ticket 1.
        assertEquals(1, map.getArguments().getInt("net.welbevio.ratp.tourisme.SHOW_TAB"));
        Fragment ticket = clickAndBack(main, infos(main).getChildAt(1), TicketDetailsFragment.class);
        assertEquals(1, ticket.getArguments().getInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID"));
        Fragment schematic = clickAndBack(main, infos(main).getChildAt(3), SchematicMapFragment.class);
        // The station row passes its Station as a Parcelable argument under the key "station".
        assertEquals("Châtelet-Les Halles", ((Station) schematic.getArguments().getParcelable("station")).getName());

        // "go" fills the itinerary form's end
        root = AppRobot.current(main).getView();
        root.findViewById(R.id.buttonGoTo).performClick();
        AppRobot.idle(500);
        assertTrue(AppRobot.current(main) instanceof ItineraryFragment);
        assertEquals("Centre Pompidou", text(AppRobot.current(main).getView(), R.id.autoCompleteTextViewEnd));
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRobot.idle(300);

        // the two nearby sights, each opening its own detail
        ViewGroup others = AppRobot.current(main).getView().findViewById(R.id.linearLayoutOthersPoi);
        // The nearby sights' container lists the Louvre at 1, and tapping the child at 0 opens
        // Notre-Dame's detail.
        assertEquals("Louvre Museum", text(others.getChildAt(1), R.id.textViewPoiName));
        others.getChildAt(0).performClick();
        AppRobot.idle(500);
        assertEquals("Notre-Dame Cathedral", text(AppRobot.current(main).getView(), R.id.textViewFontPoiName));

        // a station outside zones 1-3 shows its zone; the Eiffel Tower has a walking route
        root = openFromDiscoverParis(main, "Disneyland Paris");
        // A station in zone 5 has its zone appended to its name in the row.
        assertEquals("Marne-la-Vallée Chessy (zone 5)", rowText(infos(main).getChildAt(2)));
        root = openFromDiscoverParis(main, "Eiffel Tower");
        infos = infos(main);
        // The walking route is the last row of the information block.
        infos.getChildAt(infos.getChildCount() - 1).performClick();
        AppRobot.idle(500);
        assertTrue(AppRobot.current(main) instanceof WalkItineraryFragment);
        assertEquals("Walking from Bir-Hakeim (line 6) to the Eiffel Tower", text(AppRobot.current(main).getView(), R.id.textViewTitle));
    }

    @Test
    public void stationAirportAndPartnerDetailsLeadToTheirMapsTicketsAndItinerary() {
        MainActivity main = AppRobot.start();
        // railway station: its metro/RER station (lines and night buses) to the schematic map, its walking transfer
        View root = openFromDiscoverParis(main, "Gare du Nord");
        // The first row of a railway station is its address, and the metro/RER station row comes
        // next.
        View station = infos(main).getChildAt(1);
        assertEquals("Gare du Nord", rowText(station));
        // The lines' flow holds four line icons, and the night-bus flow holds two.
        assertEquals(4, ((ViewGroup) station.findViewById(R.id.flow_layout)).getChildCount());
        assertEquals(2, ((ViewGroup) station.findViewById(R.id.flow_layout_noctilien)).getChildCount());
        clickAndBack(main, station, SchematicMapFragment.class);
        // The transfer container is read after returning from the schematic map, so it belongs to
        // the rebuilt detail view.
        ViewGroup transfers = AppRobot.current(main).getView().findViewById(R.id.linearLayoutTransferts);
        assertEquals(1, transfers.getChildCount());
        clickAndBack(main, transfers.getChildAt(0), WalkItineraryFragment.class);
        clickAndBack(main, AppRobot.current(main).getView().findViewById(R.id.buttonGoTo), ItineraryFragment.class);

        // airport: one row per group of modes, the tickets of its modes under their sections, points of sale
        root = openFromDiscoverParis(main, "Paris-Charles de Gaulle Airport");
        // An airport shows two rows, one per group of transport modes.
        assertEquals(2, infos(main).getChildCount());
        assertEquals("Aéroport Charles de Gaulle 2 TGV station (RER B)", rowText(infos(main).getChildAt(0)));
        assertEquals("Buses from the terminals", rowText(infos(main).getChildAt(1)));
        // Section headers are plain TextViews written as "|title: ", and ticket rows give their
        // name plus " (wifi)" when that mention is visible, each followed by "; "; for example,
        // the header "Single journeys" and the row "Ticket t+" give "|Single journeys: Ticket t+;
        // ".
        StringBuilder tickets = new StringBuilder();
        ViewGroup list = root.findViewById(R.id.linearLayoutTransferts);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            tickets.append(row instanceof TextView ? "|" + ((TextView) row).getText() + ": "
                    : text(row, R.id.textViewName) + (row.findViewById(R.id.viewMentionWifi).getVisibility() == View.VISIBLE ? " (wifi); " : "; "));
        }
        assertEquals("|Airport transfers: Airport ticket - RER B; RoissyBus ticket (wifi); Bus ticket; |Single journeys: Ticket t+; "
                + "|Paris Visite: the pass for visitors: Paris Visite pass, zones 1 to 5; ", tickets.toString());
        // The second child is the first ticket under the first header, and it opens ticket 8.
        assertEquals(8, clickAndBack(main, list.getChildAt(1), TicketDetailsFragment.class).getArguments()
                .getInt("net.welbevio.ratp.tourisme.EXTRA_TICKET_ID"));
        clickAndBack(main, infos(main).getChildAt(0), SchematicMapFragment.class);
        // The points of sale button opens PointOfSalesFragment.
        clickAndBack(main, AppRobot.current(main).getView().findViewById(R.id.buttonPoS), PointOfSalesFragment.class);

        // partner of the back-office, from its drawer row: banner, offer, phone, url, hours, transports
        InformationTest.openFromMenu(main, MenuItemModel.TYPE_PARTNER);
        // The partner screen may open after a delay, so the test waits up to 5 seconds for it.
        AppRobot.waitFor("the partner", () -> AppRobot.current(main) instanceof PoiPartnerFragment, 5000);
        root = AppRobot.current(main).getView();
        assertEquals("Seine Boat Tours", text(root, R.id.poi_partner_name));
        assertTrue(((ImageView) root.findViewById(R.id.poi_partner_cover)).getDrawable() != null);
        ViewGroup description = root.findViewById(R.id.expandCollapseDescriptionView);
        // Clicking the second child expands the description, which then shows the offer, phone and
        // URL lines.
        description.getChildAt(1).performClick();
        assertEquals("One-hour cruises along the Seine, from the Eiffel Tower to Notre-Dame.\n10% off with a Paris Visite pass\n\n"
                + "+33 1 00 00 00 01\nhttps://www.example.org/seine-boat-tours/eiffel-tower",
                ((TextView) description.getChildAt(0)).getText().toString());
        ViewGroup place = root.findViewById(R.id.poi_partner_transports);
        // The place block holds the address at 0, the station at 1 and the opening hours at 3.
        assertEquals(4, place.getChildCount());
        assertEquals("Port de la Bourdonnais, 75007 Paris", text(place.getChildAt(0), R.id.poi_partner_name_item));
        assertEquals("Bir-Hakeim", text(place.getChildAt(1), R.id.textViewStation));
        assertTrue(text(place.getChildAt(3), R.id.poi_partner_timeslot_item).contains("Friday - 10:00 AM–11:00 PM"));
        // The other addresses section is hidden when the partner has only one location.
        assertEquals(View.GONE, root.findViewById(R.id.poi_partner_other_addresses).getVisibility());
        clickAndBack(main, place.getChildAt(0), MapsFragment.class);
        // The go button fills the itinerary form's end with the location's name, not the
        // partner's.
        AppRobot.current(main).getView().findViewById(R.id.poi_partner_go_to_btn).performClick();
        AppRobot.idle(500);
        assertEquals("Eiffel Tower pier", text(AppRobot.current(main).getView(), R.id.autoCompleteTextViewEnd));
    }
}
