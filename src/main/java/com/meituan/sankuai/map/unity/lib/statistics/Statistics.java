/*
 * Names the SDK channel used by map events and offers a click write that carries no page key and
 * no cid.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import java.util.Map;

/**
 * 地图频道埋点入口：事件写入统计 SDK 的 "ditu" 频道
 */
public final class Statistics {

    public static final String CHANNEL = "ditu";

    private Statistics() {
    }

    /**
     * 点击事件(不带页面)
     */
    public static void logClick(String bid, Map<String, Object> params) {
        com.meituan.android.common.statistics.Statistics.getChannel(CHANNEL).writeModelClick(null, bid, params, null);
    }
}
