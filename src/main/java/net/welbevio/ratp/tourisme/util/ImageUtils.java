package net.welbevio.ratp.tourisme.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Bitmap helpers that keep decoded images small.
 */
public class ImageUtils {

    private ImageUtils() {

    }

    /**
     * Decodes a drawable resource, subsampled by a power of two so that its width stays at least
     * reqWidth: a 2000 px wide picture asked at 480 px is decoded at 1000 px.
     *
     * @return the bitmap, or null if the resource can't be decoded as a bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options.outWidth, reqWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Draws a drawable resource (bitmap or vector) into a bitmap of exactly width x height pixels.
     *
     * @return a drawable whose intrinsic size is width x height, or null if the resource is missing
     */
    public static Drawable getDrawableAtSize(Resources res, int resId, int width, int height) {
        Drawable drawable;
        try {
            drawable = ResourcesCompat.getDrawable(res, resId, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (drawable == null || width <= 0 || height <= 0) {
            return drawable;
        }
        return new BitmapDrawable(res, drawToBitmap(res, drawable, width, height));
    }

    /**
     * Draws the drawable scaled to width x height into a new bitmap marked with the density of res,
     * so a BitmapDrawable made from it keeps that size in pixels.
     */
    static Bitmap drawToBitmap(Resources res, Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(res.getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        // mutate() so the bounds set here don't change other users of the same drawable state
        Drawable toDraw = drawable.mutate();
        toDraw.setBounds(0, 0, width, height);
        toDraw.draw(canvas);
        return bitmap;
    }

    /**
     * @return the largest power of two that keeps (width / sample) >= reqWidth, at least 1
     */
    static int calculateInSampleSize(int width, int reqWidth) {
        int inSampleSize = 1;
        if (reqWidth > 0 && width > reqWidth) {
            final int halfWidth = width / 2;
            while ((halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
