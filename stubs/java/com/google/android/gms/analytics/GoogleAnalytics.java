/*
 * Stand-in for the Google Analytics (v4) library, written from the app's callers: no registry here
 * serves it. It hands out trackers that only log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point of the analytics: one instance per application, creating the trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    /**
     * Returns the single instance, created on the first call with the application context of the
     * given context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            Context appContext = context.getApplicationContext();
            sInstance = new GoogleAnalytics(appContext != null ? appContext : context);
        }
        return sInstance;
    }

    /**
     * Creates a tracker sending its hits to the given property.
     *
     * @param trackingId the property id, for example "UA-00000000-0"
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(mContext.getPackageName(), trackingId);
    }
}
