/*
 * Loads image files downscaled toward a requested size. decodeBitmapFromFile reads only the
 * dimensions first, picks a power-of-two sample size with calculateSampleSize, then decodes for
 * real. scaleBitmap then resizes that result so its longer side matches the request and the aspect
 * ratio is kept.
 */
package com.app.BitmapUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public abstract class BitmapHelper {
    public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and the
        // flag must be cleared before the second decode or no bitmap comes back.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(String path, int reqWidth, int reqHeight) {
        final Bitmap bitmap = decodeBitmapFromFile(path, reqWidth, reqHeight);
        int nh;
        int nw;
        final int bHeight = bitmap.getHeight();
        final int bWidth = bitmap.getWidth();
        // The longer side becomes the requested size and the other keeps the aspect ratio:
        // 1000x500 with reqWidth 300 gives nw = 300 and nh = 500*300/1000 = 150.
        if (bWidth > bHeight) {
            nh = bHeight * reqWidth / bWidth;
            nw = reqWidth;
        } else if (bHeight > bWidth) {
            nw = bWidth * reqHeight / bHeight;
            nh = reqHeight;
        } else {
            nw = reqWidth;
            nh = reqHeight;
        }

        Log.v("Pictures", "after scaling Width and height are " + nw + "--" + nh);

        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, still exceed the request, so
     * neither decoded side drops below the request. For 4000x3000 to 300x300 the halves are
     * 2000x1500, the loop stops at 8, and the decode is about 500x375.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int bHeight = options.outHeight;
        final int bWidth = options.outWidth;
        int bSampleSize = 1;
        if (bHeight > reqHeight || bWidth > reqWidth) {
            final int halfHeight = bHeight / 2;
            final int halfWidth = bWidth / 2;

            while ((halfHeight / bSampleSize) > reqHeight && (halfWidth / bSampleSize) > reqWidth) {
                bSampleSize *= 2;
            }
        }
        return bSampleSize;
    }
}
