package com.alnera.utils;

import com.app.screencapture.FileMover;
import com.app.screencapture.ScreenCaptureLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Path of the temp copy of a photo: the file's name inside ScreenCaptureLibrary.temp_editPhot.
     * For a path already in that folder this is the path itself.
     */
    public static String getFileName_Path(String path) {
        return ScreenCaptureLibrary.temp_editPhot + new File(path).getName();
    }

    /**
     * Copies src to dst, creating dst's folder, and returns dst.
     */
    public static String moveCopy(String src, String dst) throws IOException {
        File parent = new File(dst).getParentFile();
        if (parent != null)
            parent.mkdirs();
        try (InputStream in = new FileInputStream(src)) {
            new FileMover(in, dst).moveIt();
        }
        return dst;
    }

    /** True for null or blank text. */
    public static boolean isEmptyString(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
