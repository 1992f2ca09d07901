/*
 * Stand-in for the Google Analytics (v4) library, written from the app's callers: no registry here
 * serves it.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the hits given to Tracker.send.
 */
public class HitBuilders {

    /** Key of the hit type in a built hit. */
    static final String KEY_HIT_TYPE = "hitType";

    /**
     * Builds a screen view hit; the screen name is the one set on the tracker.
     */
    public static class ScreenViewBuilder {

        private final Map<String, String> mParams = new HashMap<>();

        public ScreenViewBuilder() {
            mParams.put(KEY_HIT_TYPE, "screenview");
        }

        /**
         * Returns a copy of the hit's parameters, so the builder can be reused.
         */
        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }
}
