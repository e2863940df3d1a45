package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

/**
 * The name the route fragment and tab view use for the route store: the pages that read these
 * values (the point selector, the tab views) read them from RouteDataStore, so both are one store.
 */
public final class RouteSettingsStore {

    private RouteSettingsStore() {
    }

    public static RouteDataStore getInstance() {
        return RouteDataStore.getInstance();
    }
}
