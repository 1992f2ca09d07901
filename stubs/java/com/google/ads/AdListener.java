/*
 * Stand-in for the (legacy) Google AdMob ads library, written from the app's callers: no registry
 * here serves it.
 */
package com.google.ads;

/**
 * Events of an ad placement.
 */
public interface AdListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
