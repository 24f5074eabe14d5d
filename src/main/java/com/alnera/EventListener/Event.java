package com.alnera.EventListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small dialogs that report back through an OnEventListener.
 */
public class Event {

    private OnEventListener listener;

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows title and the html text, with clickable links, on activityContext. The single button
     * closes it and reports "success". The dialog is 9/10 of width wide.
     */
    public void alertBoxCredit(Context appContext, Context activityContext, String title, String html,
                               String button, boolean cancelable, int width, int height) {
        AlertDialog dialog = new AlertDialog.Builder(activityContext)
                .setTitle(title)
                .setMessage(Html.fromHtml(html))
                .setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null)
                            listener.callback_("success");
                    }
                })
                .create();
        dialog.show();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null)
            message.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
