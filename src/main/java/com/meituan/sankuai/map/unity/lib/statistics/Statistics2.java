/*
 * Adds the page-view step to the route statistics. writePageView stores cid and pageInfoKey on the
 * instance before sending, and later writeClick and writeView calls reuse them. The page view must
 * therefore come first for those events to carry a cid. The remaining methods are renamed entry
 * points into RouteStatistics.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线规划页埋点：setPageInfo/writePageView 记下页面，writeClick/writeView 写到该页面下；
 * 页面 PV 带上 RouteStatState 的 marker 类型与地图渲染方式
 */
public class Statistics2 extends RouteStatistics {

    /**
     * A separate object from RouteStatistics.statistics, so a page set here is not seen by calls
     * made through that instance.
     */
    public static final Statistics2 INSTANCE = new Statistics2();
    public static final Statistics2 sharedInstance = INSTANCE;
    public static final Statistics2 statistics = INSTANCE;

    public void setPageInfo(String pageInfoKey, String mapSource, String cityState, String poiId, String poiName,
                            String distance, String extra) {
        init(pageInfoKey, mapSource, cityState, poiId, poiName, distance, extra);
    }

    public void writePageView(String cid, String pageInfoKey, String mapSource, int cityState) {
        this.cid = cid;
        this.pageInfoKey = pageInfoKey;
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        params.put("city_state", cityState);
        // Reads the shared RouteStatState at the moment of the page view, so the marker type and
        // map render must be set before this call to be included.
        params.put("markertype", RouteStatState.markerType);
        params.put("map-render", RouteStatState.getMapRender());
        Statistics.getChannel("ditu").writePageView(pageInfoKey, cid, params);
    }

    public void writeClick(String bid, Map<String, Object> values) {
        reportClick(bid, values);
    }

    public void writeView(String bid, Map<String, Object> values) {
        reportView(bid, values);
    }

    public void reportMarkerType(Map<String, Object> eventInfo) {
        reportRouteParams(eventInfo);
    }

    public void reportRouteInfo(Map<String, Object> values) {
        reportRidingInfo(values);
    }
}
