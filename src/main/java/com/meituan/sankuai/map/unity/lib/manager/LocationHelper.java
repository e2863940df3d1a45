/*
 * Holds a process-wide last valid location and supplies a Loader that reads the system's last
 * known locations. The loader loads whenever it is started, picks the newer of the GPS and network
 * readings, stores it through cache, then delivers it. cache ignores invalid readings, so a null
 * or (0,0) result never clears the stored location. getLocation, isValid and createLocationLoader
 * just forward to their counterparts.
 */
package com.meituan.sankuai.map.unity.lib.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.Loader;

/**
 * 定位：由系统 LocationManager 取最近一次定位，交给注册的 Loader 监听者，并缓存最后一次有效定位
 */
public final class LocationHelper {

    /**
     * Written only through cache; volatile so a write made on one thread is seen by readers on
     * others.
     */
    private static volatile Location sCachedLocation;

    private LocationHelper() {
    }

    /**
     * 最后一次有效定位，没有时为 null
     */
    public static Location getCachedLocation() {
        return sCachedLocation;
    }

    public static Location getLocation() {
        return getCachedLocation();
    }

    /**
     * 非空、经纬度在合法范围内且不同时为 0
     */
    public static boolean isValidLocation(Location location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Exactly (0,0) counts as no location; for example lat 0 with lng 12.5 still passes.
        if (lat == 0 && lng == 0) {
            return false;
        }
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }

    public static boolean isValid(Location location) {
        return isValidLocation(location);
    }

    public static Loader<Location> createLoader(Context context) {
        return new SystemLocationLoader(context);
    }

    public static Loader<Location> createLocationLoader(Context context) {
        return createLoader(context);
    }

    static void cache(Location location) {
        if (isValidLocation(location)) {
            sCachedLocation = location;
        }
    }

    /**
     * 开始加载时读取 GPS/网络的最近一次定位(取较新的一个)并交付；无权限或无定位时交付 null
     */
    static class SystemLocationLoader extends Loader<Location> {

        SystemLocationLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // The loader keeps no earlier result, so every start queries the providers again.
            forceLoad();
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onForceLoad() {
            Location best = null;
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    try {
                        Location location = manager.getLastKnownLocation(provider);
                        // Strictly newer wins, so on equal timestamps the GPS reading, checked
                        // first, is kept.
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    } catch (SecurityException | IllegalArgumentException e) {
                        // no permission or no such provider
                    }
                }
            }
            cache(best);
            deliverResult(best);
        }
    }
}
