/*
 * Checks the night section reached through the drawer menu's Night row: the four night rows, the
 * frequency table built from frequency_noctilien, the Noctilien map with five station plans, and
 * the links from fares and access. openNightRow is the common entry point. It starts the app,
 * opens the Night screen, checks the row labels and clicks one row, and waitForScreen then waits
 * for the expected fragment. header and row flatten table rows into strings, so a whole row is
 * compared in one assertion.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qozix.tileview.TileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import net.welbevio.ratp.tourisme.menu.MenuItemModel;

/** The night section, from the drawer menu's Night row. */
@RunWith(RobolectricTestRunner.class)
public class NightTest {

    /** Starts the app, picks Night in the drawer menu, then the night row at index row. */
    private static MainActivity openNightRow(int row, Class<?> expected) {
        MainActivity main = AppRobot.start();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        AppRobot.idle(1000);
        ListView menu = main.findViewById(android.R.id.list);
        // Every row of the Night type is clicked, not just the first, using the list child at the
        // same index as the clicked view.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItemModel) menu.getAdapter().getItem(i)).mType == MenuItemModel.TYPE_NIGHT) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        AppRobot.waitFor("the night menu", () -> AppRobot.current(main) instanceof NightFragment, 5000);
        ViewGroup rows = main.findViewById(R.id.night_poi_station_container);
        // The four labels come in this order, and the row argument indexes them: 0 for Timetables
        // up to 3 for Access.
        assertEquals("Timetables|Night maps|Fares|Access from the main stations", texts(rows, R.id.textViewStation));
        rows.getChildAt(row).performClick();
        waitForScreen(main, expected);
        return main;
    }

    /**
     * Waits up to 5 seconds for the class, then idles 500 ms more before the caller reads the new
     * screen.
     */
    private static void waitForScreen(MainActivity main, Class<?> expected) {
        AppRobot.waitFor(expected.getSimpleName(), () -> expected.isInstance(AppRobot.current(main)), 5000);
        AppRobot.idle(500);
    }

    /**
     * Joins with "|" the texts of the direct children's views with this id; children that lack it
     * add nothing.
     */
    private static String texts(ViewGroup parent, int id) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView tv = parent.getChildAt(i).findViewById(id);
            if (tv != null) {
                list.add(tv.getText().toString());
            }
        }
        return String.join("|", list);
    }

    /**
     * A group header row's lines text, read from the table child at index.
     */
    private static String header(TableLayout table, int index) {
        return ((TextView) table.getChildAt(index).findViewById(R.id.textViewLines)).getText().toString();
    }

    /** A frequency row: its lines' names, each with the drawable its icon shows (0: none), then both frequencies. */
    private static String row(TableLayout table, int index) {
        View row = table.getChildAt(index);
        ViewGroup lines = row.findViewById(R.id.frequency_lines);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            ImageView image = lines.getChildAt(i).findViewById(R.id.frequency_first_td_image);
            // The resource id comes from Robolectric's shadow of the drawable. A hidden icon
            // counts as 0, the same as a name with no image.
            int res = image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
            // Each line becomes name@resource id, for example "N11@" followed by the id of
            // ic_noctilien_n11.
            list.add(((TextView) lines.getChildAt(i).findViewById(R.id.frequency_first_td_name)).getText() + "@" + res);
        }
        return String.join(",", list) + "|" + ((TextView) row.findViewById(R.id.textViewWeekday)).getText()
                + "|" + ((TextView) row.findViewById(R.id.textViewWeekend)).getText();
    }

    @Test
    public void timetablesOpenTheFrequencyTableGroupedByCategoryWithItsMarkup() {
        MainActivity main = openNightRow(0, NightTimeTablesFragment.class);
        // Markup cases: [text_id] names come first in tag order, then the plain lines (trimmed,
        // blank ones dropped); an [img] naming no drawable is skipped, so the next image moves up;
        // a name left without an image shows none; the row joins its category's group.
        SQLiteDatabase db = AppRobot.database(main);
        // Row 7 is replaced with markup whose lines are joined by char(10) newlines. It is deleted
        // again once the table has loaded, so the database is left as before.
        db.execSQL("INSERT OR REPLACE INTO frequency_noctilien VALUES (7, '[text_id=8011]' || char(10) || '[img=no_such_icon]' || char(10)"
                + " || '[img=ic_noctilien_n22]' || char(10) || '  N99 ' || char(10) || ' ' || char(10) || '[text_id=8010]', 8000, 8023, 8024)");

        main.findViewById(R.id.night_timetables_frequency).performClick();
        waitForScreen(main, NightFrequencyFragment.class);
        TableLayout table = main.findViewById(R.id.tableFrequency);
        // Polls up to 10 seconds until the table has more than its first child.
        AppRobot.waitFor("the frequency rows", () -> table.getChildCount() > 1, 10000);
        db.execSQL("DELETE FROM frequency_noctilien WHERE _id = 7");

        // The headers sit at indexes 1, 5 and 8, each followed by its rows; the inserted row lands
        // at 4, inside the first group.
        assertEquals(11, table.getChildCount());
        assertEquals("Circle lines between the main railway stations", header(table, 1));
        assertEquals("N01, circle line@" + R.drawable.ic_noctilien_n01 + "|Every 30 minutes|Every 20 minutes", row(table, 2));
        assertEquals("N02, circle line the other way@" + R.drawable.ic_noctilien_n02 + "|Every 30 minutes|Every 20 minutes", row(table, 3));
        // Tracing the inserted markup gives this row. text_id 8011 and 8010 supply the first two
        // names in tag order, and N99 follows, trimmed, while the blank line is dropped.
        // no_such_icon is skipped, so ic_noctilien_n22 goes to the first name and the other two
        // show no image (0).
        assertEquals("N02, circle line the other way@" + R.drawable.ic_noctilien_n22 + ",N01, circle line@0,N99@0|Every hour|Every 30 to 60 minutes",
                row(table, 4));
        assertEquals("Lines through Châtelet", header(table, 5));
        assertEquals("N11@" + R.drawable.ic_noctilien_n11 + "|Every 30 minutes|Every 15 minutes", row(table, 6));
        assertEquals("Lines to the airports", header(table, 8));
        assertEquals("N143@" + R.drawable.ic_noctilien_n143 + "|Every 30 to 60 minutes|Every 30 to 60 minutes", row(table, 10));
    }

    @Test
    public void nightMapsShowTheNoctilienMapAndTheFiveStationPlansWithZoom() {
        MainActivity main = openNightRow(1, NightMapsFragment.class);
        TabLayout tabs = main.findViewById(R.id.map_tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("Noctilien|Châtelet|Saint-Lazare|Gare de l'Est|Gare de Lyon|Montparnasse", String.join("|", titles));
        ViewPager pager = main.findViewById(R.id.pager);
        // instantiateItem returns the pager's fragment for position 0, the Noctilien map, whose
        // container's first child must be a TileView.
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(first instanceof NoctilienMapFragment && ((ViewGroup) first.getView().findViewById(R.id.relativeLayoutSchematic)).getChildAt(0) instanceof TileView);
        int[] plans = {R.drawable.plan_noctilien_chatelet, R.drawable.plan_noctilien_gare_st_lazare, R.drawable.plan_noctilien_gare_est,
                R.drawable.plan_noctilien_gare_lyon, R.drawable.plan_noctilien_gare_montparnasse};
        // Tabs 1 to 5 match plans[0] to plans[4]. Each page is selected and idled before its view,
        // an ImageView, is read.
        for (int i = 1; i <= 5; i++) {
            pager.setCurrentItem(i);
            AppRobot.idle(300);
            ImageView plan = (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            assertEquals(plans[i - 1], shadowOf(plan.getDrawable()).getCreatedFromResId());
            // PhotoViewAttacher zooms through the image matrix
            assertEquals(ImageView.ScaleType.MATRIX, plan.getScaleType());
        }
    }

    @Test
    public void nightFaresLinkToTheTickets() {
        MainActivity main = openNightRow(2, NightFaresFragment.class);
        // On the fares screen, the view with the night_timetables_frequency id leads to the ticket
        // screen.
        main.findViewById(R.id.night_timetables_frequency).performClick();
        waitForScreen(main, TicketFragment.class);
    }

    @Test
    public void nightAccessLinksToTheNightMaps() {
        MainActivity main = openNightRow(3, NightAccessFragment.class);
        // Clicking the access text leads back to the night maps.
        main.findViewById(R.id.night_access_text).performClick();
        waitForScreen(main, NightMapsFragment.class);
    }
}
