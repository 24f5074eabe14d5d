package com.alnera.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

public class dialog {

    /**
     * Shows a title-less dialog with the given layout, sized width x height at the bottom of the
     * screen, and returns it. The last two values are not used.
     */
    public static Dialog showBottomDialog(Context context, int layout, int width, int height, int x, int y) {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(layout);
        Window window = d.getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.BOTTOM);
        d.show();
        return d;
    }
}
