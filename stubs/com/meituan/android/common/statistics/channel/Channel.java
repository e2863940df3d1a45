// Stand-in for the statistics SDK's channel: each write is recorded in Statistics' local event list.
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

/**
 * Each write records one event under this channel's name with a fixed type: click, view, pv, pd or
 * sc.
 */
public class Channel {
    private final String name;

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        Statistics.record(name, "click", pageInfoKey, bid, params, cid);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        Statistics.record(name, "view", pageInfoKey, bid, params, cid);
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> params) {
        Statistics.record(name, "pv", pageInfoKey, null, params, cid);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> params) {
        Statistics.record(name, "pd", pageInfoKey, null, params, cid);
    }

    public void writeSystemCheck(String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        Statistics.record(name, "sc", pageInfoKey, bid, params, cid);
    }

    /** Tags are kept per tag name and given back by Statistics.getTags. */
    public void updateTag(String tag, Map<String, Object> values) {
        Statistics.updateTag(name, tag, values);
    }
}
