package net.welbevio.ratp.tourisme.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.ProviderError;
import fr.quentinklein.slt.TrackerSettings;

/**
 * A MyLocationTracker is composed of a LocationTracker from the slt library and a GoogleApiClient that is used to check the
 * location settings and to get location updates from the Google Location Service.
 */
public class MyLocationTracker implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = "MyLocationTracker";

    /** Specifies if the MyLocationTracker is allowed to use the GPS provider (used for the System location tracker). */
    private static final boolean USE_GPS = true;
    /** Specifies if the MyLocationTracker is allowed to use the Network provider (used for the System location tracker). */
    private static final boolean USE_NETWORK = true;
    /** Specifies if the MyLocationTracker is allowed to use the Passive provider (used for the System location tracker). */
    private static final boolean USE_PASSIVE = false;
    /**
     * Sets the minimum time interval between location updates, in milliseconds (used for the System location tracker).
     * NB: You may receive location updates more frequently than requested if another application requests location updates
     * with a faster interval (the minimum value).
     */
    private static final int TIME_BETWEEN_UPDATE = 1;
    /**
     * Sets the minimum distance between location updates, in meters (used for the System location tracker).
     */
    private static final int MIN_DISTANCE_BETWEEN_UPDATES = 1;
    /** The desired interval for location updates. Inexact. Updates may be more or less frequent (used for the Google Location Service). */
    private static final int UPDATE_INTERVAL_IN_MILLISECONDS = 2;
    /** The fastest rate for active location updates. Updates will never be more frequent than this value (used for the Google Location Service). */
    private static final int FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = TIME_BETWEEN_UPDATE;

    /**
     * The system location tracker.
     */
    private LocationTracker mLocationTracker;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the fused location provider.
     */
    private LocationRequest mLocationRequest;

    /** Specifies if we need to request location updates after establishing the connection to Google Api. */
    private boolean mRequestUpdate = false;
    /** Specifies if we are checking the Location Services Api for GPS. */
    private boolean mIsResolvingLocationServiceEnabledGPS = false;

    /** The current location. */
    private Location mLastLocation;

    /** The context. */
    private final Context mContext;

    /** To inform any listener of location update. */
    private final OnLocationChangedListener mListener;

    private OnLocationTrackerPermissionListener mPermissionsListener;

    private OnShowEnableGPSLocationDialogListener mShowEnableGPSLocationDialogListener;

    private static MyLocationTracker _instance;

    /**
     * The system tracker is set up before the Google client. Both are built only here, once, for
     * the single shared instance.
     */
    private MyLocationTracker(Context context, OnLocationChangedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        initLocationTracker();
        initGoogleApiClient();
    }

    /**
     * The instance is created lazily. Only the first call's context and listener are kept; the
     * arguments of later calls are ignored.
     */
    public static MyLocationTracker getInstance(Context context, OnLocationChangedListener listener) {
        if (_instance == null) {
            _instance = new MyLocationTracker(context, listener);
        }
        return _instance;
    }

    public void setOnLocationTrackerPermissionListener(OnLocationTrackerPermissionListener permissionsListener) {
        this.mPermissionsListener = permissionsListener;
        // The constructor ran before any listener could be set: a system tracker it could not
        // build is tried again now, so that the missing permissions are asked for.
        if (mLocationTracker == null) {
            initLocationTracker();
        }
    }

    /**
     * The null check means the client is built at most once, even if this is called again.
     */
    private synchronized void initGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * When either permission is missing, no system tracker is created and only the permission
     * listener, if one is set, is told.
     */
    private void initLocationTracker() {

        // The system location tracker is only created when the location permissions are granted.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            TrackerSettings trackerSettings = new TrackerSettings();
            trackerSettings
                    .setUseGPS(USE_GPS)
                    .setUseNetwork(USE_NETWORK)
                    .setUsePassive(USE_PASSIVE)
                    .setTimeBetweenUpdates(TIME_BETWEEN_UPDATE)
                    .setMetersBetweenUpdates(MIN_DISTANCE_BETWEEN_UPDATES);

            // Found fixes go through onNewLocation. Timeouts are only logged, and provider errors
            // or disabled providers are ignored.
            mLocationTracker = new LocationTracker(mContext, trackerSettings) {

                @Override
                public void onLocationFound(Location location) {
                    Log.d(TAG, "onLocationFound with the system Location tracker");
                    onNewLocation(location);
                }

                @Override
                public void onTimeout() {
                    onTimeOut();
                }

                @Override
                public void onProviderError(ProviderError providerError) {
                    // Do nothing
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // Do nothing
                }
            };
        } else {
            if (mPermissionsListener != null) {
                mPermissionsListener.onAskPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    // Time-out callback
    private void onTimeOut() {
        // Do nothing
        Log.d(TAG, "onTimeOut");
    }

    /**
     * Inform any listener that a new location has been found and stop updates from the location tracker.
     *
     * @param newLocation The new location.
     */
    private void onNewLocation(Location newLocation) {
        Log.d(TAG, "OnNewLocation : " + newLocation.toString());

        // The listener fires only when the fix differs from the last one by equals.
        if (mLastLocation == null || !mLastLocation.equals(newLocation)) {
            mLastLocation = newLocation;
            mListener.onLocationChanged(newLocation);
        }

        // Every fix stops both sources and clears mRequestUpdate, even a duplicate fix, so each
        // requestUpdates call yields one delivered fix.
        stopUpdates();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.d(TAG, "Google Location API onConnected");

        // Check the permission
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Get the last location if necessary
            if (mLastLocation == null) {
                // The cached fix is stored without notifying mListener, so a later update equal to
                // it will not reach the listener either. It may also be null when nothing is
                // cached.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }

            // Updates start here only if requestUpdates ran before the connection came up.
            // mLocationRequest is created only there.
            if (mRequestUpdate && mLocationRequest != null) {
                startLocationUpdates();
            }
        } else {
            if (mPermissionsListener != null) {
                mPermissionsListener.onAskPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    /**
     * Perform location updates either from the system Location tracker and google LocationService.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The fused provider is preferred when connected. The system tracker is the fallback
            // while the client is not connected.
            if (mGoogleApiClient.isConnected()) {
                requestGoogleLocationServiceLocationUpdates();
            } else {
                if (mLocationTracker == null) {
                    initLocationTracker();
                }
                if (!mLocationTracker.isListening()) {
                    Log.d(TAG, "startLocationUpdates with the system location tracker");
                    mLocationTracker.startListening();
                }
            }
        }
    }

    /**
     * Perform a call to the location settings api to require the devices system location and google play services locations settings.
     * If ok, update requests will start.
     */
    private void requestGoogleLocationServiceLocationUpdates() {
        if (mLocationRequest != null) {

            Log.d(TAG, "requestGoogleLocationServiceLocationUpdates");

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                            builder.build());

            // Set before the asynchronous check. It is cleared on SUCCESS and
            // SETTINGS_CHANGE_UNAVAILABLE and stays true for any other result.
            mIsResolvingLocationServiceEnabledGPS = true;

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Status codes other than the three below are ignored, and no updates start.
                    switch (status.getStatusCode()) {

                        case LocationSettingsStatusCodes.SUCCESS:
                            Log.d(TAG, "requestGoogleLocationServiceLocationUpdates success");
                            mIsResolvingLocationServiceEnabledGPS = false;
                            // The result arrives asynchronously, so the connection and permissions
                            // are checked again before subscribing.
                            if (mRequestUpdate && mGoogleApiClient.isConnected()
                                    && (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                    && (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, MyLocationTracker.this);
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            Log.d(TAG, "requestGoogleLocationServiceLocationUpdates settings change unavailable");
                            mIsResolvingLocationServiceEnabledGPS = false;
                            // The settings cannot be changed, so the system tracker is used
                            // instead of the fused provider.
                            if (mLocationTracker == null) {
                                initLocationTracker();
                            }
                            if (mLocationTracker != null && !mLocationTracker.isListening()) {
                                Log.d(TAG, "Listening with the system location tracker");
                                mLocationTracker.startListening();
                            } else {
                                isGPSEnabled(mContext);
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed  by showing the user
                            // a dialog. mPermissionsListener may collect the information to display it when appropriate.
                            // (Like an active activity or window)
                            Log.d(TAG, "requestGoogleLocationServiceLocationUpdates resolution required");
                            // Nothing starts on this path. Updates begin only after a later check
                            // reaches the SUCCESS branch.
                            if (mPermissionsListener != null) {
                                mPermissionsListener.onLocationServiceApiResolution(status);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Removes location updates from the FusedLocationApi and the System location tracker.
     */
    public void stopUpdates() {
        // Clears mRequestUpdate, so onResume and the connection callbacks do not restart updates
        // until requestUpdates is called again.
        Log.d(TAG, "stopUpdates");
        // Fused updates can only be removed through a connected client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        if (mLocationTracker != null && mLocationTracker.isListening()) {
            mLocationTracker.stopListening();
        }
        // Stop recurrent updates if we need to.
        mRequestUpdate = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationFound with the Google Location service");
        onNewLocation(location);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended");
        // The client is not connected here, so startLocationUpdates falls back to the system
        // tracker.
        if (mRequestUpdate) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed");
        // As with a suspension, a pending request falls back to the system tracker.
        if (mRequestUpdate) {
            startLocationUpdates();
        }
    }

    private LocationRequest createLocationRequest() {
        // Interval 2 ms, fastest 1 ms, displacement 1 m, high accuracy. This takes fixes as fast
        // as the provider yields them, keeping only moves of at least 1 m.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setSmallestDisplacement(MIN_DISTANCE_BETWEEN_UPDATES);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    //////////////////////////////////////////////////
    //// MyLocationTracker helper called by Views ////
    //////////////////////////////////////////////////

    /**
     * Call to launch the location tracker.
     */
    public void requestUpdates() {

        Log.d(TAG, "requestUpdates");

        // Each call builds a new request that replaces the previous one.
        mLocationRequest = createLocationRequest();

        // We need to check the Location Services Api settings
        mRequestUpdate = true;
        if (!mGoogleApiClient.isConnected()) {
            Log.d(TAG, "GoogleApiClient not connected, we wait for the connection status before starting the location update");
            mGoogleApiClient.connect();
        } else {
            startLocationUpdates();
        }
    }

    /**
     * The calling Activity/Fragment should call onResume in the onResume method.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        // onPause clears mRequestUpdate through stopUpdates, so this restarts only after a
        // requestUpdates call made since the last pause.
        if (mRequestUpdate) {
            startLocationUpdates();
        }
    }

    /**
     * The calling Activity/Fragment should call onPause in the onPause method.
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        // Do not receive Locations updates if the Activity / Fragment is not on top
        stopUpdates();
    }

    /**
     * The calling Activity/Fragment should call onStart in the onStart method.
     */
    public void onStart() {
        Log.d(TAG, "onStart");
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The calling Activity/Fragment should call onStop in the onStop method.
     */
    public void onStop() {
        Log.d(TAG, "onStop");
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        mRequestUpdate = false;
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    public void setShowEnableGPSLocationDialogListener(OnShowEnableGPSLocationDialogListener showEnableGPSLocationDialogListener) {
        this.mShowEnableGPSLocationDialogListener = showEnableGPSLocationDialogListener;
    }

    ///////////////////////////////////////////
    //// Some MyLocationTracker static util methods ////
    ///////////////////////////////////////////

    /**
     * Tells if the GPS is enabled in the system location settings.
     * Do not confuse it with the settings checked by the Location Service Api.
     *
     * @param context The application context.
     * @return true If the GPS is enabled, false otherwise.
     */
    public static boolean isGPSEnabled(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //////////////////////////////////
    //// Interfaces for listeners ////
    //////////////////////////////////

    /**
     * Receive notifications when a new location has been found by the MyLocationTracker.
     */
    public interface OnLocationChangedListener {

        /**
         * Invoked when a new location is found by the location tracker.
         *
         * @param newLocation The new location found.
         */
        void onLocationChanged(Location newLocation);
    }

    /**
     * Receive notifications concerning rules set by the users (Location services api and other settings).
     */
    public interface OnLocationTrackerPermissionListener {

        /**
         * Invoked when user action is required to set or reset the Google Play services settings.
         *
         * @param status The callback status.
         */
        void onLocationServiceApiResolution(Status status);

        /**
         * Invoked when we need the user to give us some permissions.
         * Make sure to setup the android manifest consistently with the requested permissions.
         *
         * @param finePermission   The fine location permission requested.
         * @param coarsePermission The coarse location permission requested.
         */
        void onAskPermissions(String finePermission, String coarsePermission);
    }

    public interface OnShowEnableGPSLocationDialogListener {
        void onShowLocationProviderEnable();
    }
}
