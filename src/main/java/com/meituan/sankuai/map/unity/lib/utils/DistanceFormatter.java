/*
 * Turns a distance in meters into short display text in meters or kilometers; formatDistance picks
 * the unit and format is an alias for it.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import java.util.Locale;

/**
 * 距离文案(输入单位为米)
 */
public final class DistanceFormatter {

    private DistanceFormatter() {
    }

    /**
     * 不足 1000 米显示整数米，否则显示一位小数的公里(末尾 .0 去掉)
     */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            // Negative input is clamped to 0; rounding happens after the branch, so 999.6 yields
            // 1000米 rather than 1公里.
            return Math.round(Math.max(meters, 0)) + "米";
        }
        return formatDistanceKm(meters);
    }

    /**
     * 一律以公里显示，一位小数(末尾 .0 去掉)
     */
    public static String formatDistanceKm(double meters) {
        // Locale.CHINA keeps a dot as the decimal separator, which the .0 check relies on; 2000
        // gives 2.0 and then 2公里, while 1250 gives 1.3公里.
        String km = String.format(Locale.CHINA, "%.1f", meters / 1000d);
        if (km.endsWith(".0")) {
            km = km.substring(0, km.length() - 2);
        }
        return km + "公里";
    }

    public static String format(double meters) {
        return formatDistance(meters);
    }
}
