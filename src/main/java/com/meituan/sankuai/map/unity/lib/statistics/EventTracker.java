/*
 * Static writers for the SDK's "ditu" channel: model views and clicks go out with no page key and
 * no cid, with or without a parameter map, and pageView writes a page view for a given key. view
 * and click forward to reportView and reportClick; reportRouteEntry only forwards to
 * RouteEntryReporter.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

/**
 * 无参数的曝光/点击埋点
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void view(String bid) {
        reportView(bid);
    }

    public static void click(String bid) {
        reportClick(bid);
    }

    /** 页面 PV(cid 由页面先行设置) */
    public static void pageView(String pageInfoKey) {
        Statistics.getChannel("ditu").writePageView(pageInfoKey, null, null);
    }

    public static void reportRouteEntry(String mapSource, double distance) {
        RouteEntryReporter.report(mapSource, distance);
    }

    /**
     * The one-argument forms send a null parameter map.
     */
    public static void reportView(String bid) {
        Statistics.getChannel("ditu").writeModelView(null, bid, null, null);
    }

    public static void reportClick(String bid) {
        Statistics.getChannel("ditu").writeModelClick(null, bid, null, null);
    }

    public static void reportView(String bid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelView(null, bid, params, null);
    }

    public static void reportClick(String bid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelClick(null, bid, params, null);
    }
}
