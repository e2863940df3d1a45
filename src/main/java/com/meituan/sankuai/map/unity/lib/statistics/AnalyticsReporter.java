/*
 * Writes the search box's focus events as model clicks on the statistics SDK's "ditu" channel,
 * each with the map source and which input took focus; reportClick is the one writer, always
 * passing a null cid.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 检索框埋点
 */
public final class AnalyticsReporter {

    /** 输入框获得焦点 */
    public static final String BID_INPUT_FOCUS = "b_ditu_input_focus_mc";

    private AnalyticsReporter() {
    }

    public static void reportClick(String pageInfoKey, String bid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, bid, params, null);
    }

    /**
     * 起点("start")或终点("end")输入框获得焦点
     */
    public static void reportInputFocus(String pageInfoKey, String mapSource, String position) {
        // Built fresh per call, so events never share a parameter map.
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        params.put("position", position);
        reportClick(pageInfoKey, BID_INPUT_FOCUS, params);
    }
}
