/*
 * Writes route page events to the "ditu" channel through one shared instance exposed under four
 * field names. Two families of methods coexist. reportClick and reportView(bid, values) read the
 * pageInfoKey and cid stored on the instance, set by init or by Statistics2.writePageView. The
 * four-argument trackClick and trackView, and their click, view and report aliases, send a null
 * page key, the caller's cid and a copy of params with mapsource added.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线页埋点：参数里带上 mapsource 后写入 "ditu" 频道
 */
public class RouteStatistics {

    /**
     * All four constants are the same object, so state set through one is seen through all of
     * them.
     */
    public static final RouteStatistics statistics = new RouteStatistics();
    public static final RouteStatistics INSTANCE = statistics;
    public static final RouteStatistics instance = statistics;
    public static final RouteStatistics Companion = statistics;

    public static final String BID_ROUTE_PARAMS = "b_ditu_route_marker_type_mv";
    public static final String BID_RIDING_INFO = "b_ditu_route_info_mv";

    /** The page that writeClick/reportClick(bid, values) write under, set by init or a page view. */
    protected String pageInfoKey;
    /**
     * Written by Statistics2.writePageView. Before any assignment it is null, so the two-argument
     * reports go out with a null cid.
     */
    protected String cid;

    /**
     * Keeps the page and sets its page-wide values: source, city state (1 same city, 2 another;
     * 3 and 4 abroad) and the first poi's id, name and distance.
     */
    public void init(String pageInfoKey, String mapSource, String cityState, String poiId, String poiName,
                     String distance, String extra) {
        this.pageInfoKey = pageInfoKey;
        Map<String, Object> valLab = new HashMap<>();
        valLab.put("mapsource", mapSource);
        valLab.put("city_state", cityState);
        valLab.put("poi_id", poiId);
        valLab.put("poi_name", poiName);
        valLab.put("distance", distance);
        valLab.put("extra", extra);
        // Attaches these values to the page key in the SDK with setValLab instead of sending an
        // event. init leaves cid untouched.
        Statistics.setValLab(pageInfoKey, valLab);
    }

    /**
     * Reads the instance fields at call time, so the event lands under whichever page was set last
     * on this instance.
     */
    public void reportClick(String bid, Map<String, Object> values) {
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, bid, values, cid);
    }

    public void reportView(String bid, Map<String, Object> values) {
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, bid, values, cid);
    }

    public void click(String mapSource, String bid, String cid, Map<String, Object> params) {
        trackClick(mapSource, bid, cid, params);
    }

    public void view(String mapSource, String bid, String cid, Map<String, Object> params) {
        trackView(mapSource, bid, cid, params);
    }

    /** Route type and end marker type of the page, once per page. */
    public void reportRouteParams(Map<String, Object> values) {
        reportView(BID_ROUTE_PARAMS, values);
    }

    public void reportRidingInfo(Map<String, Object> values) {
        reportView(BID_RIDING_INFO, values);
    }

    public void trackClick(String mapSource, String bid, String cid, Map<String, Object> params) {
        // pageInfoKey is null here even when one has been set on the instance.
        Statistics.getChannel("ditu").writeModelClick(null, bid, withSource(mapSource, params), cid);
    }

    public void trackView(String mapSource, String bid, String cid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelView(null, bid, withSource(mapSource, params), cid);
    }

    public void reportClick(String mapSource, String bid, String cid, Map<String, Object> params) {
        trackClick(mapSource, bid, cid, params);
    }

    public void reportView(String mapSource, String bid, String cid, Map<String, Object> params) {
        trackView(mapSource, bid, cid, params);
    }

    private static Map<String, Object> withSource(String mapSource, Map<String, Object> params) {
        // Copies params, so the caller's map is never changed, and a null map becomes an empty
        // one. mapsource is added only when mapSource is non-empty and the map has no mapsource
        // key yet, so a caller's own value wins: {mapsource=a} with mapSource b stays a.
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        if (!TextUtils.isEmpty(mapSource) && !map.containsKey("mapsource")) {
            map.put("mapsource", mapSource);
        }
        return map;
    }
}
