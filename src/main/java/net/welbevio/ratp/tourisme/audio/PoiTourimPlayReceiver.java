/*
 * Refreshes one POI's audio button icon whenever a broadcast reaches it. Both public fields must
 * be assigned by whoever registers the receiver before any broadcast arrives, because onReceive
 * reads them directly.
 */
package net.welbevio.ratp.tourisme.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.welbevio.ratp.tourisme.helper.AudioDrawableHelper;
import net.welbevio.ratp.tourisme.model.PoiTourism;

public class PoiTourimPlayReceiver extends BroadcastReceiver {

    public ImageView mButton;
    public PoiTourism mPoiTourim;

    @Override
    public void onReceive(Context context, Intent intent) {
        int resource = AudioDrawableHelper.getResourceAudioPOI(context, mPoiTourim);
        // A result of zero or less leaves the button's image and visibility as they were.
        if (resource > 0) {
            mButton.setImageResource(resource);
            mButton.setVisibility(View.VISIBLE);
        }

    }
}
