/*
 * Writes the map channel's shared events on the SDK's "ditu" channel: location permission and GPS
 * prompts, gesture zoom and move ends, map load, the other-map-apps list and install taps, and the
 * multi-poi search result page. Each event chooses view or click through the private view and
 * click helpers, regardless of the bid's suffix. Parameter maps start from params or sourceParams;
 * renderParams also adds the map render type, falling back to the value last given to
 * setStatisticType. markerType and carab are public mutable statics that pages set directly.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import android.content.Context;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图频道通用埋点
 */
public final class MapStatistics {

    /** 路线页终点 marker 类型(0 无门脸，1 门脸与评论，2 仅门脸)，各页面 onResume 时写回自己的值 */
    public static int markerType;
    /** 车型实验分组，写进公交页 PV */
    public static String carab = "";
    /**
     * Never null: it starts as "" and the setter turns null into "".
     */
    private static String statisticType = "";

    public static final String BID_GPS_DISABLED = "b_ditu_gps_disabled_mv";
    public static final String BID_PERMISSION_DENIED = "b_ditu_location_denied_mv";
    public static final String BID_OPEN_GPS_SETTINGS = "b_ditu_open_gps_settings_mc";
    public static final String BID_ZOOM_END = "b_ditu_map_zoom_end_mc";
    public static final String BID_MOVE_END = "b_ditu_map_move_end_mc";
    public static final String BID_MAP_LOADED = "b_ditu_map_load_mv";

    private MapStatistics() {
    }

    /** 地图渲染方式，写进之后的地图事件 */
    public static void setStatisticType(String type) {
        statisticType = type == null ? "" : type;
    }

    /**
     * Both helpers pass pageInfoKey and cid straight through; the list page methods below always
     * pass a null cid.
     */
    private static void view(String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, bid, params, cid);
    }

    private static void click(String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, bid, params, cid);
    }

    /**
     * Returns a new mutable HashMap holding one entry, so callers can add keys.
     */
    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private static Map<String, Object> sourceParams(String mapSource, String key, Object value) {
        Map<String, Object> params = params("mapsource", mapSource);
        params.put(key, value);
        return params;
    }

    /**
     * A non-null renderType wins; only null falls back. Example: after setStatisticType("A"), a
     * null renderType records "map-render" as "A", while "B" records "B", and "" records ""
     * because it is not null.
     */
    private static Map<String, Object> renderParams(String mapSource, String renderType) {
        Map<String, Object> params = params("mapsource", mapSource);
        params.put("map-render", renderType != null ? renderType : statisticType);
        return params;
    }

    /**
     * GPS and permission events under a page key send a null parameter map.
     */
    public static void trackGpsDisabled(String pageInfoKey, String cid) {
        view(pageInfoKey, BID_GPS_DISABLED, null, cid);
    }

    public static void trackPermissionDenied(String pageInfoKey, String cid) {
        view(pageInfoKey, BID_PERMISSION_DENIED, null, cid);
    }

    public static void trackOpenGpsSettings(String pageInfoKey, String cid) {
        click(pageInfoKey, BID_OPEN_GPS_SETTINGS, null, cid);
    }

    /**
     * Alias of trackOpenGpsSettings, writing the same click.
     */
    public static void reportClick(String pageInfoKey, String cid) {
        trackOpenGpsSettings(pageInfoKey, cid);
    }

    /** 首页(按页面 id)：去设置打开定位、定位权限被拒 */
    public static void reportLocationSettingClick(String cid, String cityId) {
        // Same bid as trackOpenGpsSettings, but with no page key and a city_id parameter.
        click(null, BID_OPEN_GPS_SETTINGS, params("city_id", cityId), cid);
    }

    public static void reportPermissionDenied(String cid, String cityId) {
        // Shares BID_PERMISSION_DENIED with trackPermissionDenied; this form has no page key and
        // adds city_id.
        view(null, BID_PERMISSION_DENIED, params("city_id", cityId), cid);
    }

    /** 手势缩放结束：zoom 为 "1" 放大，"O" 缩小 */
    public static void trackZoomEnd(String pageInfoKey, String cid, String mapSource, String zoom, String nearbyCategory, String renderType) {
        Map<String, Object> params = renderParams(mapSource, renderType);
        // zoom is recorded as the given string, with no check of its value.
        params.put("zoom", zoom);
        params.put("category", nearbyCategory);
        click(pageInfoKey, BID_ZOOM_END, params, cid);
    }

    /**
     * Same as trackZoomEnd without the zoom field, under BID_MOVE_END.
     */
    public static void trackMoveEnd(String pageInfoKey, String cid, String mapSource, String nearbyCategory, String renderType) {
        Map<String, Object> params = renderParams(mapSource, renderType);
        params.put("category", nearbyCategory);
        click(pageInfoKey, BID_MOVE_END, params, cid);
    }

    public static void trackMapLoaded(String pageInfoKey, String cid, String mapSource, String renderType) {
        view(pageInfoKey, BID_MAP_LOADED, renderParams(mapSource, renderType), cid);
    }

    /**
     * navi_type is boxed as Integer; poi id and name are stored as given.
     */
    private static Map<String, Object> navParams(String source, int naviType, String poiId, String poiName) {
        Map<String, Object> params = sourceParams(source, "navi_type", naviType);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        return params;
    }

    /**
     * 其它地图列表弹出
     */
    public static void reportMapList(Context context, String source, int naviType, String bid, String cid, String poiId, String poiName) {
        // With a null context the page key is null; otherwise AppUtil.generatePageInfoKey builds
        // it. The bid comes from the caller but is always written as a view.
        view(context == null ? null : AppUtil.generatePageInfoKey(context), bid, navParams(source, naviType, poiId, poiName), cid);
    }

    /**
     * 点击安装腾讯地图
     */
    public static void reportTencentInstall(Context context, String title, String source, int naviType, String bid, String cid, String poiId, String poiName) {
        Map<String, Object> params = navParams(source, naviType, poiId, poiName);
        params.put("title", title);
        // Same parameters as reportMapList plus title, always written as a click whatever the bid.
        click(context == null ? null : AppUtil.generatePageInfoKey(context), bid, params, cid);
    }

    /** 搜索结果(多 poi)页 */
    public static final String BID_LIST_POI_CLICK = "b_ditu_list_poi_mc";
    public static final String BID_LIST_POI_VIEW = "b_ditu_list_poi_mv";
    public static final String BID_LIST_COLLECT = "b_ditu_list_collect_mv";
    public static final String BID_LIST_LONG_PRESS = "b_ditu_list_long_press_mc";
    public static final String BID_LIST_BACK = "b_ditu_list_back_mc";
    public static final String BID_LIST_BACK_MAP = "b_ditu_list_back_map_mc";
    public static final String BID_LIST_EXIT = "b_ditu_list_exit_mc";
    public static final String BID_LIST_ROUTE = "b_ditu_list_route_mc";
    public static final String BID_LIST_SCHEME = "b_ditu_list_scheme_mc";
    public static final String BID_LIST_TOGGLE = "b_ditu_list_collect_mc";
    public static final String BID_LIST_DESTROY = "b_ditu_list_pages_mv";

    /** 进入搜索结果页 */
    public static void track(String pageInfoKey, String mapSource) {
        // A page view, not a model event; cid is null and the only parameter is mapsource.
        Statistics.getChannel("ditu").writePageView(pageInfoKey, null, params("mapsource", mapSource));
    }

    /** 点击列表中的 poi：userLocation 为用户的 "经度,纬度"(无定位为空)，location 为 poi 的位置 */
    public static void track(String pageInfoKey, String mapSource, String keyword, String userLocation, String cityName,
                             String poiName, String address, String showType, String location) {
        // This nine-string track writes a list poi click; the track overloads differ only by
        // argument list, so the types passed decide which event is written.
        Map<String, Object> params = sourceParams(mapSource, "keyword", keyword);
        params.put("user_location", userLocation);
        params.put("city_name", cityName);
        params.put("poi_name", poiName);
        params.put("address", address);
        params.put("show_type", showType);
        params.put("location", location);
        click(pageInfoKey, BID_LIST_POI_CLICK, params, null);
    }

    /** 卡片模式下展示的 poi 及其与用户的距离(米) */
    public static void track(String pageInfoKey, String poiId, String mapSource, int poiSource, float distance) {
        // poiSource is boxed as Integer and distance as Float.
        Map<String, Object> params = sourceParams(mapSource, "poi_id", poiId);
        params.put("poi_source", poiSource);
        params.put("distance", distance);
        view(pageInfoKey, BID_LIST_POI_VIEW, params, null);
    }

    public static void trackCollect(String pageInfoKey, boolean collected) {
        // Status is 1 for collected and 0 otherwise, written as a view; trackToggle uses the same
        // encoding as a click.
        view(pageInfoKey, BID_LIST_COLLECT, params("status", collected ? 1 : 0), null);
    }

    public static void trackLongPress(String pageInfoKey, boolean listMode) {
        // list_mode is 1 when listMode is true, else 0, with no mapsource.
        click(pageInfoKey, BID_LIST_LONG_PRESS, params("list_mode", listMode ? 1 : 0), null);
    }

    /** 返回：卡片模式回到列表，列表模式回到地图 */
    public static void trackBack(String pageInfoKey) {
        click(pageInfoKey, BID_LIST_BACK, null, null);
    }

    public static void trackBackMap(String pageInfoKey) {
        click(pageInfoKey, BID_LIST_BACK_MAP, null, null);
    }

    public static void trackExit(String pageInfoKey, String mapSource, boolean listMode) {
        // Unlike trackLongPress, this list_mode flag is sent with mapsource.
        click(pageInfoKey, BID_LIST_EXIT, sourceParams(mapSource, "list_mode", listMode ? 1 : 0), null);
    }

    public static void trackRoute(String pageInfoKey, String mapSource, double distance) {
        // trackRoute boxes distance as Double while trackScheme boxes it as Float, so the two
        // events carry different numeric types.
        click(pageInfoKey, BID_LIST_ROUTE, sourceParams(mapSource, "distance", distance), null);
    }

    public static void trackScheme(String pageInfoKey, String mapSource, float distance) {
        click(pageInfoKey, BID_LIST_SCHEME, sourceParams(mapSource, "distance", distance), null);
    }

    /** 收藏/取消收藏 */
    public static void trackToggle(String pageInfoKey, String mapSource, boolean collected) {
        click(pageInfoKey, BID_LIST_TOGGLE, sourceParams(mapSource, "status", collected ? 1 : 0), null);
    }

    /** 离开页面时已加载的页数 */
    public static void trackDestroy(String pageInfoKey, String mapSource, int pages) {
        // No check is made on pages; it is boxed as Integer.
        view(pageInfoKey, BID_LIST_DESTROY, sourceParams(mapSource, "pages", pages), null);
    }
}
