/*
 * Writes click events for the search bar, route search, route entry and page exit, plus a page
 * view for a remembered page. init stores the page key in a static field that report() reads, so
 * report() writes nothing until init has run. Each other method ends in ExposureStatistics.write
 * with only mapsource as a parameter.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

/**
 * 检索框、路线入口等的点击埋点；init 记下页面，report 写该页面的 PV
 */
public final class ClickStatistics {

    public static final String BID_SEARCH_BAR = "b_ditu_search_bar_mc";
    public static final String BID_SEARCH = "b_ditu_route_search_mc";
    public static final String BID_ROUTE = "b_ditu_route_entry_mc";
    public static final String BID_PAGE_EXIT = "b_ditu_page_exit_mc";

    /**
     * One key for the whole process: a later init replaces it for every caller.
     */
    private static String pageKey;

    private ClickStatistics() {
    }

    public static void init(String key) {
        pageKey = key;
    }

    /** 写 init 记下的页面的 PV；未 init 时不写 */
    public static void report() {
        if (pageKey == null) {
            return;
        }
        com.meituan.android.common.statistics.Statistics.getChannel(Statistics.CHANNEL).writePageView(pageKey, null, null);
    }

    public static void reportEvent(String pageInfoKey, String mapSource, String bid, String cid) {
        // The four BID constants here end in "_mc", so write sends them as model clicks; a
        // caller's own bid ending in "_mv" would go out as a view.
        ExposureStatistics.write(pageInfoKey, bid, ExposureStatistics.sourceParams(mapSource), cid);
    }

    public static void report(String pageInfoKey, String mapSource, String bid, String cid) {
        reportEvent(pageInfoKey, mapSource, bid, cid);
    }

    public static void reportSearchBarClick(String mapSource, String pageInfoKey, String cid) {
        reportEvent(pageInfoKey, mapSource, BID_SEARCH_BAR, cid);
    }

    public static void reportSearchClick(String mapSource, String pageInfoKey, String cid) {
        reportEvent(pageInfoKey, mapSource, BID_SEARCH, cid);
    }

    public static void reportRouteClick(String mapSource, String pageInfoKey, String cid) {
        reportEvent(pageInfoKey, mapSource, BID_ROUTE, cid);
    }

    /** 离开页面 */
    public static void track(String mapSource, String pageInfoKey, String cid) {
        reportEvent(pageInfoKey, mapSource, BID_PAGE_EXIT, cid);
    }
}
