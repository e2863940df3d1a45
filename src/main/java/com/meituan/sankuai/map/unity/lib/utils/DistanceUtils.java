/*
 * Parses distance text such as 1.2km or 350米 into meters and maps traffic level codes "1" to "4"
 * to fixed colors. getDistance is static and makes unparseable text sort as farthest by returning
 * Double.MAX_VALUE, while getTrafficColor is reached through INSTANCE; Parser hands number parsing
 * to NumberUtils.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 距离文本解析与路况配色
 */
public final class DistanceUtils {

    /**
     * Sole instance; the private constructor keeps callers on this for getTrafficColor.
     */
    public static final DistanceUtils INSTANCE = new DistanceUtils();

    /** 路况等级 1 畅通、2 缓行、3 拥堵、4 严重拥堵 */
    static final int COLOR_SMOOTH = Color.parseColor("#1DB83F");
    static final int COLOR_SLOW = Color.parseColor("#FFBA00");
    static final int COLOR_CONGESTED = Color.parseColor("#F23030");
    static final int COLOR_SEVERE = Color.parseColor("#A61C1C");

    private DistanceUtils() {
    }

    /**
     * 路况等级对应的颜色，未知等级用 defaultColor
     */
    public int getTrafficColor(String level, int defaultColor) {
        // Levels are compared as exact strings, so null, "01" or " 1" fall through to
        // defaultColor.
        if ("1".equals(level)) {
            return COLOR_SMOOTH;
        } else if ("2".equals(level)) {
            return COLOR_SLOW;
        } else if ("3".equals(level)) {
            return COLOR_CONGESTED;
        } else if ("4".equals(level)) {
            return COLOR_SEVERE;
        }
        return defaultColor;
    }

    /**
     * 距离文本转米："1.2km"、"350m"、"350"；解析不了时为 Double.MAX_VALUE(按最远算)
     */
    public static double getDistance(String text) {
        if (TextUtils.isEmpty(text)) {
            return Double.MAX_VALUE;
        }
        // Lower-casing lets KM and M match the unit checks below.
        String value = text.trim().toLowerCase();
        double scale = 1;
        // km must be tested before m because km also ends with m; the other way round, "1.2km"
        // would leave "1.2k" and fail to parse.
        if (value.endsWith("km")) {
            value = value.substring(0, value.length() - 2);
            scale = 1000;
        } else if (value.endsWith("公里")) {
            value = value.substring(0, value.length() - 2);
            scale = 1000;
        } else if (value.endsWith("m")) {
            value = value.substring(0, value.length() - 1);
        } else if (value.endsWith("米")) {
            value = value.substring(0, value.length() - 1);
        }
        try {
            // The second trim handles a space before the unit: "1.2 km" leaves "1.2 ", which
            // parses as 1.2 and scales to 1200.
            return Double.parseDouble(value.trim()) * scale;
        } catch (NumberFormatException e) {
            // Text without a number, such as "abc", lands here and sorts last.
            return Double.MAX_VALUE;
        }
    }

    public static final class Parser {

        private Parser() {
        }

        public static double toDouble(String text, double defaultValue) {
            return NumberUtils.toDouble(text, defaultValue);
        }
    }
}
