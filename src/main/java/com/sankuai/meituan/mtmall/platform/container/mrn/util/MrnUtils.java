package com.sankuai.meituan.mtmall.platform.container.mrn.util;

import android.content.Context;

/**
 * Helpers for the mall's React Native pages.
 */
public class MrnUtils {

    /**
     * The system status bar's height in px (0 when the system does not say).
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
