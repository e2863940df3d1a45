/*
 * Subclass of LineColorUtils whose getGeoHash returns getSubwayLineParams for a transit route.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;

/**
 * LineColorUtils under the transit tab's name.
 */
public final class SubwayColorUtils extends LineColorUtils {

    private SubwayColorUtils() {
    }

    public static String getGeoHash(TransitRoute route) {
        return getSubwayLineParams(route);
    }
}
