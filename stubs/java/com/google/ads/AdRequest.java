/*
 * Stand-in for the (legacy) Google AdMob ads library, written from the app's callers: no registry
 * here serves it.
 */
package com.google.ads;

/**
 * A request for an ad, given to AdView.loadAd.
 */
public class AdRequest {

    /**
     * Why no ad was received.
     */
    public enum ErrorCode {
        /** The request was not valid, for example without an ad unit id. */
        INVALID_REQUEST("Invalid Google Ad request."),
        /** The request was fine but no ad was available to fill it. */
        NO_FILL("Ad request successful, but no ad returned due to lack of ad inventory.");

        private final String mDescription;

        ErrorCode(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    public AdRequest() {
    }
}
