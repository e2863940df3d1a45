/*
 * Reports the long-press point card under the same page cid as the poi card. The route, page-view
 * and long-click calls hand straight off to PageTracker. The two show events write through
 * ExposureStatistics.write with their own bids.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import java.util.Map;

/**
 * 地图长按选点卡片的埋点(与 poi 卡片同一套)
 */
public final class PageStatistics {

    public static final String BID_MODULE_SHOW = "b_ditu_point_module_mv";
    public static final String BID_CARD_SHOW = "b_ditu_point_card_mv";

    private PageStatistics() {
    }

    public static void reportRouteClick(String pageInfoKey, String mapSource, String distance) {
        PageTracker.trackRouteClick(pageInfoKey, mapSource, distance);
    }

    public static void reportPageView(String pageInfoKey, String mapSource) {
        PageTracker.trackPageView(pageInfoKey, mapSource);
    }

    public static void reportLongClick(String pageInfoKey) {
        PageTracker.trackLongClick(pageInfoKey);
    }

    public static void reportModuleShow(String pageInfoKey, int markerLevel, String mapSource, int poiSource, String distance) {
        // Starts from the source map that ExposureStatistics returns for mapSource and adds
        // marker_level, poi_source and distance. The event is written with
        // PageTracker.CID_POI_CARD, so it shares the poi card's cid.
        Map<String, Object> params = ExposureStatistics.sourceParams(mapSource);
        params.put("marker_level", markerLevel);
        params.put("poi_source", poiSource);
        params.put("distance", distance);
        ExposureStatistics.write(pageInfoKey, BID_MODULE_SHOW, params, PageTracker.CID_POI_CARD);
    }

    public static void reportCardShow(String pageInfoKey) {
        ExposureStatistics.write(pageInfoKey, BID_CARD_SHOW, null, PageTracker.CID_POI_CARD);
    }
}
