package com.meituan.sankuai.map.unity.lib.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Module click and view events of the map search pages, written to the statistics SDK's "ditu"
 * channel (no page key: the events belong to the current page).
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logClick(String bid, Map<String, ?> params) {
        channel().writeModelClick(null, bid, copy(params), null);
    }

    public static void logView(String bid, Map<String, ?> params) {
        channel().writeModelView(null, bid, copy(params), null);
    }

    public static void logEvent(String bid, Map<String, ?> params) {
        logClick(bid, params);
    }

    public static void reportClick(String bid, Map<String, ?> params) {
        logClick(bid, params);
    }

    public static void reportView(String bid, Map<String, ?> params) {
        logView(bid, params);
    }

    /**
     * Records what the server said about itself with an answer (each field as a parameter).
     */
    public static void reportServerInfo(com.google.gson.JsonObject serverInfo) {
        Map<String, Object> params = new HashMap<>();
        if (serverInfo != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> entry : serverInfo.entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }
        logView("server_info", params);
    }

    private static com.meituan.android.common.statistics.channel.Channel channel() {
        return com.meituan.android.common.statistics.Statistics.getChannel(Statistics.CHANNEL);
    }

    private static Map<String, Object> copy(Map<String, ?> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }
}
