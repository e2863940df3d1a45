/*
 * dp-to-px conversion from the context's display density, rounded to the nearest pixel by adding
 * 0.5.
 */
package com.sankuai.meituan.mtmall.platform.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
