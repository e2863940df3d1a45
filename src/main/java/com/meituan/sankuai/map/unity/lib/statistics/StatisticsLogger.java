package com.meituan.sankuai.map.unity.lib.statistics;

/**
 * The statistics log under the name the search code calls it by (StatisticsLogger.Companion.log):
 * the same logger as MapLogger.StatisticsLogger.
 */
public final class StatisticsLogger {
    public static final MapLogger Companion = MapLogger.StatisticsLogger;

    private StatisticsLogger() {
    }
}
