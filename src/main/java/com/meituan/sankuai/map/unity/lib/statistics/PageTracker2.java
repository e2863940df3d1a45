package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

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

    private PageTracker2() {
    }

    public static void reportClick(String pageInfoKey, String bid, String cid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, bid, params, cid);
    }

    public static void trackFrequentPlaceSettingClick(String pageInfoKey, String mapSource, String tabName) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        params.put(KEY_TAB_NAME, tabName);
        reportClick(pageInfoKey, BID_FREQUENT_PLACE_SETTING, CID_HOME, params);
    }
}
