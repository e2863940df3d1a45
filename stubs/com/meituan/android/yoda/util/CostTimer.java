// Stand-in for the yoda SDK's CostTimer: milliseconds since the verification started.
package com.meituan.android.yoda.util;

public final class CostTimer {
    private static volatile long start = System.currentTimeMillis();

    private CostTimer() {
    }

    public static void start() {
        start = System.currentTimeMillis();
    }

    public static long getCost() {
        return System.currentTimeMillis() - start;
    }
}
