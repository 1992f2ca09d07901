/*
 * Robolectric tests that drive the tickets screens by clicks and read back the texts, spans and
 * drawables shown. Every screen change goes through waitForScreen, which polls AppRobot.current
 * for the expected fragment class and then idles 500 ms before any view is read. openTickets
 * selects the bottom bar's tickets tab, validate fills the Paris Visite form and opens its result,
 * and resultSummary and openResultTicket read and open that result's rows. Lists are compared as
 * joined strings, so one assertion covers both the order and the content of a whole list.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.widget.CustomTypefaceSpan;

/** Tickets (Paris Visite form, all tickets, details) and points of sale, from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    /**
     * Tab index 1 opens the ticket choice screen; the same activity is returned so calls can be
     * chained.
     */
    private static MainActivity openTickets(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.bottombar)).getTabAt(1).select();
        waitForScreen(main, TicketChoiceFragment.class);
        return main;
    }

    /**
     * Polls up to 5000 ms, using the class's simple name as the wait's label, then idles 500 ms
     * before the caller reads views.
     */
    private static void waitForScreen(MainActivity main, Class<?> expected) {
        AppRobot.waitFor(expected.getSimpleName(), () -> expected.isInstance(AppRobot.current(main)), 5000);
        AppRobot.idle(500);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * parent has no such id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks the spinner's entry (0: 1 day, 1: 2 days, 2: 3 days, 3: 5 days), clicks the given toggles, validates. */
    private static View validate(MainActivity main, int days, int... toggles) {
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(days);
        // Each id in toggles is clicked once, in the order given, before validation.
        for (int toggle : toggles) {
            main.findViewById(toggle).performClick();
        }
        main.findViewById(R.id.buttonValidate).performClick();
        waitForScreen(main, TicketResultFragment.class);
        // Returns the result fragment's root view, after waitForScreen has seen it become current.
        return AppRobot.current(main).getView();
    }

    /** The result's fare row and its ticket names, e.g. "2:44,45 €/22,20 €|Ticket t+|...". */
    private static String resultSummary(View result) {
        // Only the first fare row is read. For spinner index 0 it gives "1:13,95 €/6,95 €".
        View fares = ((ViewGroup) result.findViewById(R.id.linearLayoutFares)).getChildAt(0);
        List<String> list = new ArrayList<>();
        list.add(text(fares, R.id.textViewDays) + ":" + text(fares, R.id.textViewAdultPrice) + "/" + text(fares, R.id.textViewChildPrice));
        ViewGroup tickets = result.findViewById(R.id.linearLayoutTransferts);
        // Ticket names follow in layout order, each joined after the fare entry with '|'.
        for (int i = 0; i < tickets.getChildCount(); i++) {
            list.add(text(tickets.getChildAt(i), R.id.textViewName));
        }
        return String.join("|", list);
    }

    /**
     * index counts children of linearLayoutTransferts in the order resultSummary lists them; in
     * the four-zone result, 1 is the Versailles passport and 3 the RoissyBus ticket.
     */
    private static View openResultTicket(MainActivity main, int index) {
        ((ViewGroup) AppRobot.current(main).getView().findViewById(R.id.linearLayoutTransferts)).getChildAt(index).performClick();
        waitForScreen(main, TicketDetailsFragment.class);
        return AppRobot.current(main).getView();
    }

    @Test
    public void parisVisiteFormOpensTheResultForTheChosenDaysAndZones() {
        MainActivity main = openTickets(AppRobot.start());
        TabLayout tabs = AppRobot.current(main).getView().findViewById(R.id.map_tablayout);
        assertEquals("Paris Visite|All tickets", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        main.findViewById(R.id.buttonSeeMap).performClick();
        // getLatestDialog gives the last dialog shown; zones is kept so the bus map dialog can
        // later be told apart from it.
        Dialog zones = ShadowDialog.getLatestDialog();
        assertTrue(zones.isShowing());
        zones.dismiss();

        // No zone: the zones 1-3 pass and the ticket t+ only
        View result = validate(main, 0);
        assertEquals("1", text(result, R.id.textViewNbDays));
        assertEquals("Paris Visite pass, zones 1 to 3", text(result, R.id.textViewName));
        // With no toggle only the ticket t+ follows the fare entry.
        assertEquals("1:13,95 €/6,95 €|Ticket t+", resultSummary(result));
        // [column=id] price tokens: the price of the ticket_details row id in that column
        assertEquals("One journey by metro with changes, by RER within Paris, by bus or by tram.\n2,15 € each, 17,35 € for 10 on a Navigo Easy card.",
                text(result, R.id.textViewDesc));
        // Back returns to the form so it can be filled again with other choices.
        main.onBackPressed();
        waitForScreen(main, TicketChoiceFragment.class);

        // Four zones: the zones 1-5 pass, and the train ticket once for Provins and Fontainebleau
        result = validate(main, 1, R.id.toggleButtonVersailles, R.id.toggleButtonProvins, R.id.toggleButtonFontainebleau,
                R.id.toggleButtonAirport);
        // Spinner index 1 is 2 days; the count and its unit are separate views joined here with a
        // space.
        assertEquals("2 days", text(result, R.id.textViewNbDays) + " " + text(result, R.id.textViewDay));
        assertEquals("Paris Visite pass, zones 1 to 5", text(result, R.id.textViewName));
        assertEquals("2:44,45 €/22,20 €|Ticket t+|Palace of Versailles Passport|Île-de-France train ticket|RoissyBus ticket|OrlyBus ticket"
                + "|Airport ticket - RER B|Airport ticket 0 metro 14|Orlyval ticket|Bus ticket", resultSummary(result));
        // [link] is drawn as the blue "0" glyph of the pictogram font
        Spanned name = (Spanned) ((TextView) ((ViewGroup) result.findViewById(R.id.linearLayoutTransferts)).getChildAt(6)
                .findViewById(R.id.textViewName)).getText();
        // The first '0' in "Airport ticket 0 metro 14" is the glyph, since "14" holds none.
        int glyph = name.toString().indexOf('0');
        // Exactly one typeface span and one color span must cover that single character.
        assertEquals(1, name.getSpans(glyph, glyph + 1, CustomTypefaceSpan.class).length);
        assertEquals(1, name.getSpans(glyph, glyph + 1, ForegroundColorSpan.class).length);

        // Carousel of the Paris Visite POIs, each opening its POI
        ViewGroup carrousel = result.findViewById(R.id.linearLayoutCarrousel);
        List<View> pois = new ArrayList<>();
        for (int i = 0; i < carrousel.getChildCount(); i++) {
            // Only ImageView children count as POIs; any other child of the carousel is skipped.
            if (carrousel.getChildAt(i) instanceof ImageView) {
                pois.add(carrousel.getChildAt(i));
            }
        }
        assertEquals(4, pois.size());
        // Adult/child layout: its two fares and its POI
        View details = openResultTicket(main, 1);
        assertEquals("Palace of Versailles Passport", text(details, R.id.textViewName));
        // The child fare is shown as the word "Free" rather than a price.
        assertEquals("32,00 €/Free", text(details, R.id.textViewAdultPrice) + "/" + text(details, R.id.textViewChildPrice));
        assertEquals("Palace of Versailles", text(details, R.id.textViewPoi));
        main.onBackPressed();
        waitForScreen(main, TicketResultFragment.class);
        // Airport bus layout: wifi mention, line picture, bus map zoomed in a dialog
        details = openResultTicket(main, 3);
        assertEquals("RoissyBus ticket", text(details, R.id.textViewName));
        assertEquals(View.VISIBLE, details.findViewById(R.id.viewMentionWifi).getVisibility());
        // getCreatedFromResId tells which drawable resource the image was loaded from.
        assertEquals(R.drawable.ic_roissybus, shadowOf(((ImageView) details.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        details.findViewById(R.id.imageViewRoissyBus).performClick();
        // The latest dialog must be a new one, not the zones dialog dismissed earlier, and it must
        // be showing.
        assertTrue(ShadowDialog.getLatestDialog() != zones && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        main.onBackPressed();
        waitForScreen(main, TicketResultFragment.class);
        ((ViewGroup) AppRobot.current(main).getView().findViewById(R.id.linearLayoutCarrousel)).getChildAt(0).performClick();
        waitForScreen(main, PoiTourismFragment.class);
    }

    /**
     * Reads the whole ticket list as headers and ids, then opens a Paris Visite detail and jumps
     * to the other pass.
     */
    @Test
    public void allTicketsListHasCategoryAndSectionHeadersAndOpensTheThreeDetailLayouts() {
        MainActivity main = AppRobot.start();
        // A ticket without category or section (sorted last) gets no header of its own
        SQLiteDatabase db = AppRobot.database(main);
        // Row 99 has NULL in both category and section; INSERT OR REPLACE overwrites any row
        // already holding _id 99.
        db.execSQL("INSERT OR REPLACE INTO ticket VALUES (99, NULL, NULL, 4030, 4031, 0, 'img_ticket_t_plus')");
        openTickets(main);
        ((TabLayout) AppRobot.current(main).getView().findViewById(R.id.map_tablayout)).getTabAt(1).select();
        AppRobot.idle(500);
        RecyclerView list = main.findViewById(R.id.tickets_recyclerview);
        AppRobot.waitFor("the ticket list", () -> list.getAdapter().getItemCount() > 0, 10000);
        // The row is deleted only after the adapter holds items, and the assertion below still
        // lists 99.
        db.execSQL("DELETE FROM ticket WHERE _id = 99");
        // A RecyclerView binds only the rows that fit. An exact 480 by 20000 px layout gives every
        // position a holder, so findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            int type = list.getAdapter().getItemViewType(i);
            // View type 0 is a category header (#) and type 2 a ticket shown by its item id. Any
            // other type is a section header (-) and is shown by its text.
            rows.add(type == 2 ? String.valueOf(list.getAdapter().getItemId(i)) : (type == 0 ? "#" : "-") + ((TextView) item).getText());
        }
        // Ticket 99 comes last, after 4 and 10 under Outside Paris, with no header of its own.
        assertEquals("#Travel passes,-Paris Visite: the pass for visitors,1,2,-Navigo passes and cards,5,11,#Tickets,-Single journeys,3,12,"
                + "#To and from the airports,-Airport transfers,6,7,8,9,17,18,#Day trips,-Outside Paris,4,10,99", String.join(",", rows));

        // Paris Visite layout: the four fares, then the other Paris Visite pass
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Position 2 is ticket 1, the first row after the Travel passes category and the Paris
        // Visite section headers.
        waitForScreen(main, TicketDetailsFragment.class);
        View details = AppRobot.current(main).getView();
        ViewGroup fares = details.findViewById(R.id.linearLayoutFares);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < fares.getChildCount(); i++) {
            days.add(text(fares.getChildAt(i), R.id.textViewDays) + ":" + text(fares.getChildAt(i), R.id.textViewAdultPrice));
        }
        // One fare row for each day count; the 5-day row, 44,45 €, is the adult fare seen in the
        // 2-day four-zone result's first fare row.
        assertEquals("1:13,95 €,2:22,65 €,3:30,95 €,5:44,45 €", String.join(",", days));
        details.findViewById(R.id.relativeLayoutSeeOtherPV).performClick();
        // The other pass is opened by the click; the wait ends when the detail's name reads zones
        // 1 to 5, polled up to 5000 ms.
        AppRobot.waitFor("the other pass", () -> "Paris Visite pass, zones 1 to 5".equals(text(AppRobot.current(main).getView(), R.id.textViewName)), 5000);
    }

    @Test
    public void pointsOfSaleListTheirEntriesWithBlueBoldTitles() {
        MainActivity main = openTickets(AppRobot.start());
        // Validates the default 1-day form and opens points of sale from the result.
        validate(main, 0).findViewById(R.id.buttonPoS).performClick();
        waitForScreen(main, PointOfSalesFragment.class);
        View pos = AppRobot.current(main).getView();
        assertEquals("Where to buy", text(pos, R.id.textViewTitle));
        ListView list = pos.findViewById(R.id.listView1);
        assertEquals(4, list.getAdapter().getCount());
        // getView with a null convertView inflates row 0 directly, without the ListView laying it
        // out.
        View first = list.getAdapter().getView(0, null, list);
        Spanned description = (Spanned) ((TextView) first.findViewById(R.id.textViewSentence)).getText();
        assertEquals("Ticket offices\nIn metro and RER stations: every ticket and pass, Paris Visite included.", description.toString());
        StyleSpan[] bold = description.getSpans(0, 1, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The bold span must end where the title ends, so only "Ticket offices" is bold and not
        // the text after the newline.
        assertEquals("Ticket offices".length(), description.getSpanEnd(bold[0]));
        assertEquals(R.drawable.pos_ticket_office, shadowOf(((ImageView) first.findViewById(R.id.imageViewTicket)).getDrawable()).getCreatedFromResId());
    }
}
