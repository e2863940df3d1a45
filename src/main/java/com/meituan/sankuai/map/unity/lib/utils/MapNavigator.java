/*
 * Builds the channel's in-app links with Uri.Builder and starts the pages behind them through two
 * launchers. startForResult uses an Activity, or an added Fragment, so a requestCode can route the
 * result back, while open takes any Context and calls plain startActivity, adding NEW_TASK outside
 * an Activity. Links built here are pinned to this app's package; openUrl alone passes inApp false
 * so other apps can take external links. The put helper skips null or empty values, so optional
 * parameters are left out rather than sent blank. Search results can come back through
 * onActivityResult or as the ACTION_SEARCH_COMPLETE broadcast keyed by the identifier in the link.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.mrn.BroadcastRegistry;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;

import java.util.List;

/**
 * 地图频道内的页面跳转。页面都由 mapchannel 链接打开：
 * <ul>
 * <li>/mapchannel：地图首页(UnityMapActivity)，routetype 打开路线页，mrn_biz/mrn_entry/mrn_component 打开 RN 页面
 * (检索 map-address-search、反馈 map-feedback-travel、门脸图与评论 shop-guide)；</li>
 * <li>/mapchannel/travelmode：出行方式页(打车、单车)；</li>
 * <li>/mapchannel/mappoint/selector：地图选点页。</li>
 * </ul>
 * 检索页的结果以广播 ACTION_SEARCH_COMPLETE + 标识 发回。
 */
public final class MapNavigator {

    /**
     * Scheme, host and PATH together form the channel root that channelBuilder starts from;
     * PATH_TRAVEL_MODE and PATH_POINT_SELECTOR are appended under it.
     */
    public static final String SCHEME = "imapapp";
    public static final String HOST = "www.mapapp.example";
    public static final String PATH = "mapchannel";
    public static final String PATH_TRAVEL_MODE = "travelmode";
    public static final String PATH_POINT_SELECTOR = "mappoint/selector";

    /**
     * MRN_BIZ and the ENTRY_* names fill the mrn_biz, mrn_entry and mrn_component query keys in
     * mrnBuilder.
     */
    public static final String MRN_BIZ = "map";
    public static final String ENTRY_SEARCH = "map-address-search";
    public static final String ENTRY_FEEDBACK = "map-feedback-travel";
    public static final String ENTRY_SHOP_GUIDE = "shop-guide";
    /** 检索页完成时发出的广播 action 前缀，后接发起方给的标识 */
    public static final String ACTION_SEARCH_COMPLETE = "com.meituan.mapchannel.map-address-search.completeHandler.";

    private MapNavigator() {
    }

    // ---------------- 链接 ----------------

    /**
     * imapapp://www.mapapp.example/mapchannel
     */
    public static Uri.Builder channelBuilder() {
        // Returns a fresh builder per call, so callers can append paths and parameters without
        // affecting each other.
        return new Uri.Builder().scheme(SCHEME).authority(HOST).appendPath(PATH);
    }

    private static Uri.Builder mrnBuilder(String entry) {
        // The entry name is sent as both mrn_entry and mrn_component.
        return channelBuilder().appendQueryParameter("mrn_biz", MRN_BIZ)
                .appendQueryParameter("mrn_entry", entry)
                .appendQueryParameter("mrn_component", entry);
    }

    private static void put(Uri.Builder builder, String key, String value) {
        // Null and empty values are skipped, so put(b, "scene", "") adds nothing and the key is
        // absent from the link.
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    /**
     * 检索页链接：mapsource、target(检索用途)、scene、中心点与城市、输入框提示；identifier 不为 0 时带上，
     * 检索页用它发结果广播
     */
    public static Uri.Builder buildSearchUri(String mapSource, String target, String scene, SearchParamModel param, long identifier) {
        Uri.Builder builder = mrnBuilder(ENTRY_SEARCH);
        put(builder, "mapsource", mapSource);
        put(builder, "target", target);
        put(builder, "scene", scene);
        // An identifier of 0 is treated as none and left out; a nonzero one must equal the one
        // passed to registerResultReceiver for the broadcast action to match.
        if (identifier != 0) {
            builder.appendQueryParameter("identifier", String.valueOf(identifier));
        }
        if (param != null) {
            // Coordinates go in whenever param is non-null, 0.0 included, without the validity
            // check that appendPoint applies.
            builder.appendQueryParameter("latitude", String.valueOf(param.latitude));
            builder.appendQueryParameter("longitude", String.valueOf(param.longitude));
            put(builder, "cityName", param.cityName);
            put(builder, "placeholder", param.placeholder);
            put(builder, "poi_id", param.poiId);
            put(builder, "name", param.name);
        }
        return builder;
    }

    /**
     * 选家/公司地址的检索页链接：三个开关(是否显示我的位置、地图选点、历史记录)、sug 类型与城市中心
     */
    public static Uri.Builder buildSearchUri(String mapSource, String target, String scene, int showUserLocation, int showMapSelect,
                                             int showHistory, int sugType, double latitude, double longitude, String cityName) {
        Uri.Builder builder = mrnBuilder(ENTRY_SEARCH);
        put(builder, "mapsource", mapSource);
        put(builder, "target", target);
        put(builder, "scene", scene);
        // The three switches and sug_type are sent as numbers on every call, unlike the optional
        // text values.
        builder.appendQueryParameter("show_user_loc", String.valueOf(showUserLocation));
        builder.appendQueryParameter("show_map_sel", String.valueOf(showMapSelect));
        builder.appendQueryParameter("show_history_record", String.valueOf(showHistory));
        builder.appendQueryParameter("sug_type", String.valueOf(sugType));
        // Center coordinates are added unchecked, as in the SearchParamModel variant.
        builder.appendQueryParameter("latitude", String.valueOf(latitude));
        builder.appendQueryParameter("longitude", String.valueOf(longitude));
        put(builder, "cityName", cityName);
        return builder;
    }

    /**
     * Same link as the SearchParamModel buildSearchUri; the next method is the same alias.
     */
    public static Uri.Builder buildUri(String mapSource, String target, String scene, SearchParamModel param, long identifier) {
        return buildSearchUri(mapSource, target, scene, param, identifier);
    }

    public static Uri.Builder buildMapChannelUri(String mapSource, String target, String scene, SearchParamModel param, long identifier) {
        return buildSearchUri(mapSource, target, scene, param, identifier);
    }

    /**
     * Same link as the switch-based buildSearchUri; the next method is the same alias.
     */
    public static Uri.Builder buildUri(String mapSource, String target, String scene, int showUserLocation, int showMapSelect,
                                       int showHistory, int sugType, double latitude, double longitude, String cityName) {
        return buildSearchUri(mapSource, target, scene, showUserLocation, showMapSelect, showHistory, sugType, latitude, longitude, cityName);
    }

    public static Uri.Builder buildSchemeUri(String mapSource, String target, String scene, int showUserLocation, int showMapSelect,
                                             int showHistory, int sugType, double latitude, double longitude, String cityName) {
        return buildSearchUri(mapSource, target, scene, showUserLocation, showMapSelect, showHistory, sugType, latitude, longitude, cityName);
    }

    /**
     * 检索框文案：轮播文案(search_areas，JSON 数组)、占位文案与关键词，空的不加
     */
    public static Uri.Builder appendSearchTexts(Uri.Builder builder, List<String> searchAreas, String placeholder, String keyword) {
        if (searchAreas != null && !searchAreas.isEmpty()) {
            // The list is sent as one JSON array string, e.g. ["a","b"], which Uri.Builder
            // percent-encodes; an empty list adds no key.
            builder.appendQueryParameter("search_areas", new Gson().toJson(searchAreas));
        }
        put(builder, "search_placeholder", placeholder);
        put(builder, "keyword", keyword);
        return builder;
    }

    /**
     * This and the next three methods are aliases of appendSearchTexts.
     */
    public static Uri.Builder appendSearchText(Uri.Builder builder, List<String> searchAreas, String placeholder, String keyword) {
        return appendSearchTexts(builder, searchAreas, placeholder, keyword);
    }

    public static Uri.Builder appendSearchHints(Uri.Builder builder, List<String> searchAreas, String placeholder, String keyword) {
        return appendSearchTexts(builder, searchAreas, placeholder, keyword);
    }

    public static Uri.Builder appendSearchParams(Uri.Builder builder, List<String> searchAreas, String placeholder, String keyword) {
        return appendSearchTexts(builder, searchAreas, placeholder, keyword);
    }

    public static Uri.Builder appendParams(Uri.Builder builder, List<String> searchAreas, String placeholder, String keyword) {
        return appendSearchTexts(builder, searchAreas, placeholder, keyword);
    }

    /**
     * 检索页的快捷入口(shortcut_area，JSON)，为空时不加
     */
    public static Uri.Builder appendShortcuts(Uri.Builder builder, List<?> shortcutAreas) {
        if (shortcutAreas != null && !shortcutAreas.isEmpty()) {
            // Gson serializes the elements from their fields, so the element type decides the JSON
            // shape.
            builder.appendQueryParameter("shortcut_area", new Gson().toJson(shortcutAreas));
        }
        return builder;
    }

    /**
     * This and the next method are aliases of appendShortcuts.
     */
    public static Uri.Builder appendShortcutAreas(Uri.Builder builder, List<?> shortcutAreas) {
        return appendShortcuts(builder, shortcutAreas);
    }

    public static Uri.Builder appendCityParams(Uri.Builder builder, List<?> shortcutAreas) {
        return appendShortcuts(builder, shortcutAreas);
    }

    /**
     * Writes a point's fields under a key prefix: with "start_", name becomes start_name and
     * latitude start_latitude; a null param adds nothing.
     */
    private static void appendPoint(Uri.Builder builder, String prefix, SearchParamModel param) {
        if (param == null) {
            return;
        }
        put(builder, prefix + "name", param.name);
        put(builder, prefix + "address", param.address);
        put(builder, prefix + "poi_id", param.poiId);
        put(builder, prefix + "city_name", param.cityName);
        put(builder, prefix + "placeholder", param.placeholder);
        put(builder, prefix + "poi_type", param.poiType);
        put(builder, prefix + "poi_from_type", param.poiFromType);
        // Coordinates are added only when CoordinateUtils.isValidLatLng accepts the pair, so a
        // point without a position still passes its name and id.
        if (CoordinateUtils.isValidLatLng(param.latitude, param.longitude)) {
            builder.appendQueryParameter(prefix + "latitude", String.valueOf(param.latitude));
            builder.appendQueryParameter(prefix + "longitude", String.valueOf(param.longitude));
        }
    }

    /**
     * The POI form carries only name, id and coordinates; address, city and type fields come only
     * from the SearchParamModel form.
     */
    private static void appendPoint(Uri.Builder builder, String prefix, POI poi) {
        if (poi == null) {
            return;
        }
        put(builder, prefix + "name", poi.getName());
        put(builder, prefix + "poi_id", poi.getPoiId());
        if (CoordinateUtils.isValidLatLng(poi.getLatitude(), poi.getLongitude())) {
            builder.appendQueryParameter(prefix + "latitude", String.valueOf(poi.getLatitude()));
            builder.appendQueryParameter(prefix + "longitude", String.valueOf(poi.getLongitude()));
        }
    }

    /**
     * 起终点检索页链接：起点参数带 start_ 前缀，终点 end_
     */
    static Uri buildPointSearchUri(String mapSource, String target, SearchParamModel start, SearchParamModel end, int sugType, String mode) {
        Uri.Builder builder = mrnBuilder(ENTRY_SEARCH);
        put(builder, "mapsource", mapSource);
        put(builder, "target", target);
        // sug_type is written even when 0; mode and the point fields are optional.
        builder.appendQueryParameter("sug_type", String.valueOf(sugType));
        put(builder, "mode", mode);
        appendPoint(builder, "start_", start);
        appendPoint(builder, "end_", end);
        // Returns a built Uri rather than a builder, ready for startForResult.
        return builder.build();
    }

    /**
     * 路线页链接：routetype=0 打开路线规划，起点 start_*，终点不带前缀
     */
    static Uri buildRouteUri(POI start, POI end, String mapSource, String mode) {
        Uri.Builder builder = channelBuilder();
        put(builder, "mapsource", mapSource);
        builder.appendQueryParameter("routetype", "0");
        put(builder, "mode", mode);
        appendPoint(builder, "start_", start);
        // The end point's keys have no prefix, e.g. name and latitude, while the start uses
        // start_name and start_latitude.
        appendPoint(builder, "", end);
        return builder.build();
    }

    /**
     * Same link as buildRouteUri but from SearchParamModel points and with an optional city_id.
     */
    private static void navigate(Activity activity, SearchParamModel start, SearchParamModel end, String mode, String mapSource, String cityId) {
        Uri.Builder builder = channelBuilder();
        put(builder, "mapsource", mapSource);
        builder.appendQueryParameter("routetype", "0");
        put(builder, "mode", mode);
        put(builder, "city_id", cityId);
        appendPoint(builder, "start_", start);
        appendPoint(builder, "", end);
        // requestCode -1 launches without expecting a result; startActivityForResult with a
        // negative code returns none.
        startForResult(activity, 0, builder.build(), -1);
    }

    // ---------------- 启动 ----------------

    /**
     * 以 VIEW 意图打开本应用内的链接；activity 为空时什么也不做，requestCode >= 0 时等待结果
     */
    public static void startForResult(Activity activity, int flags, Uri uri, int requestCode) {
        // No fragment, so any result goes to the activity.
        startForResult(activity, null, flags, uri, requestCode);
    }

    private static void startForResult(Activity activity, Fragment fragment, int flags, Uri uri, int requestCode) {
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinned to this app, so only its own pages can resolve the link.
        intent.setPackage(activity.getPackageName());
        // flags of 0 adds none.
        if (flags != 0) {
            intent.addFlags(flags);
        }
        try {
            // A fragment that is not added cannot start activities, so the activity takes over and
            // receives the result instead.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // Only logged: the caller gets no result and no exception.
            LogUtils.log("MapNavigator", "no page for " + uri);
        }
    }

    /**
     * This and the five following methods are aliases of startForResult with the same arguments.
     */
    public static void startSearch(Activity activity, int flags, Uri uri, int requestCode) {
        startForResult(activity, flags, uri, requestCode);
    }

    public static void startSearchByUri(Activity activity, int flags, Uri uri, int requestCode) {
        startForResult(activity, flags, uri, requestCode);
    }

    public static void openForResult(Activity activity, int flags, Uri uri, int requestCode) {
        startForResult(activity, flags, uri, requestCode);
    }

    public static void openUriForResult(Activity activity, int flags, Uri uri, int requestCode) {
        startForResult(activity, flags, uri, requestCode);
    }

    public static void openUri(Activity activity, int flags, Uri uri, int requestCode) {
        startForResult(activity, flags, uri, requestCode);
    }

    public static void startMapChannel(Activity activity, int flags, Uri uri, int requestCode) {
        startForResult(activity, flags, uri, requestCode);
    }

    /**
     * 打开起终点检索页，结果以 requestCode 回到 fragment(不为空时)或 activity
     */
    public static void startSearch(Activity activity, Fragment fragment, int flags, String mapSource, String target,
                                   SearchParamModel start, SearchParamModel end, int sugType, String mode, int requestCode) {
        // The link comes from buildPointSearchUri and is launched through the fragment-aware
        // startForResult.
        startForResult(activity, fragment, flags, buildPointSearchUri(mapSource, target, start, end, sugType, mode), requestCode);
    }

    /**
     * This and the next three methods are aliases of the fragment variant of startSearch.
     */
    public static void openSearch(Activity activity, Fragment fragment, int flags, String mapSource, String target,
                                  SearchParamModel start, SearchParamModel end, int sugType, String mode, int requestCode) {
        startSearch(activity, fragment, flags, mapSource, target, start, end, sugType, mode, requestCode);
    }

    public static void openSearchForResult(Activity activity, Fragment fragment, int flags, String mapSource, String target,
                                           SearchParamModel start, SearchParamModel end, int sugType, String mode, int requestCode) {
        startSearch(activity, fragment, flags, mapSource, target, start, end, sugType, mode, requestCode);
    }

    public static void openSearchPage(Activity activity, Fragment fragment, int flags, String mapSource, String target,
                                      SearchParamModel start, SearchParamModel end, int sugType, String mode, int requestCode) {
        startSearch(activity, fragment, flags, mapSource, target, start, end, sugType, mode, requestCode);
    }

    public static void startSearchPage(Activity activity, Fragment fragment, int flags, String mapSource, String target,
                                       SearchParamModel start, SearchParamModel end, int sugType, String mode, int requestCode) {
        startSearch(activity, fragment, flags, mapSource, target, start, end, sugType, mode, requestCode);
    }

    /**
     * 检索页结果广播(ACTION_SEARCH_COMPLETE + identifier)交给 receiver；由调用方解除注册
     */
    public static void registerResultReceiver(Activity activity, BroadcastReceiver receiver, long identifier) {
        if (activity == null || receiver == null) {
            return;
        }
        // The action is the prefix plus the identifier, e.g. identifier 42 listens on
        // ACTION_SEARCH_COMPLETE + "42"; it must be the identifier put in the search link.
        BroadcastRegistry.register(activity, receiver, ACTION_SEARCH_COMPLETE + identifier);
    }

    /**
     * 打开路线规划页
     */
    public static void navigate(Activity activity, POI start, POI end, String mapSource, String mode) {
        // Opens with requestCode -1, so no result comes back.
        startForResult(activity, 0, buildRouteUri(start, end, mapSource, mode), -1);
    }

    /**
     * This and the next method are aliases of navigate with POI points.
     */
    public static void startRoute(Activity activity, POI start, POI end, String mapSource, String mode) {
        navigate(activity, start, end, mapSource, mode);
    }

    public static void startRoutePlan(Activity activity, POI start, POI end, String mapSource, String mode) {
        navigate(activity, start, end, mapSource, mode);
    }

    /**
     * 检索页选定的起终点打开路线规划页
     */
    public static void startRoute(Activity activity, SearchParamModel start, SearchParamModel end, String mode, String mapSource) {
        // The argument order here is mode then mapSource, the reverse of the POI startRoute;
        // city_id is left out.
        navigate(activity, start, end, mode, mapSource, null);
    }

    /**
     * 检索页选定的起终点打开路线规划页，带上城市
     */
    public static void navigate(Activity activity, SearchParamModel start, SearchParamModel end, String mode, String cityId) {
        // mapSource is passed as null, so this link carries no mapsource parameter.
        navigate(activity, start, end, mode, null, cityId);
    }

    /**
     * 打开地图选点页：初始点 location("经度,纬度")、缩放级别，extraLocation 为参考点，mode 为选点方式
     */
    public static void openSelectPoint(Activity activity, String mapSource, String location, float zoomLevel, String extraLocation,
                                       int mode, int overseas, boolean isSingleAddress) {
        // appendEncodedPath keeps the slash in mappoint/selector as a path separator; appendPath
        // would encode it as %2F into a single segment.
        Uri.Builder builder = channelBuilder().appendEncodedPath(PATH_POINT_SELECTOR);
        put(builder, "mapsource", mapSource);
        // An empty or unparseable location gives null, and no latitude or longitude keys are
        // added.
        com.sankuai.meituan.mapsdk.maps.model.LatLng point = CoordinateUtils.parseLatLng(location);
        if (point != null) {
            builder.appendQueryParameter("latitude", String.valueOf(point.latitude));
            builder.appendQueryParameter("longitude", String.valueOf(point.longitude));
        }
        // A zoom level of 0 or less is left out.
        if (zoomLevel > 0) {
            builder.appendQueryParameter("zoomlevel", String.valueOf(zoomLevel));
        }
        com.sankuai.meituan.mapsdk.maps.model.LatLng extra = CoordinateUtils.parseLatLng(extraLocation);
        if (extra != null) {
            builder.appendQueryParameter("extra_latitude", String.valueOf(extra.latitude));
            builder.appendQueryParameter("extra_longitude", String.valueOf(extra.longitude));
        }
        // mode and overseas are sent on every call; isSingleAddress becomes 1 or 0.
        builder.appendQueryParameter("mode", String.valueOf(mode));
        builder.appendQueryParameter("overseas", String.valueOf(overseas));
        builder.appendQueryParameter("is_single_address", isSingleAddress ? "1" : "0");
        // The result returns to activity under REQUEST_SELECT_POINT.
        startForResult(activity, 0, builder.build(), REQUEST_SELECT_POINT);
    }

    /** 选点页结果的 requestCode */
    public static final int REQUEST_SELECT_POINT = 1003;

    private static Uri.Builder travelModeBuilder(String tabKey, String mapSource) {
        // Travel mode links sit under the channel path, with tabSelectedKey naming the tab, e.g.
        // taxi or bike.
        Uri.Builder builder = channelBuilder().appendPath(PATH_TRAVEL_MODE);
        put(builder, "tabSelectedKey", tabKey);
        put(builder, "mapsource", mapSource);
        return builder;
    }

    /**
     * 出行页的打车 tab：fromMyLocation 为 false 时带终点名与 "经度,纬度"
     */
    public static void openTaxi(Context context, String destName, String destLocation, boolean fromMyLocation, String source, String mapSource) {
        Uri.Builder builder = travelModeBuilder("taxi", mapSource);
        put(builder, "source", source);
        // Starting from the user's location sends no destination; otherwise an empty name or
        // location is still skipped by put.
        if (!fromMyLocation) {
            put(builder, "end_name", destName);
            put(builder, "end_location", destLocation);
        }
        // open pins the intent to this app and adds NEW_TASK for a non-Activity context.
        open(context, builder.build(), true);
    }

    /**
     * 出行页的单车 tab；bikeType 为空时由出行页自选
     */
    public static void openBicycle(Context context, String bikeType, String source) {
        // No mapsource is passed for the bike tab.
        Uri.Builder builder = travelModeBuilder("bike", null);
        put(builder, "bike_type", bikeType);
        put(builder, "source", source);
        open(context, builder.build(), true);
    }

    /**
     * 出行页的反馈(RN 页)，带城市、来源与当前 tab
     */
    public static void openFeedback(Context context, String cityId, String mapSource, ChannelTab tab) {
        Uri.Builder builder = mrnBuilder(ENTRY_FEEDBACK);
        put(builder, "city_id", cityId);
        put(builder, "mapsource", mapSource);
        // Without a tab, tab_key and tab_title are omitted.
        if (tab != null) {
            put(builder, "tab_key", tab.tabKey);
            put(builder, "tab_title", tab.title);
        }
        open(context, builder.build(), true);
    }

    /**
     * 门脸图与评论页(RN 页)：POI 取 detail 的 poiId，没有时取 poiId 参数
     */
    public static void openFrontDetail(Context context, FrontDetail detail, String poiId, String poiName, String mapSource,
                                       String typeId, String distance) {
        // A null detail opens nothing, even if poiId is set.
        if (detail == null) {
            return;
        }
        Uri.Builder builder = mrnBuilder(ENTRY_SHOP_GUIDE);
        // detail's poiId wins when non-empty; a detail id of "" with poiId "9" sends 9, and both
        // empty send no poi_id.
        put(builder, "poi_id", TextUtils.isEmpty(detail.getPoiId()) ? poiId : detail.getPoiId());
        put(builder, "poi_name", poiName);
        put(builder, "mapsource", mapSource);
        put(builder, "type_id", typeId);
        put(builder, "distance", distance);
        open(context, builder.build(), true);
    }

    /**
     * This and the next three methods are aliases of openFrontDetail.
     */
    public static void openCommentCard(Context context, FrontDetail detail, String poiId, String poiName, String mapSource,
                                       String typeId, String distance) {
        openFrontDetail(context, detail, poiId, poiName, mapSource, typeId, distance);
    }

    public static void openStoreFront(Context context, FrontDetail detail, String poiId, String poiName, String mapSource,
                                      String typeId, String distance) {
        openFrontDetail(context, detail, poiId, poiName, mapSource, typeId, distance);
    }

    public static void openFrontImage(Context context, FrontDetail detail, String poiId, String poiName, String mapSource,
                                      String typeId, String distance) {
        openFrontDetail(context, detail, poiId, poiName, mapSource, typeId, distance);
    }

    public static void jumpToDetail(Context context, FrontDetail detail, String poiId, String poiName, String mapSource,
                                    String typeId, String distance) {
        openFrontDetail(context, detail, poiId, poiName, mapSource, typeId, distance);
    }

    /**
     * 打开一个外部给的链接(网页或其它页面的 scheme)；空链接什么也不做
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // inApp is false here, so the system may hand the link to a browser or another app;
        // Uri.parse does not validate the text.
        open(context, Uri.parse(url), false);
    }

    /**
     * This and the next three methods are aliases of openUrl.
     */
    public static void openUri(Context context, String url) {
        openUrl(context, url);
    }

    public static void openBannerLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void openTransitCardLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void openBusCard(Context context, String url) {
        openUrl(context, url);
    }

    private static void open(Context context, Uri uri, boolean inApp) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (inApp) {
            // Pinned links resolve only to this app's pages.
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // An unresolved link is logged and otherwise ignored.
            LogUtils.log("MapNavigator", "no page for " + uri);
        }
    }
}
