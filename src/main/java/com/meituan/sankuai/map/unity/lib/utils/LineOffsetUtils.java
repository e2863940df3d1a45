/*
 * Derives route line colors: unselected routes blend the color halfway toward white, and borders
 * scale each RGB channel to 70% before the same blend. Alpha passes through unchanged.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Color;

/**
 * 路线线段配色：未选中的路线用原色的浅色，描边比填充色暗
 */
public final class LineOffsetUtils {

    static final float UNSELECTED_ALPHA = 0.5f;
    static final float BORDER_DARKEN = 0.7f;

    private LineOffsetUtils() {
    }

    public static int getLineColor(int color, boolean unselected) {
        if (!unselected) {
            return color;
        }
        // A red channel of 0 blends to 0*0.5 + 255*0.5 = 127.5, truncated to 127.
        return mix(color, Color.WHITE, UNSELECTED_ALPHA);
    }

    public static int getBorderColor(int color, boolean unselected) {
        // A channel of 200 darkens to 140; the result then goes through getLineColor, so an
        // unselected border is lightened too.
        int dark = Color.argb(Color.alpha(color), (int) (Color.red(color) * BORDER_DARKEN),
                (int) (Color.green(color) * BORDER_DARKEN), (int) (Color.blue(color) * BORDER_DARKEN));
        return getLineColor(dark, unselected);
    }

    private static int mix(int color, int with, float ratio) {
        // Linear blend per RGB channel by ratio, with the int cast truncating.
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * (1 - ratio) + Color.red(with) * ratio),
                (int) (Color.green(color) * (1 - ratio) + Color.green(with) * ratio),
                (int) (Color.blue(color) * (1 - ratio) + Color.blue(with) * ratio));
    }
}
