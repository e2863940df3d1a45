/*
 * Builds and shows the dialog in one call and returns it so the caller can dismiss it. It returns
 * null without showing anything when the activity is null or finishing.
 */
package com.sankuai.waimai.niffler.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the niffler confirm dialog: a title, a message and two buttons.
 */
public final class DialogCreator {

    private DialogCreator() {
    }

    public static AlertDialog show(Activity activity, String title, String message,
            String negativeText, DialogInterface.OnClickListener negativeListener,
            String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the method
        // returns early instead.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // The dialog is not cancelable, so Back and taps outside it do nothing, and only the two
        // buttons close it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
