/*
 * Stand-in for the (legacy) Google AdMob ads library, written from the app's callers: no registry
 * here serves it. This view never loads an ad: each request ends with onFailedToReceiveAd.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Banner placement. It stays empty, so it takes no room in a wrap_content parent.
 */
public class AdView extends RelativeLayout implements Ad {

    private static final String TAG = "AdView";

    private final AdSize mAdSize;

    private final String mAdUnitId;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdListener mAdListener;

    private boolean mDestroyed = false;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        mAdSize = adSize;
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Starts a request. Its result reaches the listener later on the main thread, as a network
     * answer would: INVALID_REQUEST without a request or ad unit id, NO_FILL otherwise.
     */
    public void loadAd(AdRequest adRequest) {
        if (mDestroyed) {
            return;
        }
        final AdRequest.ErrorCode errorCode = (adRequest == null || mAdUnitId == null || mAdUnitId.isEmpty())
                ? AdRequest.ErrorCode.INVALID_REQUEST
                : AdRequest.ErrorCode.NO_FILL;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "No ad for unit " + mAdUnitId + " (" + mAdSize + "): " + errorCode);
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onFailedToReceiveAd(AdView.this, errorCode);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // No ad is ever received.
        return false;
    }

    /**
     * Drops the pending results and the listener; the view loads nothing afterwards.
     */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mAdListener = null;
    }
}
