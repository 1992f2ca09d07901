package com.lorsalor.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Bridges AdMob banner callbacks to an optional LorsalorAdMobListener. Only the failure,
 * present-screen and receive events are forwarded; the rest are ignored.
 */
public class LorsalorAdMob implements AdListener {

    public AdView adMobView = null;
    private LorsalorAdMobListener listener = null;

    public LorsalorAdMob(Activity activity, String adid, FrameLayout fl) {
        // On instancie une vue AdView
        adMobView = new AdView(activity, AdSize.BANNER, adid);
        // The listener is set before loadAd so that the result of this first request reaches this
        // object.
        adMobView.setAdListener(this);
        // On charge la requête
        adMobView.loadAd(new AdRequest());

        // The banner is appended as the last child of the given frame.
        fl.addView(adMobView);
    }

    public void setAdListener(LorsalorAdMobListener adListener) {
        listener = adListener;
    }

    public void destroy() {
        if(adMobView != null) {
            adMobView.destroy();
        }
    }

    /*
     * Implementation de AdListener
     */

    @Override
    public void onDismissScreen(Ad ad) {

    }

    @Override
    public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode errorCode) {
        // The error code is dropped, so listeners only learn that the load failed.
        if(listener != null) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void onLeaveApplication(Ad ad) {

    }

    @Override
    public void onPresentScreen(Ad ad) {
        if(listener != null) {
            listener.onPresentScreen();
        }
    }

    @Override
    public void onReceiveAd(Ad ad) {
        if(listener != null) {
            listener.onReceiveAd();
        }
    }
}
