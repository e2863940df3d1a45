package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide values the route pages hand to each other by key (line points, the transit route,
 * bus ETA, the end's front image, the bike-tab flag).
 */
public class RouteDataStore {

    private static final RouteDataStore INSTANCE = new RouteDataStore();

    private final Map<String, Object> values = new HashMap<>();

    private RouteDataStore() {
    }

    public static RouteDataStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }
}
