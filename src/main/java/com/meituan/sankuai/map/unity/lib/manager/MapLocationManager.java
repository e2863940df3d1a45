/*
 * Returns the best available last location without starting a location request: the LocationHelper
 * cache when set, otherwise the newer of the system GPS and network last-known readings, which is
 * then offered to that cache.
 */
package com.meituan.sankuai.map.unity.lib.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.singleton.ContextSingleton;

/**
 * 最近一次定位：先用 LocationHelper 缓存的定位，没有时取系统 GPS/网络最近一次定位中较新的一个(并缓存)
 */
public final class MapLocationManager {

    private MapLocationManager() {
    }

    /**
     * token 是隐私合规的业务标识，只随调用带入；无权限或没有定位时为 null
     */
    public static Location getLastLocation(String token) {
        // A non-null cached value is returned as is; the cache only ever holds locations that
        // passed LocationHelper.isValidLocation.
        Location cached = LocationHelper.getCachedLocation();
        if (cached != null) {
            return cached;
        }
        Context context = ContextSingleton.getContext();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有定位权限或没有这个定位源
            }
        }
        // A reading that fails validation is still returned, just not cached.
        LocationHelper.cache(newest);
        return newest;
    }
}
