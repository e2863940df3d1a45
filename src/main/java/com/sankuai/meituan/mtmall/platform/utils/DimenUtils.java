/*
 * Screen size lookups and dp-to-px conversion from the given context's display metrics, plus a
 * helper that sets a view's layout width and height.
 */
package com.sankuai.meituan.mtmall.platform.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and unit conversion.
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // A null context gives 0 rather than throwing.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the view's layout size; a view without layout params gets new ones.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        // Setting the params back, even when they were edited in place, is what makes the view lay
        // out again at the new size.
        view.setLayoutParams(lp);
    }

    public static void setSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }
}
