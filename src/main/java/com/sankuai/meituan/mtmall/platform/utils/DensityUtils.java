package com.sankuai.meituan.mtmall.platform.utils;

import android.content.res.Resources;

/**
 * dp to px with the system's display density.
 */
public class DensityUtils {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
