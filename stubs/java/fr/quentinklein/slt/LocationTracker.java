/*
 * Stand-in for the quentinklein simple location tracker (slt) library, written from the app's
 * callers: no registry here serves it. It listens through the system LocationManager.
 */
package fr.quentinklein.slt;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Listens to the system location providers chosen by the TrackerSettings and reports each fix to
 * onLocationFound. When no fix arrives within the settings' timeout, onTimeout is called once.
 * Callbacks run on the main thread.
 */
public abstract class LocationTracker implements LocationListener {

    private static final String TAG = "LocationTracker";

    private final LocationManager mLocationManager;

    private final TrackerSettings mTrackerSettings;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsListening = false;

    private boolean mIsLocationFound = false;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsListening && !mIsLocationFound) {
                onTimeout();
            }
        }
    };

    public LocationTracker(Context context, TrackerSettings trackerSettings) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mTrackerSettings = trackerSettings != null ? trackerSettings : new TrackerSettings();
    }

    /**
     * Registers for updates on every provider the settings allow and the device has enabled. When
     * none can be used, onProviderError is called and the tracker does not listen.
     */
    public final synchronized void startListening() {
        if (mIsListening) {
            Log.i(TAG, "Relax, the tracker is already listening");
            return;
        }
        mIsLocationFound = false;

        int registered = 0;
        if (mTrackerSettings.shouldUseGPS() && requestUpdates(LocationManager.GPS_PROVIDER)) {
            registered++;
        }
        if (mTrackerSettings.shouldUseNetwork() && requestUpdates(LocationManager.NETWORK_PROVIDER)) {
            registered++;
        }
        if (mTrackerSettings.shouldUsePassive() && requestUpdates(LocationManager.PASSIVE_PROVIDER)) {
            registered++;
        }

        if (registered == 0) {
            onProviderError(new ProviderError(null, "No location provider is enabled for the tracker settings"));
            return;
        }

        mIsListening = true;
        long timeout = mTrackerSettings.getTimeout();
        if (timeout > 0) {
            mHandler.postDelayed(mTimeoutRunnable, timeout);
        }
    }

    /**
     * Removes the updates of every provider and cancels the pending timeout.
     */
    public final synchronized void stopListening() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        mIsListening = false;
    }

    public final boolean isListening() {
        return mIsListening;
    }

    /**
     * @return true when the updates of the provider were requested
     */
    private boolean requestUpdates(String provider) {
        if (mLocationManager == null) {
            return false;
        }
        try {
            if (!mLocationManager.getAllProviders().contains(provider) || !mLocationManager.isProviderEnabled(provider)) {
                Log.i(TAG, "Provider " + provider + " is not enabled");
                return false;
            }
            mLocationManager.requestLocationUpdates(provider, mTrackerSettings.getTimeBetweenUpdates(),
                    mTrackerSettings.getMetersBetweenUpdates(), this, Looper.getMainLooper());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            // Missing permission or unknown provider: this provider is left out.
            onProviderError(new ProviderError(provider, e.getMessage()));
            return false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mIsLocationFound = true;
        mHandler.removeCallbacks(mTimeoutRunnable);
        onLocationFound(location);
    }

    /**
     * Called with each fix while listening.
     */
    public abstract void onLocationFound(Location location);

    /**
     * Called once when no fix was found within the timeout after startListening. The tracker keeps
     * listening.
     */
    public abstract void onTimeout();

    /**
     * Called when a provider, or every provider, cannot be listened to.
     */
    public void onProviderError(ProviderError providerError) {
        Log.w(TAG, "Provider error: " + providerError);
    }
}
