/*
 * Parses colour strings leniently and alpha-blends one colour onto another.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色解析与混合
 */
public final class ColorUtils {

    public static final ColorUtils INSTANCE = new ColorUtils();

    private ColorUtils() {
    }

    /**
     * 解析 "#RRGGBB" / "#AARRGGBB" 等颜色串(可省略 #)，为空或非法时返回透明色
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            // Adds the missing prefix, so "FF0000" becomes "#FF0000" before Color.parseColor sees
            // it.
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // Malformed input such as "#12" or "zz" yields transparent instead of an exception.
            return Color.TRANSPARENT;
        }
    }

    /**
     * 把带透明度的 overlay 叠加到不透明的 base 上，结果不透明
     */
    public int blend(int overlay, int base) {
        // Example: an alpha of 128 gives about 0.502, so red 255 over red 0 gives 128. The base's
        // own alpha is ignored.
        float alpha = Color.alpha(overlay) / 255f;
        int r = Math.round(Color.red(overlay) * alpha + Color.red(base) * (1 - alpha));
        int g = Math.round(Color.green(overlay) * alpha + Color.green(base) * (1 - alpha));
        int b = Math.round(Color.blue(overlay) * alpha + Color.blue(base) * (1 - alpha));
        return Color.rgb(r, g, b);
    }
}
