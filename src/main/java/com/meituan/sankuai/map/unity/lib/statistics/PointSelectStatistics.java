/*
 * Writes one click to the "ditu" channel when a point is confirmed on the map point-select page.
 * It carries the source, the methodCall value and the chosen list position.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图选点页确认选点
 */
public final class PointSelectStatistics {

    public static final String BID_SELECT = "b_ditu_point_select_confirm_mc";

    private PointSelectStatistics() {
    }

    /** methodCall 为调起方式，position 为选中的列表位置 */
    public static void reportSelect(String pageInfoKey, String mapSource, int methodCall, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        params.put("method_call", methodCall);
        // position is sent under the key index, and the event goes out with a null cid.
        params.put("index", position);
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, BID_SELECT, params, null);
    }
}
