/*
 * A pass-through that writes a model view to the "ditu" channel with the caller's page key, bid,
 * cid and params unchanged.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

/**
 * 出行方式 tab 模块曝光
 */
public final class StatisticsReporter2 {

    private StatisticsReporter2() {
    }

    public static void reportModuleView(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, bid, params, cid);
    }
}
