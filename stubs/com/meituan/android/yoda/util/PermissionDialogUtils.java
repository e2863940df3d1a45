// Stand-in for the yoda SDK's PermissionDialogUtils: the dialog that sends the user to the app's settings.
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionDialogUtils {
    private PermissionDialogUtils() {
    }

    public static void showPermissionDialog(final Activity activity, String title, String content, String positiveText, String negativeText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }
}
