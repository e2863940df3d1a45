package com.meituan.sankuai.map.unity.lib.utils;

/**
 * CoordinateUtils under the route tabs' name.
 */
public final class LatLngUtils extends CoordinateUtils {

    private LatLngUtils() {
    }
}
