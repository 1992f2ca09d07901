/*
 * Stand-in for the (legacy) Google AdMob ads library, written from the app's callers: no registry
 * here serves it.
 */
package com.google.ads;

/**
 * Size of an ad placement, in density independent pixels.
 */
public class AdSize {

    /** Standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;

    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
