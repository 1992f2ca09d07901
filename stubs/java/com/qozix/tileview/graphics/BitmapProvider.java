/*
 * Stand-in for the qozix TileView library, written from the app's callers: no registry here
 * serves it.
 */
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

/**
 * Gives the image of a tile. Called off the main thread, once per tile to show.
 */
public interface BitmapProvider {

    /**
     * @return the tile's image, or null when there is none (the tile is then left empty)
     */
    Bitmap getBitmap(Tile tile, Context context);
}
