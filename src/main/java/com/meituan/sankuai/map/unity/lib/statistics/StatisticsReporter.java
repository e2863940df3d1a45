/*
 * Writes two kinds of events to the "ditu" channel. One is a page-disappear record when leaving
 * the map container. The other is a door-address API view built from many caller values.
 * getDoorApiType maps a card result to one of the three door type codes for that view's doorType
 * argument.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.CardResultBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图容器页面停留与门址接口(动态检索)的埋点
 */
public final class StatisticsReporter {

    public static final String BID_DOOR_API = "b_ditu_door_api_mv";
    /** 门址类型：停车场、其它 poi、无 poi 详情 */
    public static final int DOOR_TYPE_PARK = 1;
    public static final int DOOR_TYPE_POI = 2;
    public static final int DOOR_TYPE_NONE = 3;

    private StatisticsReporter() {
    }

    /** 离开地图容器：首个业务页面的名称与 key */
    public static void report(String pageName, String requestId, long time, long userId, String pageInfoKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", pageName);
        params.put("request_id", requestId);
        params.put("time", time);
        params.put("user_id", userId);
        // pageName is passed both directly to writePageDisappear and inside params as page_name.
        Statistics.getChannel("ditu").writePageDisappear(pageInfoKey, pageName, params);
    }

    /** 门址类型：kind 为 1 的 poi 是停车场 */
    public static int getDoorApiType(CardResultBean data) {
        // Missing data or a missing poi detail yields DOOR_TYPE_NONE (3). Otherwise a kind name of
        // 1 gives DOOR_TYPE_PARK (1), and any other value gives DOOR_TYPE_POI (2).
        if (data == null || data.getPoiDetail() == null) {
            return DOOR_TYPE_NONE;
        }
        return data.getPoiDetail().getKindName() == 1 ? DOOR_TYPE_PARK : DOOR_TYPE_POI;
    }

    public static void reportDoorApi(String pageInfoKey, String type, int screenType, int index, String location, String mapSource,
                                     String poiName, int doorType, String requestId, long time, String userId, float routeLength, String cid) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("screen_type", screenType);
        params.put("index", index);
        params.put("location", location);
        params.put("mapsource", mapSource);
        params.put("poi_name", poiName);
        params.put("door_type", doorType);
        params.put("request_id", requestId);
        params.put("time", time);
        // user_id arrives as a String here, while report takes it as a long.
        params.put("user_id", userId);
        params.put("route_length", routeLength);
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, BID_DOOR_API, params, cid);
    }
}
