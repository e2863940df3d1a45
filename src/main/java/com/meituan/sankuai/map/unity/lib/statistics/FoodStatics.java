/*
 * Sends map-page analytics events through the "ditu" statistics channel. Process-wide state comes
 * from the setters: source, module, A/B tag, render mode, query and search identity. sendModelView
 * and sendModelClick read that state when each event is built, so the setters must run first for
 * values to appear. Page view and disappear events take mapSource as an argument instead. Every
 * send catches and prints statistics exceptions, so logging failures never reach the caller.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchIdentity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class FoodStatics {

    /**
     * Shared scratch map for both model events. Each send clears and refills it, so it holds only
     * the most recent event's parameters.
     */
    private static HashMap<String, Object> extraParams;
    public static String mapSource;
    public static String moduleName;
    public static String mapSearchQuery;
    private static String searchAbTest;
    private static String mapRender;
    private static SearchIdentity searchInfo;
    /**
     * The same page id tags every event sent here.
     */
    private static final String PAGE_ID = "c_ditu_pzm22nsg";

    /**
     * A marker annotation with source retention that declares no allowed values, so it puts no
     * check on the strings passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface searchType {}


    static {
        // The string fields start empty rather than null. searchInfo stays null until
        // setSearchInfo is called, and until then the search ids are omitted.
        extraParams = new HashMap<>();
        mapSource = "";
        moduleName = "";
        mapSearchQuery = "";
        searchAbTest = "";
        mapRender = "";
    }

    /**
     * Stores values that the model events read later. mapRender and searchInfo are set by their
     * own setters and are left unchanged here.
     */
    public static void setBaseParams(String mapSource, String moduleName, String searchAbTest, String query) {
        FoodStatics.mapSource = mapSource;
        FoodStatics.moduleName = moduleName;
        FoodStatics.searchAbTest = searchAbTest;
        FoodStatics.mapSearchQuery = query;
    }

    public static void setMapRender(String mapRender) {
        FoodStatics.mapRender = mapRender;
    }

    public static void setSearchInfo(SearchIdentity searchInfo) {
        FoodStatics.searchInfo = searchInfo;
    }

    /**
     * This event uses the mapSource argument, not the static field. It takes its A/B tag from the
     * stored state, and adds the query only when the query is non-empty.
     */
    public static void sendPageView(String queryId, @FoodStatics.searchType String mapSource, String query) {
        HashMap<String, Object> pv_param = new HashMap<>();
        pv_param.put("mapsource", mapSource);
        pv_param.put("search_abtest", FoodStatics.searchAbTest);
        pv_param.put("sdk_version", "4.3.2.140");
        if (!TextUtils.isEmpty(query)) {
            pv_param.put("mapsearchquery",query);
        }
        try {
            Statistics.getChannel("ditu").writePageView(queryId,PAGE_ID, pv_param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMapSearchQuery(String query) {
        FoodStatics.mapSearchQuery = query;
    }

    public static void sendPageDisappear(String queryId, @FoodStatics.searchType String mapSource) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        try {
            Statistics.getChannel("ditu").writePageDisappear(queryId,PAGE_ID, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendModelView(String queryId, HashMap<String, Object> params, boolean isMapSearchScene) {
        // Cleared first so that keys from a previous event, such as search ids, do not leak into
        // this one.
        extraParams.clear();
        extraParams.put("mapsource", mapSource);
        extraParams.put("search_abtest", FoodStatics.searchAbTest);
        extraParams.put("map-render", FoodStatics.mapRender);
        if (!TextUtils.isEmpty(mapSearchQuery)) {
            extraParams.put("mapsearchquery",mapSearchQuery);
        }
        // The search identity ids are added only when the caller flags a map-search scene and an
        // identity has been set.
        if (isMapSearchScene && searchInfo != null) {
            extraParams.put("globalid", searchInfo.getGlobalId());
            extraParams.put("searchid", searchInfo.getSearchId());
            extraParams.put("queryid", searchInfo.getQueryId());
        }

        try {
            // Caller parameters are copied last, so they override built-in keys. For example,
            // passing "mapsource" replaces the static value.
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    extraParams.put(key, params.get(key));
                }
            }
            Statistics.getChannel("ditu").writeModelView(moduleName, queryId, extraParams, PAGE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same parameters as sendModelView and differs only in sending a click event.
     */
    public static void sendModelClick(String queryId, HashMap<String, Object> params, boolean isMapSearchScene) {
        extraParams.clear();
        extraParams.put("mapsource", mapSource);
        extraParams.put("search_abtest", FoodStatics.searchAbTest);
        extraParams.put("map-render", FoodStatics.mapRender);
        if (!TextUtils.isEmpty(mapSearchQuery)) {
            extraParams.put("mapsearchquery", mapSearchQuery);
        }
        if (isMapSearchScene && searchInfo != null) {
            extraParams.put("globalid", searchInfo.getGlobalId());
            extraParams.put("searchid", searchInfo.getSearchId());
            extraParams.put("queryid", searchInfo.getQueryId());
        }

        try {
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    extraParams.put(key, params.get(key));
                }
            }
            Statistics.getChannel("ditu").writeModelClick(moduleName, queryId, extraParams, PAGE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPageId() {
        return PAGE_ID;
    }

}
