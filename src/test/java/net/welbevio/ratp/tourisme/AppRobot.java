package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.io.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as a person does, from its launcher activity, and waits on its threads. */
public final class AppRobot {

    private AppRobot() {
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * LocalBroadcastManager is a process-wide singleton that outlives a test's app: the screens of
     * earlier tests would still receive this test's broadcasts. So is the location tracker, which
     * would keep an earlier app and its permissions.
     */
    static void forgetEarlierScreens() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field tracker = MyLocationTracker.class.getDeclaredField("_instance");
            tracker.setAccessible(true);
            tracker.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's open database (its manager is kept across the tests of a run). */
    public static SQLiteDatabase database(Context context) {
        try {
            Field field = DatabaseManager.class.getDeclaredField("mDb");
            field.setAccessible(true);
            return (SQLiteDatabase) field.get(DatabaseManager.getInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Splash screen with the given launch intent (or the launcher's), then the MainActivity it opens. */
    public static MainActivity start(Intent launch) {
        return startController(launch).get();
    }

    /** As start, with MainActivity's controller, to leave the app (pause) and come back (resume). */
    public static ActivityController<MainActivity> startController(Intent launch) {
        forgetEarlierScreens();
        ActivityController<SplashScreenActivity> splash = launch == null
                ? Robolectric.buildActivity(SplashScreenActivity.class).setup()
                : Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        final Intent[] next = new Intent[1];
        waitFor("the splash to open the next screen", () -> {
            next[0] = shadowOf(splash.get()).getNextStartedActivity();
            return next[0] != null;
        }, 60000);
        assertTrue(next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        idle(500);
        return main;
    }

    public static MainActivity start() {
        return start(null);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
