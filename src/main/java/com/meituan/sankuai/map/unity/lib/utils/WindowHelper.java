package com.meituan.sankuai.map.unity.lib.utils;

import android.app.Activity;

/**
 * WindowUtils under the travel page's name.
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    public static void setup(Activity activity) {
        WindowUtils.setupWindow(activity);
    }
}
