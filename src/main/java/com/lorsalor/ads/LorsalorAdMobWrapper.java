package com.lorsalor.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Thin holder around LorsalorAdMob. Every method tolerates a missing instance and then does nothing
 * or returns null.
 */
public class LorsalorAdMobWrapper {

    LorsalorAdMob admob;

    public LorsalorAdMobWrapper(Activity activity, String adid, FrameLayout fl) {
        admob = new LorsalorAdMob(activity, adid, fl);
    }

    public View getView() {
        if(admob != null && admob.adMobView != null) {
            return admob.adMobView;
        }
        return null;
    }

    public void setAdListener(LorsalorAdMobListener adListener) {
        if(admob != null) {
            admob.setAdListener(adListener);
        }
    }

    public void destroy() {
        if(admob != null) {
            admob.destroy();
        }
    }
}
