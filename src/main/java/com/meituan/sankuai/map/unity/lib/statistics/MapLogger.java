package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.sankuai.map.unity.lib.utils.LogUtils;

/**
 * The map channel's logger: a general log and a statistics log, both written through LogUtils.
 */
public class MapLogger {
    public static final MapLogger INSTANCE = new MapLogger("map");
    public static final MapLogger StatisticsLogger = new MapLogger("map_statistics");
    public static final MapLogger statisticsLogger = StatisticsLogger;

    private final String tag;

    private MapLogger(String tag) {
        this.tag = tag;
    }

    public void log(String msg) {
        LogUtils.d(tag, msg);
    }

    public void log(String type, String msg) {
        LogUtils.d(tag, type + ": " + msg);
    }

    public void logError(String msg) {
        LogUtils.d(tag, "error: " + msg);
    }
}
