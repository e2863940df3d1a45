// Stands in for the web container's metrics reporter: keeps the timings reported, sends nothing.
package com.sankuai.titans;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    private final List<Object[]> timings = new ArrayList<>();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reportTiming(String key, Uri uri, long timeMillis) {
        timings.add(new Object[]{key, uri, timeMillis});
    }

    public synchronized List<Object[]> getTimings() {
        return new ArrayList<>(timings);
    }
}
