/*
 * Builds and writes the mall's manual statistics events. A factory method fixes the event type,
 * bid, cid and page key; put collects parameters; send picks the statistics call that matches the
 * type.
 */
package com.sankuai.meituan.mtmall.platform.base.judas;

import android.content.Context;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Manual statistics events of the mall (channel shangou_ol_sp_group): a click, view or custom event is built with
 * put and written with send.
 */
public class MTMJudasManualManager {

    public static final String CHANNEL = "shangou_ol_sp_group";

    /**
     * The key that identifies the page of the given object; click and view events derive it from
     * their context.
     */
    public static String getPageInfoKey(Object page) {
        return AppUtil.generatePageInfoKey(page);
    }

    public static Event clickEvent(String bid, String cid, Context context) {
        return new Event("click", bid, cid, getPageInfoKey(context));
    }

    public static Event viewEvent(String bid, String cid, Context context) {
        return new Event("view", bid, cid, getPageInfoKey(context));
    }

    /**
     * Takes the page key directly, so a caller with no Context can still report.
     */
    public static Event customEvent(String bid, String cid, String pageInfoKey) {
        return new Event("custom", bid, cid, pageInfoKey);
    }

    public static class Event {
        private final String type;
        private final String bid;
        private final String cid;
        private final String pageInfoKey;
        /**
         * A repeated put of one key keeps only the last value; null values are kept.
         */
        private final Map<String, Object> params = new HashMap<>();

        Event(String type, String bid, String cid, String pageInfoKey) {
            this.type = type;
            this.bid = bid;
            this.cid = cid;
            this.pageInfoKey = pageInfoKey;
        }

        public Event put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * The params are not cleared, so a second send writes the same event again. Any type other
         * than click or view, which here means custom, goes through Statistics.record with the
         * type string.
         */
        public void send() {
            if ("click".equals(type)) {
                Statistics.getChannel(CHANNEL).writeModelClick(pageInfoKey, bid, params, cid);
            } else if ("view".equals(type)) {
                Statistics.getChannel(CHANNEL).writeModelView(pageInfoKey, bid, params, cid);
            } else {
                Statistics.record(CHANNEL, type, pageInfoKey, bid, params, cid);
            }
        }
    }
}
