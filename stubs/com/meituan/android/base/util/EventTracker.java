// Stand-in for the platform's EventTracker: builds click and view events and records them in the statistics
// stand-in when sent.
package com.meituan.android.base.util;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public final class EventTracker {
    private final String type;
    private final String bid;
    private final Map<String, Object> params;
    private String pageInfoKey;
    private String cid;

    private EventTracker(String type, String bid, Map<String, Object> params) {
        this.type = type;
        this.bid = bid;
        this.params = params;
    }

    public static EventTracker trackClick(String bid, Map<String, Object> params) {
        return new EventTracker("click", bid, params);
    }

    public static EventTracker trackView(String bid, Map<String, Object> params) {
        return new EventTracker("view", bid, params);
    }

    public EventTracker withActivity(Activity activity, String cid) {
        this.pageInfoKey = AppUtil.generatePageInfoKey(activity);
        this.cid = cid;
        return this;
    }

    public EventTracker withTag(String cid) {
        this.cid = cid;
        return this;
    }

    public void send() {
        Statistics.record("group", type, pageInfoKey, bid, params, cid);
    }
}
