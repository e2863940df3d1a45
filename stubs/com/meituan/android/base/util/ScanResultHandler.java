// Stand-in for the platform's ScanResultHandler: opens a scanned in-app link (the "result_url" extra) inside
// the app, and shows the scan time when asked to.
package com.meituan.android.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

public final class ScanResultHandler {
    private ScanResultHandler() {
    }

    public static void handle(Bundle extras, Activity activity, boolean showTime, String timeText) {
        if (extras == null || activity == null) {
            return;
        }
        String url = extras.getString("result_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
        if (showTime && !TextUtils.isEmpty(timeText)) {
            Toast.makeText(activity, timeText, Toast.LENGTH_SHORT).show();
        }
    }
}
