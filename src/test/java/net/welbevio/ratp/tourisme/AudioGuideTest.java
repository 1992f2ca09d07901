/*
 * Exercises the audio guide under Robolectric: the per-language index fetch, downloads from the
 * POI detail and the audio grid's queue, and the player service with its bar, notification and
 * media keys. setUp clears the static player state, the stored download queue and process-wide
 * singletons. It also delays the app's HTTP calls by 1500 ms on the main looper, so idle and
 * waitFor decide when answers land. Service commands never run by themselves: after an action that
 * starts AudioService, a test calls runService, which creates one service and hands it each queued
 * command.
 */
package net.welbevio.ratp.tourisme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.welbevio.ratp.tourisme.adapters.itemviews.DiscoverParisAdapterBaseContentView;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.helper.NotificationHelper;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.helper.TinyDBHelper;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.locale.ChangeLocaleHelper;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.util.FileUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/** The audio guide, from its index to the download queue, the player and its controls. */
@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {

    private Application app;
    /**
     * Built by the first runService call of a test and reused by the later calls, as a single
     * running service would be.
     */
    private ServiceController<AudioService> service;

    @Before
    public void setUp() throws Exception {
        AppRobot.forgetEarlierScreens();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The player's state is static: each test starts from a fresh process's values.
        AudioService.mState = State.IDLE;
        AudioService.mAudioGuide = null;
        AudioService.mAudioController = null;
        AudioService.mMediaSessionCompat = null;
        NotificationHelper.mediaPlayerNotificationBuilder = null;
        // The queue is stored data, and would otherwise carry guides queued by an earlier test
        // into this one.
        TinyDBHelper.emptyDownloadingQueue(app);
        callbacksOnMainThread(app);
        // Every guide "decodes" as 3 s (a device reads the mp3 itself; the data source is checked).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 50));
    }

    @After
    public void tearDown() {
        // The language test switches the app to German and Russian; the default locale is set back
        // to US English for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void theIndexOfTheLanguageIsFetchedAtStartAndOnALanguageChange() {
        SplashScreenActivity main = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppRobot.waitFor("the English index", () -> PrefsHelper.getAudioGuide(main) != null, 10000);
        POIAudioList en = PrefsHelper.getAudioGuide(main);
        // The English index lists guides 7, 11 and 17. Guide 7 is at version 2, the number that
        // shows in its local file name 7_2_en.mp3.
        assertEquals(new HashSet<>(Arrays.asList("7", "11", "17")), en.getPoi().keySet());
        assertEquals(2, en.getPoi().get("7").getVersion());

        ChangeLocaleHelper.changeLocaleImmediatly(main, (MainApplication) app, main.getResources(), "de");
        AppRobot.waitFor("the German index", () -> PrefsHelper.getAudioGuide(main) != null, 10000);
        // The German index lacks guide 11, which shows it was fetched again rather than the
        // English one kept.
        assertEquals(new HashSet<>(Arrays.asList("7", "17")), PrefsHelper.getAudioGuide(main).getPoi().keySet());

        // Russian has no guide (404): no index for it, and the other languages' indexes stay.
        ChangeLocaleHelper.changeLocaleImmediatly(main, (MainApplication) app, main.getResources(), "ru");
        // No answer comes for Russian, so there is nothing to wait on. 3000 ms covers a call
        // delayed 1500 ms by callbacksOnMainThread, plus its handling.
        AppRobot.idle(3000);
        assertNull(PrefsHelper.getAudioGuide(main));
        // Indexes are saved per language, under keys ending in the language code, in the PREFS
        // file.
        assertNotNull(app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("audio_guide_json_de", null));
    }

    @Test
    public void thePoiDetailDownloadsTheGuideThenPlaysItInThePlayerBar() {
        MainActivity main = AppRobot.start();
        RecyclerView grid = openAudioGrid(main);
        // A tap one pixel above the item's bottom edge opens the POI detail rather than the audio
        // button.
        tap(gridItem(grid, 7), false);
        AppRobot.idle(500);
        assertTrue(AppRobot.current(main) instanceof PoiTourismFragment);

        File mp3 = new File(FileUtils.getFilesDir(app), "7_2_en.mp3");
        // With no file yet, this press downloads the guide; once the file is there, the same
        // button plays it.
        main.findViewById(R.id.playPauseDownload).performClick();
        AppRobot.waitFor("the mp3", mp3::exists, 10000);
        AppRobot.idle(500);
        assertTrue(mp3.length() > 1000);

        main.findViewById(R.id.playPauseDownload).performClick();
        // The play press only records a start of AudioService; runService delivers it, creating
        // the service.
        runService();
        AppRobot.idle(300);
        assertEquals(State.PLAYING, AudioService.mState);
        ShadowMediaPlayer player = shadowOf(service.get().getMediaPlayer());
        // The player reads the file just downloaded, so the download and playback agree on its
        // path.
        assertEquals(DataSource.toDataSource(mp3.getPath()), player.getDataSource());
        assertTrue(player.isReallyPlaying());

        View bar = AudioService.mAudioController;
        // The player bar is a static view held by the service and attached under the activity's
        // player_anchor.
        assertTrue(bar.getParent() == main.findViewById(R.id.player_anchor));
        assertEquals("Centre Pompidou", ((TextView) bar.findViewById(R.id.audioguide_title)).getText().toString());

        SeekBar seek = bar.findViewById(R.id.seek_bar);
        // The listener is called directly with fromUser true, as a drag to 2000 ms of the 3000 ms
        // guide would be. The check uses at least 2000 because the position keeps moving while
        // playing.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2000, true);
        AppRobot.idle(100);
        assertTrue(player.getCurrentPositionRaw() >= 2000);

        bar.findViewById(R.id.play_pause).performClick();
        runService();
        assertEquals(State.PAUSED, AudioService.mState);
        assertFalse(player.isReallyPlaying());
        assertEquals("PLAY", ((TextView) bar.findViewById(R.id.play_pause)).getText().toString());

        bar.findViewById(R.id.close).performClick();
        runService();
        AppRobot.idle(100);
        assertEquals(State.STOPPED, AudioService.mState);
        // Closing stops playback, empties the anchor and lets the service stop itself.
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.player_anchor)).getChildCount());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    @Config(qualifiers = "h1000dp") // the three audio guides' rows on one screen
    public void theGridDownloadsOneGuideAtATimeFromItsQueue() {
        MainActivity main = AppRobot.start();
        RecyclerView grid = openAudioGrid(main);
        // Taps one pixel below each item's top hit its audio button, which queues a download
        // without opening the POI.
        tap(gridItem(grid, 7), true);
        tap(gridItem(grid, 11), true);
        tap(gridItem(grid, 17), true);
        // One download runs; the others wait in the queue.
        assertEquals(Arrays.asList(11, 17), TinyDBHelper.getDownloadingQueue(app));

        File dir = new File(FileUtils.getFilesDir(app));
        // The queue is worked through with no further taps; 20 s allows for three downloads one
        // after the other.
        AppRobot.waitFor("the three guides, one after the other", () -> new File(dir, "7_2_en.mp3").exists()
                && new File(dir, "11_1_en.mp3").exists() && new File(dir, "17_1_en.mp3").exists(), 20000);
        AppRobot.idle(500);
        assertTrue(TinyDBHelper.getDownloadingQueue(app).isEmpty());
        assertFalse(PrefsHelper.isDownloading(app));
    }

    /** The index names version 2 of guide 7, which the back-office no longer has (404). */
    @Test
    public void aGuideTheBackOfficeNoLongerHasIsNotKeptAndCanBeAskedForAgain() {
        MainActivity main = AppRobot.start();
        AppRobot.waitFor("the guides' index", () -> PrefsHelper.getAudioGuide(main) != null, 10000);
        SharedPreferences prefs = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // Only the remote file name changes, and the version stays 2, so the local file would
        // still be 7_2_en.mp3. commit writes at once, before the grid opens and reads the index.
        prefs.edit().putString("audio_guide_json_en",
                prefs.getString("audio_guide_json_en", null).replace("7_en_2.mp3", "7_en_9.mp3")).commit();
        RecyclerView grid = openAudioGrid(main);
        File mp3 = new File(FileUtils.getFilesDir(app), "7_2_en.mp3");

        // From the grid, the failed download leaves no file and no global or per-POI downloading
        // mark, so guide 7 can be asked for again.
        tap(gridItem(grid, 7), true);
        AppRobot.idle(3000);
        assertFalse(mp3.exists());
        assertFalse(PrefsHelper.isDownloading(app));
        assertFalse(PrefsHelper.isPOIDownloading(app, DatabaseManager.getInstance(app).getPoiTourism(7)));

        tap(gridItem(grid, 7), false);
        AppRobot.idle(500);
        // From the POI detail the download fails too, and this path shows a dialog whose first
        // content text is the download_map_failure message.
        main.findViewById(R.id.playPauseDownload).performClick();
        AppRobot.idle(3000);
        assertFalse(mp3.exists());
        assertFalse(PrefsHelper.isDownloading(app));
        ViewGroup message = ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutContent);
        assertEquals(main.getString(R.string.download_map_failure), ((TextView) message.getChildAt(0)).getText().toString());
    }

    @Test
    public void theFinishedDownloadsNotificationOpensThePoi() {
        MainActivity main = AppRobot.start();
        RecyclerView grid = openAudioGrid(main);
        tap(gridItem(grid, 7), false);
        AppRobot.idle(300);
        main.findViewById(R.id.playPauseDownload).performClick();
        // The visitor goes back to the grid before the file is there.
        main.onBackPressed();
        // The download carries on after the detail screen is left and ends by posting a
        // notification.
        AppRobot.waitFor("the notification", () -> shadowOf(notifications()).size() > 0, 10000);

        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("The audio guide has been downloaded.", shadowOf(done).getContentTitle().toString());
        // The notification's pending intent is given to the splash screen as its launch intent,
        // and the app then opens on guide 7's POI detail.
        MainActivity opened = AppRobot.start(shadowOf(done.contentIntent).getSavedIntent());
        assertTrue(AppRobot.current(opened) instanceof PoiTourismFragment);
        assertEquals("Centre Pompidou", ((TextView) opened.findViewById(R.id.textViewFontPoiName)).getText().toString());
    }

    @Test
    public void leavingMainActivityShowsThePlayerNotificationWhichPausesAndCloses() throws Exception {
        // The controller is kept so the test can pause and resume MainActivity, as leaving and
        // returning to the app would.
        ActivityController<MainActivity> main = AppRobot.startController(null);
        playDownloadedGuide(7);
        // While the activity is paused the player has a notification. Its first action shows pause
        // while playing and play once paused; resuming the activity removes the notification.
        main.pause();
        assertEquals("Centre Pompidou", shadowOf(playerNotification()).getContentTitle().toString());
        assertEquals(R.drawable.ic_pause_white_24dp, playerNotification().actions[0].icon);
        main.resume();
        assertNull(playerNotification());

        main.pause();
        // Sending the action's pending intent records a start of AudioService, which runService
        // then delivers.
        playerNotification().actions[0].actionIntent.send();
        AppRobot.idle(100);
        runService();
        assertEquals(State.PAUSED, AudioService.mState);
        assertEquals(R.drawable.ic_play_arrow_white_24dp, playerNotification().actions[0].icon);

        // deleteIntent is what the system sends when the notification is dismissed; the guide then
        // stops and the notification goes.
        playerNotification().deleteIntent.send();
        AppRobot.idle(100);
        runService();
        assertEquals(State.STOPPED, AudioService.mState);
        assertNull(playerNotification());
    }

    @Test
    public void afterASwitchThePlayerNotificationNamesTheNewGuide() throws Exception {
        ActivityController<MainActivity> main = AppRobot.startController(null);
        playDownloadedGuide(7);
        main.pause();
        main.resume();
        // This guide is played while the activity is in front, so the notification at the next
        // pause must be built for it rather than for guide 7.
        playDownloadedGuide(17);
        main.pause();
        assertEquals("Disneyland Paris", shadowOf(playerNotification()).getContentTitle().toString());
    }

    @Test
    public void mediaButtonsToggleAndUnpluggedHeadphonesPause() throws Exception {
        playDownloadedGuide(7);
        // A key release changes nothing; each key press toggles between playing and paused.
        mediaKey(KeyEvent.ACTION_UP);
        assertEquals(State.PLAYING, AudioService.mState);
        mediaKey(KeyEvent.ACTION_DOWN);
        assertEquals(State.PAUSED, AudioService.mState);
        mediaKey(KeyEvent.ACTION_DOWN);
        assertEquals(State.PLAYING, AudioService.mState);

        // ACTION_AUDIO_BECOMING_NOISY is the system broadcast for audio about to move to the
        // speaker, such as headphones being unplugged.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppRobot.idle(100);
        runService();
        assertEquals(State.PAUSED, AudioService.mState);
    }

    // ---- helpers ----

    private void mediaKey(int action) {
        // Media keys arrive as a broadcast carrying a play/pause KeyEvent; the service command
        // that results is delivered by runService.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        AppRobot.idle(100);
        runService();
    }

    /** A guide already downloaded (of the saved index's version, or 1), playing. */
    private void playDownloadedGuide(int poiId) throws Exception {
        AudioGuide guide = new AudioGuide(DatabaseManager.getInstance(app).getPoiTourism(poiId), app);
        // An empty file at the guide's audio path counts as downloaded. The media info provider
        // gives every source 3 s, so its content is never read.
        new FileOutputStream(new File(FileUtils.getFilesDir(app), guide.getAudioPath())).close();
        AudioService.play(app, guide);
        runService();
        AppRobot.idle(200);
        assertEquals(State.PLAYING, AudioService.mState);
    }

    private Notification playerNotification() {
        return shadowOf(notifications()).getNotification(NotificationHelper.NOTIF_PLAYER_ID);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the commands started since the last call to the one AudioService, as the system does. */
    private void runService() {
        Intent command;
        // Loops because a delivered command may start more; each command is handed over in the
        // order it was started.
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // create() runs once per test, so onCreate happens a single time and later
                // commands reach the same instance.
                service = Robolectric.buildService(AudioService.class, command).create();
                // A new player answers getDuration() in its idle state (0) on a device; the shadow
                // needs a source for that.
                shadowOf(service.get().getMediaPlayer()).doSetDataSource(DataSource.toDataSource("idle"));
            }
            service.withIntent(command).startCommand(0, 1);
            AppRobot.idle(100);
        }
    }

    private RecyclerView openAudioGrid(MainActivity main) {
        // the grid reads the guides' index once, when it opens
        AppRobot.waitFor("the guides' index", () -> PrefsHelper.getAudioGuide(main) != null, 10000);
        TabLayout bar = main.findViewById(R.id.bottombar);
        // The grid is under tab 2 of the bottom bar. Pressing onlyAudio gives the list in which
        // the tests look for guides 7, 11 and 17.
        bar.getTabAt(2).select();
        AppRobot.idle(500);
        assertTrue(AppRobot.current(main) instanceof DiscoverParisRecyclerFragment);
        main.findViewById(R.id.onlyAudio).performClick();
        AppRobot.idle(500);
        return main.findViewById(R.id.recyclerViewPOI);
    }

    /** A short tap on a grid item: its top part is the audio button, the rest opens the POI. */
    private static void tap(View item, boolean audio) {
        // x is 10 px from the left. y 1 px from the top hits the audio button, and one pixel above
        // the bottom edge hits the area that opens the POI.
        DiscoverParisTest.tap(item, 10, audio ? 1 : item.getHeight() - 1);
        AppRobot.idle(100);
    }

    static View gridItem(RecyclerView grid, int poiId) {
        // Only children the RecyclerView has laid out are searched, so the item must be on screen
        // or the AssertionError is thrown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof DiscoverParisAdapterBaseContentView
                    && ((DiscoverParisAdapterBaseContentView) child).getPoi().getId() == poiId) {
                return child;
            }
        }
        throw new AssertionError("no grid item for POI " + poiId);
    }

    /**
     * On a device Retrofit hands its answers to the main thread; on the JVM it calls back on
     * OkHttp's thread. The app's calls are run from the main looper, a little later, as there.
     */
    static void callbacksOnMainThread(Application app) throws Exception {
        // Retrofit services are dynamic proxies. Their handler is an inner class of Retrofit,
        // whose enclosing instance this$0 is the Retrofit that built the service.
        Object handler = Proxy.getInvocationHandler(((MainApplication) app).getAPIComponent().getJsonRATPService());
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        // The call factory is the OkHttpClient, whose Dispatcher runs enqueued calls on
        // executorService.
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        Field executor = Dispatcher.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        // Each enqueued call, request and callback together, is posted to the main looper 1500 ms
        // later, so a test sees the answer only after idling that long. The shutdown methods do
        // nothing, so the dispatcher keeps this executor.
        executor.set(dispatcher, new AbstractExecutorService() {
            @Override public void execute(Runnable command) { main.postDelayed(command, 1500); }
            @Override public void shutdown() { }
            @Override public java.util.List<Runnable> shutdownNow() { return null; }
            @Override public boolean isShutdown() { return false; }
            @Override public boolean isTerminated() { return false; }
            @Override public boolean awaitTermination(long t, TimeUnit u) { return false; }
        });
    }
}
