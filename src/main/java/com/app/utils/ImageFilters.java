package com.app.utils;

import android.graphics.Bitmap;

public class ImageFilters {

    /**
     * Index 0 is the photo as it is; the app has no other filters, so every index gives the
     * bitmap unchanged.
     */
    public static Bitmap processFilter(Bitmap bitmap, int index) {
        return bitmap;
    }
}
