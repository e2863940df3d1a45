// Stand-in for the maker's statistics SDK entry point: records every event locally (no upload).
package com.meituan.android.common.statistics;

import com.meituan.android.common.statistics.channel.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every event and setting in static collections behind the class lock, so tests read back
 * what the code wrote through getEvents, getPageName, getValLab and getTags. Channels are cached
 * by name. Tags merge per channel and tag name joined by a slash, so a later update overwrites
 * only the keys it gives. Each event copies its params when recorded, so later changes to the
 * caller's map don't show.
 */
public final class Statistics {

    /** One recorded event: type is "click", "view", "pv", "pd" or "logClick". */
    public static final class Event {
        public final String channel;
        public final String type;
        public final String pageInfoKey;
        public final String bid;
        public final Map<String, Object> params;
        public final String cid;

        Event(String channel, String type, String pageInfoKey, String bid, Map<String, Object> params, String cid) {
            this.channel = channel;
            this.type = type;
            this.pageInfoKey = pageInfoKey;
            this.bid = bid;
            this.params = params == null ? null : new HashMap<>(params);
            this.cid = cid;
        }
    }

    private static final Map<String, Channel> CHANNELS = new HashMap<>();
    private static final List<Event> EVENTS = new ArrayList<>();
    private static final Map<String, String> DEFAULT_CHANNELS = new HashMap<>();
    private static final Map<String, String> PAGE_NAMES = new HashMap<>();
    private static final Map<String, Map<String, Object>> VAL_LABS = new HashMap<>();
    private static final List<String> NO_AUTO_PV = new ArrayList<>();
    private static final List<String> NO_PAGE_IDENTIFY = new ArrayList<>();

    private Statistics() {
    }

    public static synchronized Channel getChannel(String name) {
        Channel channel = CHANNELS.get(name);
        if (channel == null) {
            channel = new Channel(name);
            CHANNELS.put(name, channel);
        }
        return channel;
    }

    public static synchronized void record(String channel, String type, String pageInfoKey, String bid, Map<String, Object> params, String cid) {
        EVENTS.add(new Event(channel, type, pageInfoKey, bid, params, cid));
    }

    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(EVENTS));
    }

    public static synchronized void clearEvents() {
        EVENTS.clear();
    }

    public static synchronized void setDefaultChannelName(String pageInfoKey, String channelName) {
        DEFAULT_CHANNELS.put(pageInfoKey, channelName);
    }

    public static synchronized String getDefaultChannelName(String pageInfoKey) {
        return DEFAULT_CHANNELS.get(pageInfoKey);
    }

    public static synchronized void resetPageName(String pageInfoKey, String pageName) {
        PAGE_NAMES.put(pageInfoKey, pageName);
    }

    public static synchronized String getPageName(String pageInfoKey) {
        return PAGE_NAMES.get(pageInfoKey);
    }

    public static synchronized void setValLab(String pageInfoKey, Map<String, Object> valLab) {
        VAL_LABS.put(pageInfoKey, valLab == null ? null : new HashMap<>(valLab));
    }

    public static synchronized Map<String, Object> getValLab(String pageInfoKey) {
        return VAL_LABS.get(pageInfoKey);
    }

    public static synchronized void disableAutoPV(String pageInfoKey) {
        NO_AUTO_PV.add(pageInfoKey);
    }

    public static synchronized void disablePageIdentify(String pageInfoKey) {
        NO_PAGE_IDENTIFY.add(pageInfoKey);
    }

    public static void logClick(String bid, Map<String, Object> params) {
        record(null, "logClick", null, bid, params, null);
    }

    private static final List<String> NO_AUTO_PD = new ArrayList<>();
    private static final Map<String, Map<String, Object>> TAGS = new HashMap<>();

    /** The channel of the default name. */
    public static Channel getChannel() {
        return getChannel("default");
    }

    public static synchronized void disableAutoPD(String pageInfoKey) {
        NO_AUTO_PD.add(pageInfoKey);
    }

    public static synchronized void updateTag(String channel, String tag, Map<String, Object> values) {
        Map<String, Object> kept = TAGS.get(channel + "/" + tag);
        if (kept == null) {
            kept = new HashMap<>();
            TAGS.put(channel + "/" + tag, kept);
        }
        if (values != null) {
            kept.putAll(values);
        }
    }

    public static synchronized Map<String, Object> getTags(String channel, String tag) {
        Map<String, Object> kept = TAGS.get(channel + "/" + tag);
        return kept == null ? null : new HashMap<>(kept);
    }
}
