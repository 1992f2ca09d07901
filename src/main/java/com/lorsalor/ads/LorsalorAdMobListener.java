package com.lorsalor.ads;

/**
 * Receives the banner events LorsalorAdMob forwards: a failed load, the ad opening a screen, and a
 * received ad.
 */
public interface LorsalorAdMobListener {

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onReceiveAd();
}
