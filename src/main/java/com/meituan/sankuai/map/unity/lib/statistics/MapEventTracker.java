/*
 * Writes map home-page control events on the SDK's "ditu" channel with a null cid. Location and
 * nearby-hide clicks carry only mapsource under the caller's page key. trackView and trackClick
 * write any bid and map the caller gives. The four favorites clicks go through
 * EventTracker.reportClick and so carry no page key and no parameters.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图首页控件埋点
 */
public final class MapEventTracker {

    /** 周边动画收起 */
    public static final String BID_NEARBY_HIDE = "b_ditu_nearby_hide_mc";

    private MapEventTracker() {
    }

    public static final String BID_LOCATION = "b_ditu_locate_mc";
    public static final String BID_FAVORITE_DETAIL = "b_ditu_favorite_detail_mc";
    public static final String BID_FAVORITE_NAVIGATION = "b_ditu_favorite_navigation_mc";
    public static final String BID_FAVORITE_CANCEL = "b_ditu_favorite_cancel_mc";
    public static final String BID_FAVORITE_ADD = "b_ditu_favorite_add_mc";

    public static void reportLocationClick(String pageInfoKey, String mapSource) {
        // A new map per call, holding only mapsource.
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, BID_LOCATION, params, null);
    }

    /**
     * View or click is decided by which method is called, not by the bid's suffix as in
     * ExposureStatistics.write.
     */
    public static void trackView(String pageInfoKey, String bid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelView(pageInfoKey, bid, params, null);
    }

    public static void trackClick(String pageInfoKey, String bid, Map<String, Object> params) {
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, bid, params, null);
    }

    /** 收藏夹：详情、导航、取消收藏、收藏 */
    public static void reportDetailClick() {
        // The favorites methods take no arguments, so they cannot pass a page key or mapsource.
        EventTracker.reportClick(BID_FAVORITE_DETAIL);
    }

    public static void reportNavigationClick() {
        EventTracker.reportClick(BID_FAVORITE_NAVIGATION);
    }

    public static void reportCollectionCancel() {
        EventTracker.reportClick(BID_FAVORITE_CANCEL);
    }

    public static void reportCollectionAdd() {
        EventTracker.reportClick(BID_FAVORITE_ADD);
    }

    public static void reportNearbyHide(String pageInfoKey, String mapSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapsource", mapSource);
        Statistics.getChannel("ditu").writeModelClick(pageInfoKey, BID_NEARBY_HIDE, params, null);
    }
}
