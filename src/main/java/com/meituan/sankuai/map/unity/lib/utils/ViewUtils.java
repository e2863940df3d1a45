/*
 * Clips a view to a rounded rectangle through its outline.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视图外观
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 按圆角矩形裁剪视图
     */
    public static void setCornerRadius(View view, final float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is rebuilt from the view's current size whenever it is requested, so
                // the rounding follows later resizes, while radius stays the value captured here.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
