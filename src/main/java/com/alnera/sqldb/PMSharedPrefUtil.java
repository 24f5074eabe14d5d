/*
 * Static helpers read and write string, int and boolean settings in the context's default
 * SharedPreferences, so every caller passing any context of the app sees one shared store; reads
 * fall back to the caller's default when the key is unset.
 */
package com.alnera.sqldb;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * App settings kept in the default SharedPreferences of the context.
 */
public class PMSharedPrefUtil {

    /** Output folder used when the "folder" setting is unset. */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + "/PhotoMovieCreator";

    public static String getSetting(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * A key that was stored as another type makes getInt throw ClassCastException instead of
     * returning defValue; the same holds for the string and boolean readers.
     */
    public static int getIntSetting(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getSetting right after this call already returns the new value.
     */
    public static void setSetting(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
