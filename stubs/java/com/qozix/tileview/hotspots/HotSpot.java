/*
 * Stand-in for the qozix TileView library, written from the app's callers: no registry here
 * serves it.
 */
package com.qozix.tileview.hotspots;

import android.graphics.Region;

/**
 * A tappable area of the map, in map pixels (at scale 1). A tap inside it calls its listener.
 */
public class HotSpot extends Region {

    /**
     * Told of a tap inside the hot spot, with the tapped point in map pixels.
     */
    public interface HotSpotTapListener {
        void onHotSpotTap(HotSpot hotSpot, int x, int y);
    }

    private HotSpotTapListener mHotSpotTapListener;

    public void setHotSpotTapListener(HotSpotTapListener hotSpotTapListener) {
        mHotSpotTapListener = hotSpotTapListener;
    }

    public HotSpotTapListener getHotSpotTapListener() {
        return mHotSpotTapListener;
    }
}
