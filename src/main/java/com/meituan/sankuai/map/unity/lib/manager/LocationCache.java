package com.meituan.sankuai.map.unity.lib.manager;

import android.location.Location;

/**
 * LocationHelper's cached location under the route page's name.
 */
public final class LocationCache {

    private LocationCache() {
    }

    public static Location getLocation() {
        return LocationHelper.getCachedLocation();
    }
}
