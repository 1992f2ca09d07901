/*
 * Stand-in for the (legacy) Google AdMob ads library, written from the app's callers: no registry
 * here serves it.
 */
package com.google.ads;

/**
 * An ad placement, given back to the AdListener with each event.
 */
public interface Ad {

    /**
     * Tells whether an ad has been received and can be shown.
     */
    boolean isReady();
}
