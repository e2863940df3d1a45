// Stands in for the neo hybrid container's reporter: keeps the events and exceptions reported (sends nothing).
package com.meituan.android.neohybrid.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NeoReportLogger {
    private static final List<Object[]> EVENTS = new ArrayList<>();
    private static final List<Object[]> EXCEPTIONS = new ArrayList<>();

    public static synchronized void logEvent(Object neoCompat, String bid, Map<String, Object> params) {
        EVENTS.add(new Object[]{bid, params});
    }

    public static synchronized void logException(Throwable e, String tag, Map<String, Object> params) {
        EXCEPTIONS.add(new Object[]{tag, e});
    }

    public static synchronized List<Object[]> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized List<Object[]> getExceptions() {
        return new ArrayList<>(EXCEPTIONS);
    }
}
