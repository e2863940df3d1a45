// Stands in for the metrics SDK's TimeUtil: with no time server here, the "SNTP" time is the device clock.
package com.meituan.metrics.util;

public class TimeUtil {
    public static long currentTimeMillisSNTP() {
        return System.currentTimeMillis();
    }
}
