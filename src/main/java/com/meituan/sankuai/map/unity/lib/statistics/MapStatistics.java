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

    private MapStatistics() {
    }

    private static Map<String, Object> navParams(String source, int naviType, String poiId, String poiName) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", source);
        params.put("navi_type", naviType);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        return params;
    }

    /**
     * 其它地图列表弹出
     */
    public static void reportMapList(Context context, String source, int naviType, String bid, String cid, String poiId, String poiName) {
        Statistics.getChannel("ditu").writeModelView(context == null ? null : AppUtil.generatePageInfoKey(context), bid,
                navParams(source, naviType, poiId, poiName), cid);
    }

    /**
     * 点击安装腾讯地图
     */
    public static void reportTencentInstall(Context context, String title, String source, int naviType, String bid, String cid, String poiId, String poiName) {
        Map<String, Object> params = navParams(source, naviType, poiId, poiName);
        params.put("title", title);
        Statistics.getChannel("ditu").writeModelClick(context == null ? null : AppUtil.generatePageInfoKey(context), bid, params, cid);
    }
}
