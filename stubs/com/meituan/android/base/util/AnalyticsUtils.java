// Stand-in for the platform's AnalyticsUtils: builds view and click events and records them in the
// statistics stand-in when sent.
package com.meituan.android.base.util;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    public static EventBuilder viewEvent(String bid, Map<String, Object> params) {
        return new EventBuilder("view", bid, params);
    }

    public static EventBuilder clickEvent(String bid, Map<String, Object> params) {
        return new EventBuilder("click", bid, params);
    }

    public static final class EventBuilder {
        private final String type;
        private final String bid;
        private final Map<String, Object> params;
        private String pageInfoKey;
        private String cid;

        EventBuilder(String type, String bid, Map<String, Object> params) {
            this.type = type;
            this.bid = bid;
            this.params = params;
        }

        public EventBuilder bindPage(Object page, String cid) {
            this.pageInfoKey = AppUtil.generatePageInfoKey(page);
            this.cid = cid;
            return this;
        }

        public EventBuilder bindCid(String cid) {
            this.cid = cid;
            return this;
        }

        public void send() {
            Statistics.record("group", type, pageInfoKey, bid, params, cid);
        }
    }
}
