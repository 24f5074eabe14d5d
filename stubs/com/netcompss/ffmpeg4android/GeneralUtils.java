// Stand-in for the ffmpeg library's GeneralUtils: command splitting and a file copy.
package com.netcompss.ffmpeg4android;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GeneralUtils {

    /**
     * Splits a command line on runs of spaces, e.g. "ffmpeg  -y -i a" → [ffmpeg, -y, -i, a].
     */
    public static String[] utilConvertToComplex(String cmd) {
        return cmd.trim().split(" +");
    }

    /**
     * Copies the file into folder when it exists and folder has no file of that name yet, so a
     * file already in folder is left as it is.
     */
    public static void copyFileToFolder(String filePath, String folder) {
        File src = new File(filePath);
        File dst = new File(folder, src.getName());
        if (!src.exists() || dst.exists())
            return;
        try {
            Files.copy(src.toPath(), dst.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyLicenseFromAssetsToSDIfNeeded(Activity activity, String folder) {
        // The app ships no licence file and the ffmpeg program needs none, so nothing is copied.
    }
}
