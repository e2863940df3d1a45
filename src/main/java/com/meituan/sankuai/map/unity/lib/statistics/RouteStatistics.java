package com.meituan.sankuai.map.unity.lib.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线页埋点：参数里带上 mapsource 后写入 "ditu" 频道
 */
public class RouteStatistics {

    public static final RouteStatistics statistics = new RouteStatistics();

    public void trackClick(String mapSource, String bid, String cid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelClick(null, bid, withSource(mapSource, params), cid);
    }

    public void trackView(String mapSource, String bid, String cid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelView(null, bid, withSource(mapSource, params), cid);
    }

    private static Map<String, Object> withSource(String mapSource, Map<String, Object> params) {
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        if (!TextUtils.isEmpty(mapSource) && !map.containsKey("mapsource")) {
            map.put("mapsource", mapSource);
        }
        return map;
    }
}
