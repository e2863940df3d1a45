/*
 * Converts dp values to pixels and reads screen size and status bar height from the display
 * metrics of a given context, or of the system resources when the context is null. The dp
 * converters all funnel into dp2px, and the two id getters hand off to the AppInfoProvider
 * singleton.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕信息
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * A null context falls back to Resources.getSystem(), so the no-argument screen getters and
     * null callers still get a value, taken from system-wide resources rather than the app's.
     */
    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 10dp at density 2.75 is
        // 27.5 + 0.5 = 28px; the cast truncates toward zero, so -10dp gives -27.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the platform has no such dimen, and the check turns that
        // into a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The device id that goes with the screen facts in request parameters (from AppInfoProvider).
     */
    public static String getDeviceId(Context context) {
        return AppInfoProvider.getInstance().getDeviceId(context);
    }

    public static String getUuid(Context context) {
        return AppInfoProvider.getInstance().getUuid(context);
    }
}
