/*
 * These Robolectric tests drive the offline map feature through the app's screens. The first test
 * downloads the map from the drawer's download screen. It then calls the app-wide
 * RemoteDataManager directly to interrupt a download and to plant a bad temporary file, and checks
 * how both the screen and the manager report the result. The second test fetches partners and the
 * map while online, then goes offline and opens the Paris tab. There it waits for every tile in
 * view at zoom 14 and checks station overlays by zoom, filter toggles, search results, the POI
 * popup and the partner centring. Connectivity is switched by setOnline through the shadow
 * ConnectivityManager. Each download result is awaited by waitForDownload, which scans the shown
 * dialogs for one of the three result messages and taps that dialog's first button.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.map.AppliTourismeMapView;
import net.welbevio.ratp.tourisme.model.PoiPartner;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.widget.PopupOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/** The offline map download from the menu, and the Paris map drawn from it offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

    @Test
    public void downloadShowsProgressResumesACancelledDownloadAndChecksTheMd5() throws Exception {
        // The RemoteDataManager comes from the application, not the activity, so its download
        // state carries across every step of this test.
        MainActivity main = AppRobot.start();
        RemoteDataManager maps = MainApplication.get().getRemoteDataManager();
        // Before the first download an update is pending; the assertion after the success dialog
        // checks that the download clears it.
        assertTrue(maps.hasMapUpdate());
        View screen = openDownloadScreen(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beforeDownloadLayout).getVisibility());
        screen.findViewById(R.id.downloadButton).performClick();
        // The download runs in the background, so waitForDownload polls the shown dialogs for up
        // to 60 seconds before tapping the result's button.
        waitForDownload(main, R.string.download_map_success);
        // The progress bar is read from the screen reference taken before the click, so that same
        // view must have been updated to 100.
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.downloadProgressBar)).getProgress());
        assertFalse(maps.hasMapUpdate());
        // The screen is reopened through the drawer, so its state text is rebuilt from the now
        // complete map.
        screen = openDownloadScreen(main);
        assertEquals(main.getString(R.string.map_already_downloaded), stateText(screen));
        screen.findViewById(R.id.offline_map_management_button_no).performClick();
        // The pause after the button lets the screen's response settle before the manager is
        // called directly on the test thread.
        AppRobot.idle(1000);

        // Cancelled after two chunks: the partial file is kept and the screen resumes it.
        RemoteDataManager.GetMapResult cancelled = maps.recoverMap((read, total) -> {
            // The progress callback receives the bytes read so far and the total; once 4096 or
            // more bytes are read, it asks the manager to cancel, and recoverMap then returns
            // INTERRUPTED instead of throwing.
            if (read >= 4096) {
                maps.cancelMapDownload();
            }
        });
        assertEquals(RemoteDataManager.DownloadResult.INTERRUPTED, cancelled.result);
        screen = openDownloadScreen(main);
        // The download screen detects the partial file and offers to resume it; the yes button
        // starts that resumed download.
        assertEquals(main.getString(R.string.map_update_partially_downloaded), stateText(screen));
        screen.findViewById(R.id.offline_map_management_button_yes).performClick();
        waitForDownload(main, R.string.download_map_success);
        // After the resumed download succeeds, no partial file is left behind.
        assertFalse(maps.mapPartiallyDownloaded());

        // A whole-size file whose MD5 differs is dropped.
        try (FileOutputStream out = new FileOutputStream(maps.getMap().getPath() + ".tmp")) {
            // The temporary file gets exactly the map's length in bytes, so its size alone looks
            // complete and only the checksum can reject it.
            out.write(new byte[(int) maps.getMap().length()]);
        }
        // A null listener is accepted, and no progress is reported; the mismatched file gives
        // ERROR and is removed, as the next assertion shows.
        assertEquals(RemoteDataManager.DownloadResult.ERROR, maps.recoverMap(null).result);
        assertFalse(maps.mapPartiallyDownloaded());
    }

    /** osmdroid's MapView enables its zoom buttons, whose controls Robolectric's framework doesn't inflate. */
    @Implements(ZoomButtonsController.class)
    public static class ShadowZoomButtons {
        /**
         * All three methods are empty, so MapView's calls to the zoom controls do nothing and need
         * no inflated buttons.
         */
        @Implementation
        protected void setZoomInEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomOutEnabled(boolean enabled) {
        }

        @Implementation
        protected void setVisible(boolean visible) {
        }
    }

    @Test
    @Config(shadows = ShadowZoomButtons.class, qualifiers = "w393dp-h851dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the partners' logos are image files, which legacy graphics can't decode
    public void offlineParisMapShowsFiltersStationsPopupsAndPartners() {
        // A phone's screen (the map opens at zoom 14 there) and storage (osmdroid reads tiles only when mounted).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Started offline, the dates are not fetched at the start; the download then runs online.
        setOnline(false);
        // Started while offline, MainActivity skips the start-up fetch; connectivity is restored
        // right after so the partner fetch and the map download can run.
        MainActivity main = AppRobot.start();
        setOnline(true);
        // The partners a later online start would fetch (the splash's own call) and list.
        MainApplication.get().getRemoteDataManager().getPartnersPOI(main);
        // recoverPartnersPOI returns true once the partners have been fetched; initPoiPartners
        // then builds the app's partner POIs, which the search and the partner filter use later.
        assertTrue(MainApplication.get().getRemoteDataManager().recoverPartnersPOI());
        MainApplication.get().initPoiPartners();
        openDownloadScreen(main).findViewById(R.id.downloadButton).performClick();
        waitForDownload(main, R.string.download_map_success);
        // Going offline again means the tiles drawn below can come only from the downloaded map.
        setOnline(false);

        main.findViewById(R.id.fragment_home_schematic_map).performClick();
        AppRobot.idle(1000);
        MapsFragment mapsFragment = (MapsFragment) AppRobot.current(main);
        // The Paris tab is a child OfflineMapFragment of MapsFragment, which MapsTest.child finds.
        mapsFragment.switchTab(MapsFragment.TAB_MAP_PARIS);
        AppRobot.idle(1000);
        OfflineMapFragment paris = MapsTest.child(mapsFragment, OfflineMapFragment.class);
        // Opening the offline map shows an information dialog, which is checked as the latest
        // shown dialog.
        assertEquals(main.getString(R.string.offline_map_info), dialogMessage(ShadowDialog.getLatestDialog()));
        // The map view is the first child of the fragment's container, cast to the app's own
        // MapView subclass.
        AppliTourismeMapView map = (AppliTourismeMapView) ((ViewGroup) paris.getView().findViewById(R.id.mapFragmentContainer)).getChildAt(0);

        // It opens at zoom 14 on the default location; the map's tile provider loads every tile in view.
        assertEquals(14, map.getZoomLevel());
        BoundingBox view = map.getBoundingBox();
        // The view's corners become pixel coordinates at zoom 14, and dividing by the tile size
        // gives tile indices; for example, with 256-pixel tiles, pixel x 2,100,000 lies in tile
        // 8203.
        Point from = TileSystem.LatLongToPixelXY(view.getLatNorth(), view.getLonWest(), 14, null);
        Point to = TileSystem.LatLongToPixelXY(view.getLatSouth(), view.getLonEast(), 14, null);
        for (int x = from.x / TileSystem.getTileSize(); x <= to.x / TileSystem.getTileSize(); x++) {
            for (int y = from.y / TileSystem.getTileSize(); y <= to.y / TileSystem.getTileSize(); y++) {
                MapTile tile = new MapTile(14, x, y);
                // Each tile gets up to 10 seconds to load; the loops include both end indices, so
                // partly visible edge tiles are waited for too.
                AppRobot.waitFor("the offline map's tile " + tile, () -> map.getTileProvider().getMapTile(tile) != null, 10000);
            }
        }

        // Stations by zoom (RER from 15, metro from 16), then the four filters.
        map.getController().setZoom(12);
        touch(map);
        int categories = itemOverlays(map);
        map.getController().setZoom(15);
        touch(map);
        // Zoom 15 adds one overlay (RER), and zoom 16 adds a second (metro) on top of the
        // baseline.
        assertEquals(categories + 1, itemOverlays(map));
        map.getController().setZoom(16);
        touch(map);
        assertEquals(categories + 2, itemOverlays(map));
        // Clicking each of the four toggles once removes four overlays; clicking them all again
        // restores the count seen at zoom 16.
        int[] filters = {R.id.toggleButtonSitesCulturels, R.id.toggleButtonParisVisite, R.id.toggleButtonPartenaires, R.id.toggleButtonAirports};
        for (int id : filters) {
            paris.getView().findViewById(id).performClick();
        }
        assertEquals(categories + 2 - 4, itemOverlays(map));
        for (int id : filters) {
            paris.getView().findViewById(id).performClick();
        }
        assertEquals(categories + 2, itemOverlays(map));

        // MapsTest.searchFinds checks that searching "seine" from this button lists the partner by
        // name.
        MapsTest.searchFinds(main, paris.getView().findViewById(R.id.imageButtonSearch), "seine", "Seine Boat Tours");

        // Search: the picked POI's popup opens; its details button opens the POI screen.
        paris.getView().findViewById(R.id.imageButtonSearch).performClick();
        // getNextStartedActivity takes the picker intent, and receiveResult returns sight 4 from
        // the database as if it had been chosen.
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                "net.welbevio.ratp.tourisme.model.EXTRA_POI", (android.os.Parcelable) DatabaseManager.getInstance(main).getPoiTourism(4)));
        AppRobot.idle(500);
        // The loop keeps the last PopupOverlay among the map's children; popup stays null if none
        // was added.
        PopupOverlay popup = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof PopupOverlay) {
                popup = (PopupOverlay) map.getChildAt(i);
            }
        }
        assertEquals(DatabaseManager.getInstance(main).getPoiTourism(4).getName(main),
                ((TextView) popup.findViewById(R.id.textViewPoiName)).getText().toString());

        // A partner chosen in the search: the map zooms on its location.
        Partner partner = MainApplication.get().getRemoteDataManager().getPartnersPOI(main).get(0);
        paris.getView().findViewById(R.id.imageButtonSearch).performClick();
        picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                "net.welbevio.ratp.tourisme.model.EXTRA_POI", (android.os.Parcelable) new PoiPartner(partner)));
        AppRobot.idle(500);
        // The map is centred on the partner's first location to within 0.001 degrees.
        assertEquals(partner.getLocations().get(0).getLatitude(), map.getMapCenter().getLatitude(), 0.001);
        assertEquals(partner.getLocations().get(0).getLongitude(), map.getMapCenter().getLongitude(), 0.001);

        // This is still the popup found after the sight search; its details button opens the
        // sight's screen.
        popup.findViewById(R.id.buttonDetails).performClick();
        AppRobot.idle(1000);
        assertTrue(AppRobot.current(main) instanceof PoiTourismFragment);
    }

    private static void setOnline(boolean online) {
        // With online true, a connected Wi-Fi NetworkInfo is installed; otherwise the active
        // network is set to null.
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** The menu's download entry, from the open drawer. */
    private static View openDownloadScreen(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The pause lets the drawer finish opening before its download entry is clicked.
        AppRobot.idle(1000);
        main.findViewById(R.id.menu_dl_btt).performClick();
        AppRobot.idle(1000);
        assertTrue(AppRobot.current(main) instanceof DownloadMapFragment);
        // The view is read from the current fragment, so each call returns the newly opened
        // screen's view.
        return AppRobot.current(main).getView();
    }

    /** Waits for the download's result dialog (other dialogs may open over it), checks it and taps OK. */
    private static void waitForDownload(MainActivity main, int message) {
        // All three result messages end the wait, and the expected one is asserted afterwards, so
        // a wrong outcome fails on its message instead of timing out.
        java.util.List<String> results = java.util.Arrays.asList(main.getString(R.string.download_map_success),
                main.getString(R.string.download_map_failure), main.getString(R.string.download_map_cancel));
        // A one-element array is used because the lambda can only capture effectively final
        // variables; the last matching dialog wins.
        Dialog[] shown = new Dialog[1];
        AppRobot.waitFor("the download's result", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs without a message view are skipped, since dialogMessage would fail on
                // them, and so are dialogs that are already dismissed.
                if (dialog.isShowing() && dialog.findViewById(R.id.message) != null && results.contains(dialogMessage(dialog))) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        }, 60000);
        assertEquals(main.getString(message), dialogMessage(shown[0]));
        // The decor view is searched because the button can't be found through findViewById.
        firstButton(shown[0].getWindow().getDecorView()).performClick();
        AppRobot.idle(1000);
    }

    /** The dialog's OK button (its id is BUTTON_POSITIVE, which findViewById can't find). */
    private static View firstButton(View view) {
        // The search is depth-first in child order and returns the first Button met, or null when
        // the tree has none.
        if (view instanceof android.widget.Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View button = firstButton(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static String stateText(View screen) {
        return ((TextView) screen.findViewById(R.id.offline_map_management_state)).getText().toString();
    }

    private static int itemOverlays(AppliTourismeMapView map) {
        int count = 0;
        for (Overlay overlay : map.getOverlays()) {
            // Only ItemizedIconOverlay instances are counted; the map's other overlays never
            // change the totals.
            if (overlay instanceof ItemizedIconOverlay) {
                count++;
            }
        }
        return count;
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at point (10, 10), 50 ms apart, make one tap on the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
