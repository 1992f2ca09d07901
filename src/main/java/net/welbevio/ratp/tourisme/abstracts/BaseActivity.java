package net.welbevio.ratp.tourisme.abstracts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.Status;

import javax.inject.Inject;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.audio.view.AudioController;
import net.welbevio.ratp.tourisme.helper.FbHelper;
import net.welbevio.ratp.tourisme.helper.MyLocationTracker;

/**
 * Activities of the application extend this instead of directly the support library class. It
 * holds the analytics helper, hosts AudioService's player bar in mPlayerAnchor and answers the
 * location tracker's permission and settings requests.
 */
public abstract class BaseActivity extends AppCompatActivity implements MyLocationTracker.OnLocationTrackerPermissionListener {

    private static final String TAG = "BaseActivity";

    private static final int REQUEST_LOCATION_PERMISSIONS = 41;
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 42;

    /**
     * The location settings dialog is offered at most this many times per activity.
     */
    private static final int MAX_LOCATION_POPUPS = 1;

    @Inject
    protected SharedPreferences mSharedPreferences;

    /**
     * Number of location settings dialogs already offered by this activity.
     */
    protected int locationPopUpCounter = 0;

    /**
     * This is the FbHelper instance used for (mainly) analytics purpose
     */
    protected FbHelper mFbTracker;

    /**
     * Container receiving AudioService's player bar. Activities without a player leave it null.
     */
    protected ViewGroup mPlayerAnchor;

    /**
     * Attaches the service's current controller on INTENT_SHOW_PLAYER and removes it on
     * INTENT_HIDE_PLAYER. Registered only while the activity is resumed.
     */
    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioController controller = AudioService.mAudioController;
            if (mPlayerAnchor == null || controller == null) {
                return;
            }

            if (AudioService.ACTION_SHOW_PLAYER.equals(intent.getAction())) {
                if (controller.getParent() != mPlayerAnchor) {
                    if (controller.getParent() != null) {
                        ((ViewGroup) controller.getParent()).removeView(controller);
                    }
                    mPlayerAnchor.addView(controller);
                }
            } else {
                removePlayer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFbTracker = ((MainApplication) getApplication()).getFbTracker();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The bar was taken away in onPause, so it is asked for again when the activity comes back.
        if (mPlayerAnchor != null && (AudioService.mState == State.PLAYING || AudioService.mState == State.PAUSED)) {
            AudioService.showPlayer(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioService.ACTION_SHOW_PLAYER);
        filter.addAction(AudioService.ACTION_HIDE_PLAYER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerReceiver);
        // AudioService builds a new bar only when the current one has no parent, so the bar is
        // released here for the next activity to show it.
        removePlayer();
    }

    private void removePlayer() {
        AudioController controller = AudioService.mAudioController;
        if (mPlayerAnchor != null && controller != null && controller.getParent() == mPlayerAnchor) {
            mPlayerAnchor.removeView(controller);
        }
    }

    /**
     * Starts the application's location tracker, with this activity as its permission listener.
     * Nothing starts without a location permission.
     */
    protected void initMyLocationTracker() {
        ((MainApplication) getApplication()).initMyLocationListener(this);
    }

    @Override
    public void onAskPermissions(String finePermission, String coarsePermission) {
        ActivityCompat.requestPermissions(this, new String[]{finePermission, coarsePermission}, REQUEST_LOCATION_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSIONS && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            initMyLocationTracker();
            MyLocationTracker tracker = ((MainApplication) getApplication()).getLocationTracker();
            if (tracker != null) {
                tracker.requestUpdates();
            }
        }
    }

    /**
     * Shows the Google location settings dialog, at most MAX_LOCATION_POPUPS times.
     */
    @Override
    public void onLocationServiceApiResolution(Status status) {
        if (locationPopUpCounter < MAX_LOCATION_POPUPS && status.hasResolution()) {
            locationPopUpCounter++;
            try {
                status.startResolutionForResult(this, REQUEST_CHECK_LOCATION_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Location settings resolution failed", e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Once the settings are accepted, the updates are asked for again.
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS && resultCode == RESULT_OK) {
            MyLocationTracker tracker = ((MainApplication) getApplication()).getLocationTracker();
            if (tracker != null) {
                tracker.requestUpdates();
            }
        }
    }
}
