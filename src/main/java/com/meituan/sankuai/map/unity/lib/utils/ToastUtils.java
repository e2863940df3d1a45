/*
 * Shows a short or long Toast only for a live activity and non-empty text; show is the same call
 * under another name.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示，页面已结束或文案为空时不提示
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Activity activity, String text, boolean isLong) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) {
            return;
        }
        // isLong chooses between the platform's two fixed lengths only.
        Toast.makeText(activity, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String text, boolean isLong) {
        showToast(activity, text, isLong);
    }
}
