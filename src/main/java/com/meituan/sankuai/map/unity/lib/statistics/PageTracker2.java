/*
 * Builds and writes home-page and travel-mode events to the statistics SDK. Most methods fill a
 * small HashMap (title and mapsource, mode_name, or the tab list) and end in reportClick or the
 * four-argument reportView, which write a model click or view to the "ditu" channel. The many
 * alias names (clickEvent, viewEvent, settingClickEvent and others) only forward to these. Methods
 * that take no cid write under CID_TRAVEL, except the frequent-place setting click and its two
 * aliases, which use CID_HOME. Page views go through the SDK's writePageView, and
 * trackGroupTabClick alone writes to the "group" channel.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页埋点
 */
public final class PageTracker2 {

    public static final String KEY_HOME_PAGE_PARAM = "homepage_param";
    public static final String KEY_TAB_NAME = "tab_name";
    /** 常用地点设置点击 */
    public static final String BID_FREQUENT_PLACE_SETTING = "b_ditu_frequent_place_setting_mc";
    public static final String CID_HOME = "c_ditu_d0w27wb0";
    /** 出行方式页 */
    public static final String CID_TRAVEL = "c_ditu_l3soir55";
    public static final String KEY_TITLE = "title";
    public static final String TITLE_KEY = KEY_TITLE;
    public static final String KEY_MODE_NAME = "mode_name";
    public static final String KEY_MAP_SOURCE = "mapsource";

    private PageTracker2() {
    }

    public static void reportClick(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        // Statistics here is the imported SDK class, which shadows this package's Statistics. The
        // channel is therefore given as the literal "ditu" rather than through Statistics.CHANNEL.
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, bid, params, cid);
    }

    public static void trackFrequentPlaceSettingClick(String pageInfoKey, String mapSource, String tabName) {
        Map<String, Object> params = new HashMap<>();
        // The literal "mapsource" is the same key as KEY_MAP_SOURCE.
        params.put("mapsource", mapSource);
        params.put(KEY_TAB_NAME, tabName);
        reportClick(pageInfoKey, BID_FREQUENT_PLACE_SETTING, CID_HOME, params);
    }

    /** bid 以 "_mv" 结尾的写曝光，其余写点击 */
    public static void trackEvent(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        // Goes through ExposureStatistics.write, the same path PageTracker uses, rather than
        // calling the SDK channel directly. params are passed on unchanged.
        ExposureStatistics.write(pageInfoKey, bid, params, cid);
    }

    public static void reportView(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, bid, params, cid);
    }

    /**
     * Shared by the title-based click and view overloads, so both send exactly the two keys title
     * and mapsource.
     */
    private static Map<String, Object> titled(String title, String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_TITLE, title);
        params.put(KEY_MAP_SOURCE, mapSource);
        return params;
    }

    /** 出行方式页的点击：title 为当前出行方式 */
    public static void trackClick(String pageInfoKey, String bid, String title, String mapSource) {
        reportClick(pageInfoKey, bid, CID_TRAVEL, titled(title, mapSource));
    }

    public static void trackClick(String pageInfoKey, String bid, String cid, String title, String mapSource) {
        reportClick(pageInfoKey, bid, cid, titled(title, mapSource));
    }

    public static void clickEvent(String pageInfoKey, String bid, String title, String mapSource) {
        trackClick(pageInfoKey, bid, title, mapSource);
    }

    public static void clickEventWithParams(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        reportClick(pageInfoKey, bid, cid, params);
    }

    /** 出行方式页的曝光：title 为当前出行方式 */
    public static void trackView(String pageInfoKey, String bid, String title, String mapSource) {
        reportView(pageInfoKey, bid, CID_TRAVEL, titled(title, mapSource));
    }

    /** An exposure of the page cid with its own parameters (the map home's GPS-off view). */
    public static void trackView(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        reportView(pageInfoKey, bid, cid, params);
    }

    public static void viewEvent(String pageInfoKey, String bid, String title, String mapSource) {
        trackView(pageInfoKey, bid, title, mapSource);
    }

    /**
     * Overload resolution picks this version over the Map one by the fourth argument's type. A
     * String title sends a title map under CID_TRAVEL. A Map is written as given under the
     * caller's cid.
     */
    public static void reportView(String pageInfoKey, String bid, String title, String mapSource) {
        trackView(pageInfoKey, bid, title, mapSource);
    }

    public static void viewEventWithParams(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        reportView(pageInfoKey, bid, cid, params);
    }

    /**
     * Despite the generic name, this writes a model view, not a click.
     */
    public static void track(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        reportView(pageInfoKey, bid, cid, params);
    }

    /**
     * With four strings this is a model view, not a page view, because it forwards to trackView.
     */
    public static void trackPageView(String pageInfoKey, String bid, String title, String mapSource) {
        trackView(pageInfoKey, bid, title, mapSource);
    }

    /**
     * Takes cid first, while the other trackPageView overloads begin with pageInfoKey. Swapping
     * the two strings still compiles but writes under the wrong page.
     */
    public static void trackPageView(String cid, String pageInfoKey, String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MAP_SOURCE, mapSource);
        Statistics.getChannel("ditu").writePageView(pageInfoKey, cid, params);
    }

    public static void trackPageView(String pageInfoKey, String mapSource) {
        trackPageView(CID_TRAVEL, pageInfoKey, mapSource);
    }

    public static void trackPage(String pageInfoKey, String mapSource, Map<String, Object> params) {
        // Writes mapsource into the caller's own map. params must therefore be non-null and
        // mutable, and the caller sees the added key afterwards.
        params.put(KEY_MAP_SOURCE, mapSource);
        Statistics.getChannel("ditu").writePageView(pageInfoKey, CID_TRAVEL, params);
    }

    public static void trackModeClick(String pageInfoKey, String bid, String cid, String modeName, String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MODE_NAME, modeName);
        params.put(KEY_MAP_SOURCE, mapSource);
        reportClick(pageInfoKey, bid, cid, params);
    }

    public static void settingClickEvent(String pageInfoKey, String mapSource, String title) {
        trackFrequentPlaceSettingClick(pageInfoKey, mapSource, title);
    }

    public static void reportSettingClick(String pageInfoKey, String mapSource, String title) {
        trackFrequentPlaceSettingClick(pageInfoKey, mapSource, title);
    }

    public static void trackFeedbackClick(String pageInfoKey, String title, String mapSource) {
        // Sends the fixed bid with title and mapsource under CID_TRAVEL through the four-argument
        // trackClick.
        trackClick(pageInfoKey, "travel_feedback_click", title, mapSource);
    }

    /** 导入地址授权弹窗：agree 为 "1" 同意、"0" 拒绝 */
    public static void trackDialog(String pageInfoKey, String mapSource, String agree) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MAP_SOURCE, mapSource);
        params.put("agree", agree);
        // agree is sent as the caller's string, not converted to a number.
        reportClick(pageInfoKey, "address_permission_dialog_click", CID_TRAVEL, params);
    }

    public static void trackDialogShow(String pageInfoKey, String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MAP_SOURCE, mapSource);
        reportView(pageInfoKey, "address_permission_dialog_view", CID_TRAVEL, params);
    }

    /** tab 曝光/点击的参数：选中的 tab 与全部 tab */
    public static Map<String, Object> buildTabTrack(String tabKey, String bid, TabListModel tabListModel) {
        // Stores the bid in the map itself as well as passing it to the writer.
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bid);
        params.put("tab_key", tabKey);
        StringBuilder tabs = new StringBuilder();
        // Joins each tab's tabKey with commas in list order, with no trailing comma: tabs a, b, c
        // give "a,b,c". A null model or list gives an empty string, so the tabs key is always
        // present. A null tabKey is appended as the text null.
        if (tabListModel != null && tabListModel.list != null) {
            for (TabItem item : tabListModel.list) {
                if (tabs.length() > 0) {
                    tabs.append(',');
                }
                tabs.append(item.tabKey);
            }
        }
        params.put("tabs", tabs.toString());
        return params;
    }

    public static void trackGroupTabClick(String pageInfoKey, String bid, String tabKey, TabListModel tabListModel, String mapSource) {
        Map<String, Object> params = buildTabTrack(tabKey, bid, tabListModel);
        params.put(KEY_MAP_SOURCE, mapSource);
        // Same params as trackMapTabClick, but written to the "group" channel instead of "ditu".
        Statistics.getChannel("group").writeModelClick(pageInfoKey, bid, params, CID_TRAVEL);
    }

    public static void trackMapTabClick(String pageInfoKey, String bid, String tabKey, TabListModel tabListModel, String mapSource) {
        Map<String, Object> params = buildTabTrack(tabKey, bid, tabListModel);
        params.put(KEY_MAP_SOURCE, mapSource);
        reportClick(pageInfoKey, bid, CID_TRAVEL, params);
    }
}
