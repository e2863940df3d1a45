package com.sankuai.meituan.mtmall.platform.utils;

import android.app.Activity;

/**
 * Activity state checks.
 */
public class ActivityUtils {

    /**
     * True when there is no activity, or it is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
