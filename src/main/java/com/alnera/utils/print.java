/*
 * Writes debug messages to Logcat under the tag "print".
 */
package com.alnera.utils;

import android.util.Log;

/** Debug log lines. */
public class print {

    public static void message(String msg) {
        Log.d("print", msg);
    }
}
