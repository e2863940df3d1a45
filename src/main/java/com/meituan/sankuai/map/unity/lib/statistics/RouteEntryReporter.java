/*
 * Writes a single view to the "ditu" channel on entry to the route planning page, with the source
 * and the distance kept as a double. The page cid is given inline, and no pageInfoKey is sent.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入路线规划页：来源与到终点的距离(米，无终点为 0)
 */
public final class RouteEntryReporter {

    public static final String BID_ROUTE_ENTRY = "b_ditu_route_page_entry_mv";

    private RouteEntryReporter() {
    }

    public static void report(String mapSource, double distance) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        params.put("distance", distance);
        Statistics.getChannel("ditu").writeModelView(null, BID_ROUTE_ENTRY, params, "c_ditu_vjhh2opz");
    }
}
