/*
 * Drives the running app through its three map screens and checks what they show: the schematic
 * metro map opened from Home, the online Paris map and walk map reached from the fourth bottom-bar
 * tab, and the Noctilien map on the same tab. Each test starts the app with AppRobot and idles
 * after every click so that fragment switches and layout can run. It then finds the map fragment
 * among its parent's child fragments with child. Positions on the tile maps are compared in map
 * pixels read from marker layout parameters, and tap converts map pixels to view pixels before
 * touching. child, searchFinds and location are package-visible, so other tests in the package can
 * call them.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;

import net.welbevio.ratp.tourisme.helper.CustomBitmapProvider;
import net.welbevio.ratp.tourisme.helper.SchematicMapHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.ItinerarySegment;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.SimpleItinerary;
import net.welbevio.ratp.tourisme.model.StationNoctilien;
import net.welbevio.ratp.tourisme.widget.PopupOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The schematic, online and Noctilien maps, from Home's preview and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Test
    public void schematicMapOpensPopupsSearchesPlacesMyLocationAndDrawsARoute() {
        MainActivity main = AppRobot.start();
        DatabaseManager db = DatabaseManager.getInstance(main);
        // Home's preview opens the map; after the idle, the current screen's child fragments hold
        // the SchematicMapFragment.
        main.findViewById(R.id.fragment_home_schematic_map).performClick();
        AppRobot.idle(1000);
        SchematicMapFragment map = child(AppRobot.current(main), SchematicMapFragment.class);
        // The TileView is taken as the first child of the schematic container, so this cast fails
        // if another view comes before it.
        TileView tiles = (TileView) ((ViewGroup) map.getView().findViewById(R.id.relativeLayoutSchematic)).getChildAt(0);
        // For a tile built from this path pattern with 250-pixel sides, the provider must return a
        // bitmap 250 pixels wide.
        assertEquals(250, new CustomBitmapProvider().getBitmap(new Tile(8, 8, 250, 250, "metro/4000/plan_metro_4000_%d_%d.png"), main).getWidth());

        // A POI hotspot (Centre Pompidou, with an audio guide): popup with details and audio.
        tap(tiles, 2280, 1980);
        // The popup is looked up among the marker layout's children after the tap's idle, and
        // popup fails the test if none was added.
        PopupOverlay popup = popup(tiles);
        // The expected name comes from the database for POI 7 rather than a literal, so the check
        // does not depend on the name's wording.
        assertEquals(db.getPoiTourism(7).getName(main), ((TextView) popup.findViewById(R.id.textViewPoiName)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.playPause).getVisibility());

        // Search through the POI picker: the map centres on the choice, Chatelet stays Chatelet.
        map.getView().findViewById(R.id.imageButtonSearch).performClick();
        // Robolectric records the picker intent that the search button starts instead of launching
        // it, and getNextStartedActivity hands it back.
        Intent picker = shadowOf(main).getNextStartedActivity();
        // The list type extra must be 1 for this map; a missing extra reads as the default 0 and
        // fails the check.
        assertEquals(1, picker.getIntExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 0));
        // Feeding RESULT_OK with POI 1 back to the activity simulates a choice made in the picker.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (android.os.Parcelable) db.getPoiTourism(1)));
        AppRobot.idle(1000);
        // A fresh popup lookup, because after the centring the popup shows POI 1's name.
        assertEquals(db.getPoiTourism(1).getName(main), ((TextView) popup(tiles).findViewById(R.id.textViewPoiName)).getText().toString());
        assertEquals(new Point(2175, 2047), SchematicMapHelper.getInstance(MainApplication.get()).getChateletStation());

        // My location at Concorde's coordinates is placed on Concorde's map point.
        MainApplication.get().onLocationChanged(location(48.8656, 2.3212));
        // The location update goes straight to the application object, and the idle gives the
        // marker time to be placed.
        AppRobot.idle(500);
        // The location marker is found by its tag, and its layout params x and y are map pixels,
        // so (1762, 1876) is compared without scaling.
        MarkerLayout.LayoutParams me = (MarkerLayout.LayoutParams) tiles.getMarkerLayout().findViewWithTag("LOCATION_MARKER_TAG").getLayoutParams();
        assertEquals(new Point(1762, 1876), new Point(me.x, me.y));

        // A station hotspot (Concorde): its popup's "go to" opens the itinerary form.
        tap(tiles, 1762, 1876);
        // This is the popup opened by the tap on Concorde's point, and its go-to button switches
        // the main content.
        popup(tiles).findViewById(R.id.buttonGoTo).performClick();
        AppRobot.idle(1000);
        assertTrue(AppRobot.current(main) instanceof ItineraryFragment);
        // The destination arrives as the EXTRA_END string argument of the itinerary fragment.
        assertEquals("Concorde", AppRobot.current(main).getArguments().getString("net.welbevio.ratp.tourisme.EXTRA_END"));

        // An itinerary's route: start pili and flag, a stop, end pili and flag.
        SimpleItinerary route = new SimpleItinerary();
        ItinerarySegment segment = new ItinerarySegment();
        segment.setLine(1, "1");
        for (int id = 4; id <= 6; id++) {
            segment.addStation(db.getStation(id));
        }
        route.addSegment(segment);
        // The route is passed as the "itinerary" parcelable argument and shown through
        // switchContent, without going through the itinerary form.
        SchematicMapFragment routeMap = new SchematicMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("itinerary", route);
        routeMap.setArguments(args);
        main.switchContent(routeMap, -1);
        AppRobot.idle(1000);
        MarkerLayout markers = ((TileView) ((ViewGroup) routeMap.getView().findViewById(R.id.relativeLayoutSchematic)).getChildAt(0)).getMarkerLayout();
        // Five markers for three stations: two at the start, one stop, two at the end, as the
        // comment above lists.
        assertEquals(5, markers.getChildCount());
        MarkerLayout.LayoutParams start = (MarkerLayout.LayoutParams) markers.getChildAt(0).getLayoutParams();
        // The first marker child is taken as the start; its expected point is written as an offset
        // from (1645, 1823), which gives (1635, 1863).
        assertEquals(new Point(1645 - 10, 1823 + 40), new Point(start.x, start.y));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the partners' logos are image files, which legacy graphics can't decode
    public void onlineMapAndWalkMapOpenFromTheBottomBar() {
        // The partners the first start fetches are listed from the next start on.
        AppRobot.start();
        MainActivity main = AppRobot.start();
        ((TabLayout) main.findViewById(R.id.bottombar)).getTabAt(3).select();
        // Tab index 3 is the maps tab, so after the idle the current fragment is cast to
        // MapsFragment.
        AppRobot.idle(1000);
        MapsFragment maps = (MapsFragment) AppRobot.current(main);
        maps.switchTab(MapsFragment.TAB_MAP_PARIS);
        AppRobot.idle(1000);
        OnlineMapFragment online = child(maps, OnlineMapFragment.class);
        assertNotNull(online.getView().findViewById(R.id.toggleButtonSitesCulturels));
        // The map itself is a SupportMapFragment nested in the online map's own child fragment
        // manager.
        assertTrue(online.getChildFragmentManager().findFragmentById(R.id.mapFragment) instanceof SupportMapFragment);
        // Typing "seine" in the picker must list only Seine Boat Tours, which is among the
        // partners the first start fetched.
        searchFinds(main, online.getView().findViewById(R.id.imageButtonSearch), "seine", "Seine Boat Tours");

        // The walk map gets its route as the "polyline" string argument, plus ready-made distance
        // and duration texts.
        OnlineMapFragment walk = new OnlineMapFragment();
        Bundle args = new Bundle();
        args.putString("polyline", "_p~iF~ps|U_ulLnnqC");
        args.putString("distance", "850 m");
        args.putString("duration", "11 min");
        walk.setArguments(args);
        main.switchContent(walk, -1);
        AppRobot.idle(1000);
        // Distance and duration are shown exactly as passed.
        assertEquals("850 m", ((TextView) walk.getView().findViewById(R.id.textViewDistance)).getText().toString());
        assertEquals("11 min", ((TextView) walk.getView().findViewById(R.id.textViewTime)).getText().toString());
    }

    @Test
    public void noctilienMapFramesTheNearestStopAndThePickedStop() {
        MainActivity main = AppRobot.start();
        ((TabLayout) main.findViewById(R.id.bottombar)).getTabAt(3).select();
        AppRobot.idle(1000);
        MapsFragment maps = (MapsFragment) AppRobot.current(main);
        // TAB_NIGHT selects the Noctilien map inside MapsFragment.
        maps.switchTab(MapsFragment.TAB_NIGHT);
        AppRobot.idle(1000);
        NoctilienMapFragment night = child(maps, NoctilienMapFragment.class);
        TileView tiles = (TileView) ((ViewGroup) night.getView().findViewById(R.id.relativeLayoutSchematic)).getChildAt(0);
        // The Noctilien tiles are 256 pixels wide, against 250 on the metro map.
        assertEquals(256, new CustomBitmapProvider().getBitmap(new Tile(11, 11, 256, 256, "noctilien/plan_noctilien_tile_%d_%d.png"), main).getWidth());

        // Near Gare de Lyon: the map frames the Gare de Lyon stop.
        MainApplication.get().onLocationChanged(location(48.8452, 2.3741));
        AppRobot.idle(1000);
        // The first marker child must sit on the Gare de Lyon stop's map point.
        assertEquals(new Point(3535, 3408), markerAt(tiles, 0));

        night.getView().findViewById(R.id.imageButtonSearch).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        // This picker is opened with list type 4, against 1 for the metro map.
        assertEquals(4, picker.getIntExtra("net.welbevio.ratp.tourisme.LIST_TYPE_EXTRA", 0));
        StationNoctilien nation = null;
        // The loop keeps the last stop with id 9, so nation stays null if no stop has that id.
        for (StationNoctilien stop : DatabaseManager.getInstance(main).getStationsNoctilien()) {
            nation = stop.getId() == 9 ? stop : nation;
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("net.welbevio.ratp.tourisme.model.EXTRA_POI", (android.os.Parcelable) nation));
        AppRobot.idle(1000);
        // The picked stop is expected as the last marker child, at (3884, 3243).
        assertEquals(new Point(3884, 3243), markerAt(tiles, tiles.getMarkerLayout().getChildCount() - 1));
    }

    /**
     * Returns the first direct child fragment of the given type; a missing one fails the test with
     * an AssertionError naming the type and the parent.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /** The map's search button opens the picker, whose filter, given the text, lists just that name. */
    static void searchFinds(MainActivity main, View searchButton, String text, String name) {
        searchButton.performClick();
        // The intent started by the search button is used to build a real PoiListActivity, which
        // is run through setup.
        PoiListActivity picker = Robolectric.buildActivity(PoiListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.editTextFilter)).setText(text);
        ListView list = picker.findViewById(R.id.listViewPOI);
        List<String> names = new ArrayList<>();
        // The list is re-read on each poll until it holds exactly the one expected name, for up to
        // 5000 ms. names is cleared first so earlier polls leave nothing behind, and reading
        // starts after the header views, whose items are not POIs.
        AppRobot.waitFor("\"" + text + "\" to list " + name, () -> {
            names.clear();
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                names.add(((PointOfInterest) list.getItemAtPosition(i)).getName(main));
            }
            return names.equals(List.of(name));
        }, 5000);
    }

    /**
     * A bare Location from the "gps" provider, with only latitude and longitude set.
     */
    static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Gives the marker's map-pixel position from its layout params, with index following the
     * marker layout's child order.
     */
    private static Point markerAt(TileView tiles, int index) {
        MarkerLayout.LayoutParams p = (MarkerLayout.LayoutParams) tiles.getMarkerLayout().getChildAt(index).getLayoutParams();
        return new Point(p.x, p.y);
    }

    /** A tap at a map point; the map is at scale 1 after a popup or a centring. */
    private static void tap(TileView tiles, int mapX, int mapY) {
        // Map pixels become view pixels by subtracting the scroll offset. For example, with the
        // view scrolled to (1500, 1700), map point (2280, 1980) is touched at (780, 280); this
        // holds only at scale 1.
        float x = mapX - tiles.getScrollX();
        float y = mapY - tiles.getScrollY();
        // Down and up at the same point 50 ms apart make a short tap.
        long t = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRobot.idle(1000);
    }

    /**
     * Returns the first PopupOverlay among the marker layout's children, and fails the test if
     * none is on the map.
     */
    private static PopupOverlay popup(TileView tiles) {
        MarkerLayout markers = tiles.getMarkerLayout();
        for (int i = 0; i < markers.getChildCount(); i++) {
            if (markers.getChildAt(i) instanceof PopupOverlay) {
                return (PopupOverlay) markers.getChildAt(i);
            }
        }
        throw new AssertionError("no popup on the map");
    }
}
