package com.meituan.sankuai.map.unity.lib.manager;

import com.meituan.sankuai.map.unity.lib.statistics.MapSessionTracker;

/**
 * MapSessionTracker under the route page's name: reset ends the map session whatever is still open.
 */
public final class MapSessionManager {

    private static final MapSessionManager INSTANCE = new MapSessionManager();

    private MapSessionManager() {
    }

    public static MapSessionManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        MapSessionTracker.clear();
    }
}
