// Stand-in for the platform's click tracker OutsideTouchListener: builds a click event and records it in the
// statistics stand-in when sent.
package com.meituan.android.base.util;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public final class OutsideTouchListener {
    private final String bid;
    private final Map<String, Object> params;

    private OutsideTouchListener(String bid, Map<String, Object> params) {
        this.bid = bid;
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
    }

    public static OutsideTouchListener build(String bid, Map<String, Object> params) {
        return new OutsideTouchListener(bid, params);
    }

    public OutsideTouchListener label(String label) {
        params.put("label", label);
        return this;
    }

    public void send() {
        Statistics.record("group", "click", null, bid, params, null);
    }
}
