/*
 * Stand-in for the qozix TileView library, written from the app's callers: no registry here
 * serves it.
 */
package com.qozix.tileview.tiles;

/**
 * One tile of a detail level: its column and row in the level's grid, its size in pixels of that
 * level, and the level's data (for example a path pattern such as "tiles/%d_%d.png" that the
 * column and row complete).
 */
public class Tile {

    private final int mColumn;

    private final int mRow;

    private final int mWidth;

    private final int mHeight;

    private final Object mData;

    public Tile(int column, int row, int width, int height, Object data) {
        mColumn = column;
        mRow = row;
        mWidth = width;
        mHeight = height;
        mData = data;
    }

    public int getColumn() {
        return mColumn;
    }

    public int getRow() {
        return mRow;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Object getData() {
        return mData;
    }

    /**
     * Identifies the tile among those of every detail level.
     */
    public String getKey() {
        return mData + ":" + mColumn + ":" + mRow;
    }
}
