/*
 * Records exposures, clicks and page views for the poi detail card. Most events go through the
 * private write helper, which fixes the cid to CID_POI_CARD. trackCommentCardEvent and its alias
 * track are the exceptions: they take bid and cid from the caller. Parameter maps start from
 * ExposureStatistics.sourceParams, distanceParams adds distance on top, and each method then puts
 * its own keys before writing. trackPageView alone goes straight to the SDK channel as a page
 * view.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;

import java.util.Map;

/**
 * poi 详情卡片页的埋点
 */
public final class PageTracker {

    public static final String CID_POI_CARD = "c_ditu_p6u9sum5";
    public static final String BID_TITLE_CLICK = "b_ditu_poi_card_title_mc";
    public static final String BID_PAGE_ENTER = "b_ditu_poi_page_enter_mv";
    public static final String BID_POI_CARD_VIEW = "b_ditu_poi_card_info_mv";
    public static final String BID_COLLECT_VIEW = "b_ditu_poi_collect_mv";
    public static final String BID_POI_DETAIL_VIEW = "b_ditu_poi_detail_mv";
    public static final String BID_MARKER_VIEW = "b_ditu_poi_marker_mv";
    public static final String BID_ROUTE_CLICK = "b_ditu_poi_route_mc";
    public static final String BID_COLLECT_CLICK = "b_ditu_poi_collect_mc";
    public static final String BID_LONG_CLICK = "b_ditu_map_long_click_mc";

    private PageTracker() {
    }

    /**
     * The one place that binds this class's events to CID_POI_CARD. params may be null, as
     * trackPageEnter and trackLongClick pass.
     */
    private static void write(String pageInfoKey, String bid, Map<String, Object> params) {
        ExposureStatistics.write(pageInfoKey, bid, params, CID_POI_CARD);
    }

    /**
     * Builds on the map returned for mapSource and adds distance as given. Callers therefore get
     * the source entries plus distance, then put their own keys into the same map.
     */
    private static Map<String, Object> distanceParams(String mapSource, String distance) {
        Map<String, Object> params = ExposureStatistics.sourceParams(mapSource);
        params.put("distance", distance);
        return params;
    }

    public static void trackTitleClick(String pageInfoKey, String mapSource, String distance) {
        write(pageInfoKey, BID_TITLE_CLICK, distanceParams(mapSource, distance));
    }

    public static void trackPageView(String pageInfoKey, String mapSource) {
        // Writes a page view rather than a model event. The SDK class is named in full here, so
        // Statistics.CHANNEL refers to this package's Statistics class, and the channel is "ditu".
        com.meituan.android.common.statistics.Statistics.getChannel(Statistics.CHANNEL)
                .writePageView(pageInfoKey, CID_POI_CARD, ExposureStatistics.sourceParams(mapSource));
    }

    public static void trackPageEnter(String pageInfoKey) {
        write(pageInfoKey, BID_PAGE_ENTER, null);
    }

    public static void trackPoiCardView(String pageInfoKey, int markerLevel, String mapSource, int poiSource, String distance) {
        // Sends the same key set as PageStatistics.reportModuleShow (source entries, distance,
        // marker_level, poi_source), but under BID_POI_CARD_VIEW.
        Map<String, Object> params = distanceParams(mapSource, distance);
        params.put("marker_level", markerLevel);
        params.put("poi_source", poiSource);
        write(pageInfoKey, BID_POI_CARD_VIEW, params);
    }

    /** 收藏按钮曝光：state 1 已收藏，0 未收藏 */
    public static void trackCollectView(String pageInfoKey, int collectionState) {
        // Uses a fresh map instead of the source map, so this exposure carries only status and
        // nothing derived from mapSource.
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("status", collectionState);
        write(pageInfoKey, BID_COLLECT_VIEW, params);
    }

    public static void trackPoiDetailView(String pageInfoKey, String mapSource, int poiSource, String distance, String poiId, String poiName) {
        Map<String, Object> params = distanceParams(mapSource, distance);
        params.put("poi_source", poiSource);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        write(pageInfoKey, BID_POI_DETAIL_VIEW, params);
    }

    /** 门脸/评论卡片的曝光或点击(由 bid 定)：hasComment 为有无评论 */
    public static void trackCommentCardEvent(boolean hasComment, String pageInfoKey, String mapSource, String poiName, String poiId,
                                             int poiSource, String distance, String bid, String cid) {
        Map<String, Object> params = distanceParams(mapSource, distance);
        // The boolean is sent as 1 or 0, as in trackMarkerView. The cid is the caller's, so this
        // event is not tied to CID_POI_CARD.
        params.put("has_comment", hasComment ? 1 : 0);
        params.put("poi_name", poiName);
        params.put("poi_id", poiId);
        params.put("poi_source", poiSource);
        ExposureStatistics.write(pageInfoKey, bid, params, cid);
    }

    /**
     * A second entry name for trackCommentCardEvent, with the same argument order and the same
     * effect.
     */
    public static void track(boolean hasComment, String pageInfoKey, String mapSource, String poiName, String poiId,
                             int poiSource, String distance, String bid, String cid) {
        trackCommentCardEvent(hasComment, pageInfoKey, mapSource, poiName, poiId, poiSource, distance, bid, cid);
    }

    public static void trackMarkerView(String pageInfoKey, String mapSource, boolean hasComment, DynamicMapResult.PoiCard poi) {
        Map<String, Object> params = ExposureStatistics.sourceParams(mapSource);
        params.put("has_comment", hasComment ? 1 : 0);
        // A null poi still reports the marker exposure, only without poi_id and poi_name.
        if (poi != null) {
            params.put("poi_id", poi.getId());
            params.put("poi_name", poi.getName());
        }
        write(pageInfoKey, BID_MARKER_VIEW, params);
    }

    public static void trackRouteClick(String pageInfoKey, String mapSource, String distance) {
        write(pageInfoKey, BID_ROUTE_CLICK, distanceParams(mapSource, distance));
    }

    public static void trackCollectClick(String pageInfoKey, String mapSource) {
        write(pageInfoKey, BID_COLLECT_CLICK, ExposureStatistics.sourceParams(mapSource));
    }

    public static void trackLongClick(String pageInfoKey) {
        write(pageInfoKey, BID_LONG_CLICK, null);
    }
}
