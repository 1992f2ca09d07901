package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.welbevio.ratp.tourisme.adapters.DiscoverParisRecyclerAdapter;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseContent;
import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseContentTouchView;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.helper.TinyDBHelper;
import net.welbevio.ratp.tourisme.util.FileUtils;
import net.welbevio.ratp.tourisme.widget.IndexingRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** Discover Paris, its A-Z sections, letter bar and filters. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverParisTest {

    /** Home's "see all" opens Discover Paris; its grid is laid out on a 1080-pixel wide screen. */
    static RecyclerView openDiscoverParis(MainActivity main, int height) {
        main.findViewById(R.id.fragment_home_see_all_btn).performClick();
        AppRobot.idle(500);
        RecyclerView grid = main.findViewById(R.id.recyclerViewPOI);
        layout(grid, height);
        return grid;
    }

    static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of the picture of the POI with the given name (the audio button is at its top). */
    static void tapCell(MainActivity main, RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof DiscoverParisAdapterBaseContentTouchView
                    && ((DiscoverParisAdapterBaseContentTouchView) child).getPoi().getName(main).equals(name)) {
                tap(child, child.getWidth() / 2f, child.getHeight() / 2f);
                AppRobot.idle(500);
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static String rows(DiscoverParisRecyclerAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object row = adapter.getItem(i);
            rows.append(row instanceof DiscoverParisAdapterBaseContent
                    ? ((DiscoverParisAdapterBaseContent) row).getPoi().getNormalizedName() + ";" : "|");
        }
        return rows.toString();
    }

    @Test
    public void gridOfSectionsWithTheLetterBarOpensTheDetailOfACell() {
        MainActivity main = AppRobot.start();
        RecyclerView grid = openDiscoverParis(main, 600);
        DiscoverParisRecyclerAdapter adapter = (DiscoverParisRecyclerAdapter) grid.getAdapter();

        // the sights, railway stations and airports of the seed, a header before each first letter
        assertEquals("[A, C, D, E, G, L, M, N, P, S]", Arrays.toString(adapter.getSections()));
        assertEquals("|ARC DE TRIOMPHE;|CENTRE POMPIDOU;|DISNEYLAND PARIS;|EIFFEL TOWER;|GARE DE L'EST;GARE DE LYON;"
                + "GARE DU NORD;GARE MONTPARNASSE;GARE SAINT-LAZARE;|LES INVALIDES;LOUVRE MUSEUM;|MUSEE D'ORSAY;"
                + "|NOTRE-DAME CATHEDRAL;|PALACE OF FONTAINEBLEAU;PALACE OF VERSAILLES;PALAIS GARNIER;"
                + "PARIS-CHARLES DE GAULLE AIRPORT;PARIS-ORLY AIRPORT;|SACRE-CUR BASILICA;SAINTE-CHAPELLE;", rows(adapter));
        // three cells a row under a full-width header
        assertEquals("A", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals(1080 / 3, grid.getChildAt(1).getWidth());

        // the letter bar, shown by a fling: touching its fifth letter (G) brings that section to the top
        ((IndexingRecyclerView) grid).getHelper().show();
        AppRobot.idle(100);
        tap(grid, 1070, 5 + 5 + 58 * 4 + 29);
        layout(grid, 600);
        assertEquals("G", ((TextView) grid.getChildAt(0)).getText().toString());

        // a cell opens the detail of its POI
        tapCell(main, grid, "Gare du Nord");
        assertTrue(AppRobot.current(main) instanceof PoiStationFragment);
        assertEquals("Gare du Nord", ((TextView) main.findViewById(R.id.textViewFontPoiName)).getText().toString());
    }

    @Test
    public void textFilterIgnoresAccentsAndCombinesWithTheCheckboxes() {
        MainActivity main = AppRobot.start();
        RecyclerView grid = openDiscoverParis(main, 600);
        DiscoverParisRecyclerAdapter adapter = (DiscoverParisRecyclerAdapter) grid.getAdapter();
        EditText filter = main.findViewById(R.id.editTextFilter);
        CheckBox audio = main.findViewById(R.id.onlyAudio);
        CheckBox stations = main.findViewById(R.id.onlyGare);

        filter.setText("musée");
        AppRobot.idle(300);
        assertEquals("|MUSEE D'ORSAY;", rows(adapter));
        filter.setText("PALA");
        AppRobot.idle(300);
        assertEquals("|PALACE OF FONTAINEBLEAU;PALACE OF VERSAILLES;PALAIS GARNIER;", rows(adapter));
        assertEquals("[P]", Arrays.toString(adapter.getSections()));

        // audio only: the sights with a guide on the back-office (7, 11 and 17), the text still applied
        audio.performClick();
        AppRobot.idle(300);
        assertEquals("|PALAIS GARNIER;", rows(adapter));
        filter.setText("");
        AppRobot.idle(300);
        assertEquals("|CENTRE POMPIDOU;|DISNEYLAND PARIS;|PALAIS GARNIER;", rows(adapter));

        // both boxes: no sight is a station, so nothing is left; stations only: the railway stations and airports
        stations.performClick();
        AppRobot.idle(300);
        assertEquals("", rows(adapter));
        audio.performClick();
        AppRobot.idle(300);
        assertEquals("|GARE DE L'EST;GARE DE LYON;GARE DU NORD;GARE MONTPARNASSE;GARE SAINT-LAZARE;"
                + "|PARIS-CHARLES DE GAULLE AIRPORT;PARIS-ORLY AIRPORT;", rows(adapter));
        filter.setText("orly");
        AppRobot.idle(300);
        assertEquals("|PARIS-ORLY AIRPORT;", rows(adapter));
        stations.performClick();
        AppRobot.idle(300);
        assertEquals("|PARIS-ORLY AIRPORT;", rows(adapter));
    }

    /** A cancelled guide downloads on the next tap, and the guide queued behind it too. */
    @Test
    public void aCancelledDownloadLeavesTheNextTapsDownloading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TinyDBHelper.emptyDownloadingQueue(app);
        MainActivity main = AppRobot.start();
        // the downloads answer 1.5 s later, so the cancel reaches a request still on its way
        AudioGuideTest.callbacksOnMainThread(app);
        RecyclerView grid = openDiscoverParis(main, 1000);
        main.findViewById(R.id.onlyAudio).performClick();
        AppRobot.idle(300);
        // Disneyland Paris: download, cancel on its progress, download again; then Palais Garnier
        for (int poiId : new int[] {17, 17, 17, 11}) {
            layout(grid, 1000);
            tap(AudioGuideTest.gridItem(grid, poiId), 10, 1);
            AppRobot.idle(100);
        }
        File dir = new File(FileUtils.getFilesDir(app));
        AppRobot.waitFor("both guides", () -> new File(dir, "17_1_en.mp3").exists()
                && new File(dir, "11_1_en.mp3").exists(), 20000);
        AppRobot.idle(500);
        assertFalse(PrefsHelper.isDownloading(app));
    }
}
