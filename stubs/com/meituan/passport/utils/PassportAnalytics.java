// Stand-in for the sign-in SDK's PassportAnalytics: records events in the statistics stand-in.
package com.meituan.passport.utils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public final class PassportAnalytics {
    private PassportAnalytics() {
    }

    public static void trackClick(Object page, String bid, String cid) {
        Statistics.record("passport", "click", AppUtil.generatePageInfoKey(page), bid, null, cid);
    }

    public static void trackView(Object page, String bid, String cid, Map<String, Object> params) {
        Statistics.record("passport", "view", AppUtil.generatePageInfoKey(page), bid, params, cid);
    }
}
