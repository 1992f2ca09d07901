/*
 * Shows the loading screen while app data is prepared, then opens MainActivity, forwarding any POI
 * passed in the launch intent. onCreate injects dependencies, starts an asynchronous audio-guide
 * JSON download, applies the cached locale and creates the main-thread handler. onStart starts a
 * background UpdateDataThread that moves audio files, refreshes lists and remote data, and then
 * posts a message to that handler. It also schedules a timeout runnable. Whichever of the message
 * or the timeout arrives first navigates, and the finish() in goToNextScreen makes the other one a
 * no-op through its isFinishing() check.
 */
package net.welbevio.ratp.tourisme;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import net.welbevio.ratp.tourisme.abstracts.BaseActivity;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;
import net.welbevio.ratp.tourisme.helper.NotificationHelper;
import net.welbevio.ratp.tourisme.helper.PrefsHelper;
import net.welbevio.ratp.tourisme.io.services.RATPService;
import net.welbevio.ratp.tourisme.locale.ChangeLocaleHelper;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.properties.AppliTourismeProperties;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.ConnectivityUtils;
import net.welbevio.ratp.tourisme.util.FileUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * SplashScreenActivity
 * <p/>
 * Display the loading screen
 */

public class SplashScreenActivity extends BaseActivity {

    /**
     * Bound to the main looper so UpdateDataThread can hand navigation back to the UI thread; it
     * is created in onCreate, before onStart starts that thread.
     */
    private Handler mMainHandler;

    /**
     * Message code that SplashScreenHandler reacts to; other codes are ignored.
     */
    private static final int GO_TO_NEXT_SCREEN = 42;

    /**
     * Read and written from the background UpdateDataThread for the pending feedback fields and
     * the message version.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    @Named("tostring_factory")
    RATPService mRatpJsonService;

    @Inject
    AppliTourismeProperties mProperties;

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        ((MainApplication) getApplication()).getAPIComponent().inject(this);

        // Resets the download flag on every launch of this screen.
        PrefsHelper.setIsDownloading(this, false);

        // Uses the saved locale when one exists, otherwise the device language, so the guide
        // matches the language the UI will use.
        String downloadLang = !TextUtils.isEmpty(AppUtils.getSavedLocale(this)) ? AppUtils.getSavedLocale(this) : Locale.getDefault().getLanguage();
        Call<String> call = mRatpJsonService.getAudioGuideJson(downloadLang);

        // Runs asynchronously and does not delay navigation; only a successful response body is
        // stored, and failures leave the previously saved JSON as it was.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccessful()) {
                    PrefsHelper.saveAudioGuideJson(SplashScreenActivity.this, response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });

        ChangeLocaleHelper.updateConfigWithCacheLocale(getResources(), this);

        mMainHandler = new SplashScreenHandler(getMainLooper());

        // Init the location tracker only if location permissions are granted and GPS is enabled
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                MyLocationTracker.isGPSEnabled(this)) {
            super.initMyLocationTracker();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Used as the postDelayed delay in milliseconds, so it caps how long the splash stays up
        // even if the update thread is slow.
        int tSplashScreenMaxLength = mProperties.getIntProperty(AppliTourismeProperties.Property.SPLASH_SCREEN_MAX_LENGTH);

        ChangeLocaleHelper.updateConfigWithCacheLocale(getResources(), this);

        // Each onStart starts a fresh thread and timer, so returning to this screen repeats the
        // update.
        new Thread(new UpdateDataThread()).start();

        new Handler().postDelayed(new Runnable() {

            // Go to the next screen once the maximum splash duration is reached
            @Override
            public void run() {
                // Guards against navigating twice when the update thread's message already
                // triggered goToNextScreen and finish().
                if (!isFinishing()) {
                    goToNextScreen();
                }
            }
        }, tSplashScreenMaxLength);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cancel notifications
        final NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Hides the player notification while the app is in the foreground; onPause posts it
        // again.
        notificationManager.cancel(NotificationHelper.NOTIF_PLAYER_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationHelper.generatePlayerNotification(this);
    }

    /**
     * Moves audio files whose names match the pattern, such as 12_3_fr.mp3, from the external
     * storage root into the app's files directory. Each file is copied and then deleted; if the
     * copy throws an IOException, the original is kept and the loop goes on with the next file.
     */
    private void relocateAudioFiles() {
        File mediaExtDir = Environment.getExternalStorageDirectory();
        File filesDir = new File(FileUtils.getFilesDir(MainApplication.get()));
        File[] files = mediaExtDir.listFiles();
        // listFiles returns null when the directory cannot be read, in which case nothing is
        // moved.
        if (files != null) {
            for (File  file : files) {
                String fileName = file.getName();
                String regex = "[\\d]+_[\\d]+_[a-z]{2}.mp3";
                if (fileName.matches(regex)) {
                    try {
                        FileInputStream in = new FileInputStream(file);

                        File audioFileCopy = new File(filesDir, fileName);
                        FileOutputStream out = new FileOutputStream(audioFileCopy);

                        FileUtils.copyFile(in, out);

                        file.delete();

                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds an intent opening the splash screen with the given POI.
     */
    public static Intent IntentSplashWithPOIid(Context context, PoiTourism poi) {
        // CLEAR_TOP brings an existing splash instance to the top instead of stacking another; the
        // POI is later read back by goToNextScreen.
        Intent splashActivity = new Intent(context, SplashScreenActivity.class);
        splashActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PoiTourism.TAG, poi);
        splashActivity.putExtras(bundle);
        return splashActivity;
    }

    //////////////////////////////////////////////
    //             HELPER METHODS
    /////////////////////////////////////////////

    // Navigation
    private void goToNextScreen() {
        Intent nextActivityintent = new Intent(this, MainActivity.class);
        nextActivityintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent() != null) {
            if (getIntent().hasExtra(PoiTourism.TAG)) {
                // Forwards the POI given by IntentSplashWithPOIid so MainActivity can open it
                // directly.
                nextActivityintent.putExtra(PoiTourism.TAG, (android.os.Parcelable) getIntent().getExtras().getParcelable(PoiTourism.TAG));
            }
        }
        startActivity(nextActivityintent);
        // Finishing here is what makes isFinishing() true for whichever navigation trigger fires
        // second.
        finish();
    }


    //////////////////////////////////////////////
    //           LOCATION SERVICE
    /////////////////////////////////////////////

    @Override
    public void onLocationServiceApiResolution(Status status) {
        Log.d("MyLocationTracker", "SplashScreen ");
        // Resets the inherited pop-up counter when the location resolution result comes back on
        // this screen.
        locationPopUpCounter = 0;
    }

    private class SplashScreenHandler extends Handler {
        SplashScreenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips navigation if the timeout has already finished the activity.
            if (msg.what == GO_TO_NEXT_SCREEN && !isFinishing()) {
                goToNextScreen();
            }
        }
    }

    private class UpdateDataThread implements Runnable {

        @Override
        public void run() {
            // Runs off the main thread because it does file I/O and blocking network calls. The
            // steps run in order: move files, init lists, then, only when online, send pending
            // feedback and refresh remote data. The POI-list flag and the navigation message come
            // last and happen whether or not the device is online.
            relocateAudioFiles();
            RemoteDataManager remoteDataManager = ((MainApplication) getApplication()).getRemoteDataManager();

            ((MainApplication) getApplication()).initLists();
            if (ConnectivityUtils.isOnline(SplashScreenActivity.this)) {
                // send feedback
                if (!mSharedPreferences.getBoolean("help_us_sent", true)) {

                    String countryName = mSharedPreferences.getString("help_us_country", "");
                    // The read defaults 666 and 0 act as "not set" markers, so a stored value
                    // equal to them counts as missing and blocks sending.
                    int genre = mSharedPreferences.getInt("help_us_genre", 666);
                    int yearOfBirth = mSharedPreferences.getInt("help_us_year_of_birth", 0);
                    String place = mSharedPreferences.getString("help_us_place", "");
                    String ticket = mSharedPreferences.getString("help_us_ticket", "");
                    String transportFrequency = mSharedPreferences.getString("help_us_transport_frequency", "");

                    if (!countryName.isEmpty() &&
                            genre != 666 &&
                            yearOfBirth != 0 &&
                            !place.isEmpty() &&
                            !ticket.isEmpty() &&
                            !transportFrequency.isEmpty()) {

                        boolean result = MainApplication.get().getRemoteDataManager().sendFeedback(countryName, genre, yearOfBirth, place, ticket, transportFrequency);

                        // The sent flag is set only on success, so a failed send is retried on the
                        // next launch.
                        if (result) {
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putBoolean("help_us_sent", true);
                            editor.apply();
                        }
                    }
                }

                // Map
                if (remoteDataManager != null) {
                    remoteDataManager.checkForMapUpdate();

                    // Fare list
                    remoteDataManager.recoverFaresList();

                    // Partners POI
                    remoteDataManager.recoverPartnersPOI();

                    // Events
                    String messageVersion = mSharedPreferences.getString("messages_version", "");
                    // Events WORK - GET MESSAGES FOR TRAVAUX & GREVES
                    remoteDataManager.updateWorkEvents();
                    remoteDataManager.updateStrikeEvents();
                    // An empty messages_version is passed through unchanged when none has been
                    // stored.
                    remoteDataManager.updateEvents(messageVersion);
                }
            }
            ((MainApplication) getApplication()).setPOIListUpdated(true);

            // Tell the main thread to go to the next screen
            Message msg = new Message();
            msg.what = GO_TO_NEXT_SCREEN;
            // Sent even when offline or when remoteDataManager is null, so the splash always ends
            // once this thread finishes.
            mMainHandler.sendMessage(msg);
        }
    }
}
