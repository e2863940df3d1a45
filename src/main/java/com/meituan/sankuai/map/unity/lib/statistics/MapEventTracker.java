package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图首页控件埋点
 */
public final class MapEventTracker {

    /** 周边动画收起 */
    public static final String BID_NEARBY_HIDE = "b_ditu_nearby_hide_mc";

    private MapEventTracker() {
    }

    public static void reportNearbyHide(String pageInfoKey, String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, BID_NEARBY_HIDE, params, null);
    }
}
