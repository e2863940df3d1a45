/*
 * Builds parameter maps for map home-page and poi-card events and writes them on the channel named
 * by Statistics.CHANNEL of this package. Every event method ends in write, which picks view or
 * click from the bid's suffix, except reportPageView, which writes a page view, and
 * reportPageExit, which hands off to StatisticsReporter. Parameter maps are layered: sourceParams
 * adds mapsource, cityParams adds city_id on top, and mapParams adds request, time, user and zoom
 * fields on top of that, each call starting from a new HashMap.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图首页与 poi 卡片的曝光、点击、地图操作埋点。bid 以 "_mv" 结尾的写曝光，其余写点击
 */
public final class ExposureStatistics {

    public static final String BID_BACK_CLICK = "b_ditu_map_back_mc";
    public static final String BID_LOCATION_CLICK = "b_ditu_map_locate_mc";
    public static final String BID_SWITCH_CLICK = "b_ditu_map_switch_mc";
    public static final String BID_SWITCH_SHOW = "b_ditu_map_switch_mv";
    public static final String BID_MAP_LOADED = "b_ditu_map_loaded_mv";
    public static final String BID_MAP_MOVE = "b_ditu_map_move_mc";
    public static final String BID_MAP_ZOOM = "b_ditu_map_zoom_mc";
    public static final String BID_CARD = "b_ditu_poi_card_mv";
    public static final String BID_ADD_BUTTON = "b_ditu_poi_card_add_mv";
    public static final String BID_POI_CLICK = "b_ditu_poi_click_mc";
    public static final String BID_MAP_POI_CLICK = "b_ditu_map_poi_click_mc";
    public static final String BID_PAGE_SHOW = "b_ditu_page_show_mv";
    public static final String BID_PAGE_EXPOSURE = "b_ditu_page_mv";

    private ExposureStatistics() {
    }

    /**
     * Looked up on each call rather than cached.
     */
    private static Channel channel() {
        return Statistics.getChannel(com.meituan.sankuai.map.unity.lib.statistics.Statistics.CHANNEL);
    }

    /**
     * Package-private so ClickStatistics can reuse it. Only the suffix decides the kind:
     * BID_SWITCH_SHOW, "b_ditu_map_switch_mv", goes to writeModelView, while BID_SWITCH_CLICK,
     * ending in "_mc", goes to writeModelClick.
     */
    static void write(String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        // A null bid fails this check and is written as a click.
        if (bid != null && bid.endsWith("_mv")) {
            channel().writeModelView(pageInfoKey, bid, params, cid);
        } else {
            channel().writeModelClick(pageInfoKey, bid, params, cid);
        }
    }

    /**
     * Returns a new mutable HashMap so callers can add keys; a null mapSource is stored as a null
     * value, since HashMap accepts nulls.
     */
    static Map<String, Object> sourceParams(String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        return params;
    }

    private static Map<String, Object> cityParams(String mapSource, String cityId) {
        Map<String, Object> params = sourceParams(mapSource);
        params.put("city_id", cityId);
        return params;
    }

    /** 页面退出：请求 id 为设备 id 加时间 */
    public static void reportPageExit(String pageInfoKey, String requestId, long time, long userId, String pageName) {
        // Argument order changes here: pageName goes first and pageInfoKey last in the
        // StatisticsReporter call.
        StatisticsReporter.report(pageName, requestId, time, userId, pageInfoKey);
    }

    /**
     * Back, switch-click and switch-show events carry only mapsource and city_id, and no page key.
     */
    public static void reportBackClick(String cid, String mapSource, String cityId) {
        write(null, BID_BACK_CLICK, cityParams(mapSource, cityId), cid);
    }

    public static void reportLocationClick(String cid, String mapSource, String cityId, String locateType) {
        Map<String, Object> params = cityParams(mapSource, cityId);
        // locate_type is the only field added beyond the city parameters.
        params.put("locate_type", locateType);
        write(null, BID_LOCATION_CLICK, params, cid);
    }

    public static void reportSwitchClick(String cid, String mapSource, String cityId) {
        write(null, BID_SWITCH_CLICK, cityParams(mapSource, cityId), cid);
    }

    public static void reportSwitchShow(String cid, String mapSource, String cityId) {
        write(null, BID_SWITCH_SHOW, cityParams(mapSource, cityId), cid);
    }

    /**
     * time, userId and zoom are autoboxed to Long, Long and Float in the map.
     */
    private static Map<String, Object> mapParams(String mapSource, String requestId, long time, long userId, float zoom, String cityId) {
        Map<String, Object> params = cityParams(mapSource, cityId);
        params.put("request_id", requestId);
        params.put("time", time);
        params.put("user_id", userId);
        params.put("zoom", zoom);
        return params;
    }

    /** 地图加载完成：地图中心与用户位置都是 "经度,纬度" */
    public static void reportMapLoaded(String cid, String mapCenter, String location, String mapSource, String requestId,
                                       long time, long userId, float zoom, String cityId) {
        // Same fields as reportMapMove; because BID_MAP_LOADED ends in "_mv" this one is written
        // as a view, and the move as a click.
        Map<String, Object> params = mapParams(mapSource, requestId, time, userId, zoom, cityId);
        params.put("map_center", mapCenter);
        params.put("location", location);
        write(null, BID_MAP_LOADED, params, cid);
    }

    /** 平移地图(缩放级别不变) */
    public static void reportMapMove(String cid, String mapCenter, String location, String mapSource, String requestId,
                                     long time, long userId, float zoom, String cityId) {
        Map<String, Object> params = mapParams(mapSource, requestId, time, userId, zoom, cityId);
        params.put("map_center", mapCenter);
        params.put("location", location);
        write(null, BID_MAP_MOVE, params, cid);
    }

    /** 缩放地图：新旧两个级别 */
    public static void reportMapZoom(String cid, float zoom, String mapSource, String requestId, float lastZoom,
                                     long time, long userId, String cityId) {
        // The new zoom goes under "zoom" through mapParams and the previous one under "last_zoom";
        // zoom is the second argument and lastZoom the fifth.
        Map<String, Object> params = mapParams(mapSource, requestId, time, userId, zoom, cityId);
        params.put("last_zoom", lastZoom);
        write(null, BID_MAP_ZOOM, params, cid);
    }

    /**
     * Card, add-button and page-show events all end in "_mv", so they are written as views
     * carrying only mapsource.
     */
    public static void reportCardExposure(String pageInfoKey, String mapSource, String cid) {
        write(pageInfoKey, BID_CARD, sourceParams(mapSource), cid);
    }

    public static void reportAddButtonExposure(String pageInfoKey, String mapSource, String cid) {
        write(pageInfoKey, BID_ADD_BUTTON, sourceParams(mapSource), cid);
    }

    public static void reportPageShow(String pageInfoKey, String mapSource, String cid) {
        write(pageInfoKey, BID_PAGE_SHOW, sourceParams(mapSource), cid);
    }

    /** 带 poi 来源的事件(业务入口、图层等) */
    public static void reportBusinessEvent(String pageInfoKey, String mapSource, int poiSource, String bid, String cid) {
        // The bid comes from the caller, so its suffix alone decides view or click; poiSource is
        // stored as an Integer.
        Map<String, Object> params = sourceParams(mapSource);
        params.put("poi_source", poiSource);
        write(pageInfoKey, bid, params, cid);
    }

    /**
     * reportLayerEvent, reportEvent and the five-argument track add nothing; each forwards
     * unchanged to reportBusinessEvent.
     */
    public static void reportLayerEvent(String pageInfoKey, String mapSource, int poiSource, String bid, String cid) {
        reportBusinessEvent(pageInfoKey, mapSource, poiSource, bid, cid);
    }

    public static void reportEvent(String pageInfoKey, String mapSource, int poiSource, String bid, String cid) {
        reportBusinessEvent(pageInfoKey, mapSource, poiSource, bid, cid);
    }

    public static void track(String pageInfoKey, String mapSource, int poiSource, String bid, String cid) {
        reportBusinessEvent(pageInfoKey, mapSource, poiSource, bid, cid);
    }

    /**
     * Shared by the list and base-map poi clicks, which differ only in bid; userId is a String
     * here, while mapParams takes a long.
     */
    private static void poiClick(String bid, String pageInfoKey, String type, int screenType, String location, String mapSource,
                                 String poiName, int level, String requestId, long time, String userId, float zoom, String cid) {
        Map<String, Object> params = sourceParams(mapSource);
        params.put("type", type);
        params.put("screen_type", screenType);
        params.put("location", location);
        params.put("poi_name", poiName);
        params.put("level", level);
        params.put("request_id", requestId);
        params.put("time", time);
        params.put("user_id", userId);
        params.put("zoom", zoom);
        write(pageInfoKey, bid, params, cid);
    }

    /**
     * 点击 poi：type 为 normal/dynamic/user，screenType 1 列表 2 卡片(其它为 0)，location 为用户的 "经度,纬度"
     */
    public static void reportPoiClick(String pageInfoKey, String type, int screenType, String location, String mapSource,
                                      String poiName, int level, String requestId, long time, String userId, float zoom, String cid) {
        poiClick(BID_POI_CLICK, pageInfoKey, type, screenType, location, mapSource, poiName, level, requestId, time, userId, zoom, cid);
    }

    /**
     * This twelve-argument track is an alias of reportPoiClick; the five-argument track above goes
     * to reportBusinessEvent instead, so the argument list picks the event.
     */
    public static void track(String pageInfoKey, String type, int screenType, String location, String mapSource,
                             String poiName, int level, String requestId, long time, String userId, float zoom, String cid) {
        reportPoiClick(pageInfoKey, type, screenType, location, mapSource, poiName, level, requestId, time, userId, zoom, cid);
    }

    /** 点击地图底图上的 poi */
    public static void reportMapPoiClick(String pageInfoKey, String type, int screenType, String location, String mapSource,
                                         String poiName, int level, String requestId, long time, String userId, float zoom, String cid) {
        // BID_MAP_POI_CLICK ends in "_mc", so this is written as a click like reportPoiClick.
        poiClick(BID_MAP_POI_CLICK, pageInfoKey, type, screenType, location, mapSource, poiName, level, requestId, time, userId, zoom, cid);
    }

    public static void reportPageView(String pageInfoKey, String cityId, String cid) {
        Map<String, Object> params = new HashMap<>();
        params.put("city_id", cityId);
        // Unlike the model writers, writePageView takes cid before params; the map here holds
        // city_id only, with no mapsource.
        channel().writePageView(pageInfoKey, cid, params);
    }

    /**
     * Same city_id-only map as reportPageView, but written through write as a model view, since
     * BID_PAGE_EXPOSURE ends in "_mv".
     */
    public static void reportPageExposure(String pageInfoKey, String cityId, String cid) {
        Map<String, Object> params = new HashMap<>();
        params.put("city_id", cityId);
        write(pageInfoKey, BID_PAGE_EXPOSURE, params, cid);
    }
}
