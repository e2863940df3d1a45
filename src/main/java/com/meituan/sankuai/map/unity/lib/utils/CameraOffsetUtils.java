package com.meituan.sankuai.map.unity.lib.utils;

/**
 * MapViewUtils under the route pages' name.
 */
public final class CameraOffsetUtils extends MapViewUtils {

    private CameraOffsetUtils() {
    }
}
