/*
 * Drives one Robolectric test through three background paths of the app, all sharing one
 * MainApplication and the MainActivity started at the top. Location fixes become address
 * preferences after a simulated minute. A connectivity broadcast clears the downloading flag and
 * posts events to the default EventBus. An audio-guide download finishes while its screen is only
 * started and leaves a notification. The steps run in order inside a single method, and the last
 * one opens a new MainActivity from the notification's saved intent.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import androidx.lifecycle.Lifecycle;

import net.welbevio.ratp.tourisme.bus.ConnectivityChangeEvent;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.model.PointOfInterest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Location to address every minute, the network-change receiver, download notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /** Receives the app's bus events. */
    public static class Connectivity {
        /**
         * Kept in delivery order, so the assertions below check both the values and their
         * sequence.
         */
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(ConnectivityChangeEvent event) {
            seen.add(event.isConnected);
        }
    }

    /**
     * Builds a GPS-provider fix with only latitude and longitude set, so the app receives exactly
     * these coordinates.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void addressLoopNetworkReceiverAndDownloadNotification() {
        MainApplication app = MainApplication.get();
        // The GPS provider is enabled and the storage permission granted before the activity
        // starts, so both are already in place during startup.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppRobot.start();

        // Location -> address, then again a minute later
        SharedPreferences address = app.getSharedPreferences("Location", 0);
        // The fix goes straight to the application's listener. Idling 60000 ms moves the looper
        // past the one-minute delay, then waitFor polls for up to 10 s while the lookup writes
        // "addressPart1".
        app.onLocationChanged(at(48.8584, 2.2945));
        AppRobot.idle(60000);
        AppRobot.waitFor("the address", () -> address.getString("addressPart1", null) != null, 10000);
        assertEquals("5, Avenue Anatole France", address.getString("addressPart1", null));
        assertEquals("Paris 7e", address.getString("addressPart2", null));
        // The second fix is only used after another minute. The wait matches the exact new street
        // rather than non-null, because the first address is still stored.
        app.onLocationChanged(at(48.8622, 2.3357));
        AppRobot.idle(60000);
        AppRobot.waitFor("the new address", () -> "99, Rue de Rivoli".equals(address.getString("addressPart1", null)), 10000);
        assertEquals("Paris 1er", address.getString("addressPart2", null));

        // Network change: downloads stop when the connection goes; the bus tells the app
        Connectivity bus = new Connectivity();
        EventBus.getDefault().register(bus);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The flag is set by hand, so the assertion below shows that the disconnect broadcast
        // cleared it.
        PrefsHelper.setIsDownloading(app, true);
        // Kept so the same NetworkInfo can be restored later; setting null makes
        // getActiveNetworkInfo report no network.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRobot.idle(500);
        // Exactly one false event is expected; a second delivery, or an event on some other
        // change, would make the list differ.
        assertEquals(List.of(false), bus.seen);
        assertTrue(!PrefsHelper.isDownloading(app));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRobot.idle(500);
        assertEquals(List.of(false, true), bus.seen);
        // Unregistered so this subscriber does not stay on the process-wide default bus.
        EventBus.getDefault().unregister(bus);

        // An audio guide finishing while Discover Paris is paused (the user left it): a
        // notification that opens its POI. Retrofit calls back on OkHttp's thread outside
        // Android, so the screen is paused before the tap rather than right after it.
        PoiTourism pompidou = null;
        // Keeps the last POI with id 7; pompidou stays null if no POI has that id.
        for (PoiTourism poi : app.getAllPoiTourism()) {
            if (poi.getId() == 7) {
                pompidou = poi;
            }
        }
        InformationTest.openFromMenu(main, 7);
        DiscoverParisRecyclerFragment discover = (DiscoverParisRecyclerFragment) AppRobot.current(main);
        // Capping the fragment at STARTED pauses it without removing it, so it is in the user-left
        // state before the download begins.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(discover, Lifecycle.State.STARTED).commitNow();
        discover.onGridItemAudioDownload(pompidou);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Allows up to 20 s for the download to finish; get(0) then takes the first notification
        // the shadow recorded.
        AppRobot.waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20000);
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("The audio guide has been downloaded.", shadowOf(done).getContentTitle().toString());
        // The PendingIntent's saved Intent is replayed through a new MainActivity, which acts as
        // the user's tap.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        MainActivity reopened = AppRobot.start(tap);
        assertTrue(AppRobot.current(reopened) instanceof PoiTourismFragment);
        // The opened fragment must carry POI 7 under EXTRA_POI, the same POI whose guide was
        // downloaded.
        assertEquals(7, ((PoiTourism) AppRobot.current(reopened).getArguments().getParcelable(PointOfInterest.EXTRA_POI)).getId());
    }
}
