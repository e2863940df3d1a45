/*
 * Shows short toasts and reads the build channel from the app manifest's meta-data.
 */
package com.sankuai.meituan.shortvideo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        // A null context is skipped silently, so callers need no check of their own.
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The distribution channel the app was built for (the manifest's "channel" meta-data), empty
     * when none is set.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle or key gives null here, which becomes the empty answer. A value the
            // manifest parsed as a number comes back as its decimal text through String.valueOf.
            Object channel = metaData == null ? null : metaData.get("channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
