package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.util.Locale;

public class Utils {

    /** Seconds as "HH:mm:ss", e.g. 75 gives "00:01:15". */
    public static String convertTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** The part after the last "/", or the whole path. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The part after the last ".". */
    public static String getFileExt(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /** Draws the laid-out view into a bitmap of its size. */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
