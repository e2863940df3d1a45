package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the map search result card: a tapped part of the card (by name) with the result's
 * poi, and the exposure and taps of its deal lines.
 */
public final class MapSearchStatistics {

    private MapSearchStatistics() {
    }

    public static void logEvent(String name, SearchItem item) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", name);
        if (item != null && item.getBusiness() != null) {
            params.put("poi_id", item.getBusiness().getId() + "");
            params.put("cate_id", item.getBusiness().getCates());
        }
        Analytics.logClick("b_ditu_mapsearch_card_mc", params);
    }

    public static void logItemExpose(String poiId, String index, String dealId) {
        Analytics.logView("b_ditu_mapsearch_deal_mv", itemParams(poiId, index, dealId));
    }

    public static void logItemClick(String poiId, String index, String dealId) {
        Analytics.logClick("b_ditu_mapsearch_deal_mc", itemParams(poiId, index, dealId));
    }

    private static Map<String, Object> itemParams(String poiId, String index, String dealId) {
        Map<String, Object> params = new HashMap<>();
        params.put("poi_id", poiId);
        params.put("index", index);
        params.put("deal_id", dealId);
        return params;
    }
}
