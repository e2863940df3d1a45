/*
 * Sets up an activity window in one call: clears translucency, lets the window draw bar
 * backgrounds, lays content out under the status bar, and makes the bar transparent.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 地图页窗口：内容延伸到透明状态栏下
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void setupWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces every system UI visibility flag with these two, so the layout extends under the
        // status bar while the bar stays shown.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
