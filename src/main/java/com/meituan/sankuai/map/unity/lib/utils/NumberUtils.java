/*
 * Parses decimal text leniently, falling back to a default instead of throwing.
 */
package com.meituan.sankuai.map.unity.lib.utils;

/**
 * 数字解析，解析不了时给默认值
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static double toDouble(String text) {
        return toDouble(text, 0.0);
    }

    public static double toDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 2.5 " gives 2.5, while "abc" gives the
            // default.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
