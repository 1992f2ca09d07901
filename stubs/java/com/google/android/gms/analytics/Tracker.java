/*
 * Stand-in for the Google Analytics (v4) library, written from the app's callers: no registry here
 * serves it. Hits are written to the log instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Keeps the current screen name and "sends" hits for one property by logging them.
 */
public class Tracker {

    private static final String TAG = "GAv4";

    private final String mAppId;

    private final String mTrackingId;

    private String mScreenName;

    Tracker(String appId, String trackingId) {
        mAppId = appId;
        mTrackingId = trackingId;
    }

    /**
     * Sets the screen name attached to the following hits, until it is changed again.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Sends a hit built by one of the HitBuilders. Nothing leaves the device: the hit is logged.
     */
    public void send(Map<String, String> params) {
        if (params == null) {
            return;
        }
        String hitType = params.get(HitBuilders.KEY_HIT_TYPE);
        Log.d(TAG, "hit " + hitType + " app=" + mAppId + " property=" + mTrackingId
                + " screen=" + mScreenName + " " + params);
    }
}
