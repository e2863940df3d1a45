// Stand-in for the waimai statistics (Judas) manual event builder: collects the click event's bid, cid and
// values; send() keeps it in the list of sent events (nothing leaves the device).
package com.sankuai.waimai.log.judas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JudasManualManager {
    private static final List<Event> SENT = Collections.synchronizedList(new ArrayList<Event>());

    private JudasManualManager() {
    }

    public static Event click(String bid) {
        return new Event("click", bid);
    }

    public static List<Event> getSentEvents() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static final class Event {
        public final String type;
        public final String bid;
        public String cid;
        public final Map<String, Object> values = new HashMap<>();

        Event(String type, String bid) {
            this.type = type;
            this.bid = bid;
        }

        public Event setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Event put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Event putAll(Map<String, ?> map) {
            if (map != null) {
                values.putAll(map);
            }
            return this;
        }

        public void send() {
            SENT.add(this);
        }
    }
}
