package com.alnera.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentUtils {

    /** Opens the store page of pkg in the store app, else in the browser. */
    public static void gotoGoogleplayApp(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!MyStartActivity(intent, context)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            MyStartActivity(intent, context);
        }
    }

    /** Starts the intent; false when no activity handles it. */
    public static boolean MyStartActivity(Intent intent, Context context) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void msg(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
