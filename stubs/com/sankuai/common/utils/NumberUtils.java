// Stand-in for the platform utils' NumberUtils: number parsing with a fallback value.
package com.sankuai.common.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
