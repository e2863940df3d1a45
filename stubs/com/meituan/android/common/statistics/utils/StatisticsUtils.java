// Stand-in for the statistics SDK's StatisticsUtils: the shortcut events are recorded in Statistics' local list.
package com.meituan.android.common.statistics.utils;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

public final class StatisticsUtils {
    private StatisticsUtils() {
    }

    public static void mgeViewEvent(String bid, Map<String, Object> params) {
        Statistics.record(null, "view", null, bid, params, null);
    }
}
