/*
 * Builds rounded-rectangle GradientDrawable backgrounds, either filled or outlined in a single
 * color; the other two methods are aliases of createRoundRectDrawable.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * 圆角背景
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * 圆角矩形：fill 为 true 时用 color 填充，否则只描边(strokeWidth px，颜色 color)；radius 为 px
     */
    public static GradientDrawable createRoundRectDrawable(float radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // A filled shape with a positive strokeWidth gets a border in the fill color, so the
        // border blends into the fill instead of showing as a separate edge.
        if (fill) {
            drawable.setColor(color);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, color);
            }
        } else {
            // Only the stroke is set in this branch, with width strokeWidth px and the given
            // color; no fill color is applied.
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }

    public static GradientDrawable createRoundedDrawable(float radius, int color, boolean fill, int strokeWidth) {
        return createRoundRectDrawable(radius, color, fill, strokeWidth);
    }

    public static GradientDrawable createRoundBackground(float radius, int color, boolean fill, int strokeWidth) {
        return createRoundRectDrawable(radius, color, fill, strokeWidth);
    }
}
