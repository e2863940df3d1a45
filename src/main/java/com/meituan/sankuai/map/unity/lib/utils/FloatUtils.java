/*
 * Compares floating point values with a fixed absolute tolerance of 1e-6; the float variants widen
 * to double and share isEqual.
 */
package com.meituan.sankuai.map.unity.lib.utils;

/**
 * Equality of floating point values within a small tolerance.
 */
public final class FloatUtils {
    private static final double EPSILON = 1e-6;

    private FloatUtils() {
    }

    public static boolean isEqual(double a, double b) {
        // The tolerance is absolute, not relative: 1.0f and 1.0000001f count as equal, while two
        // adjacent floats near 1000, about 6e-5 apart, do not.
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isFloatEqual(float a, float b) {
        return isEqual(a, b);
    }

    public static boolean approxEquals(float a, float b) {
        return isEqual(a, b);
    }
}
