/*
 * Singleton whose two methods pass a list of transit plans to TransitLineUtils.Companion. One
 * builds the real-time bus request key; the other decides whether to query other travel modes
 * instead.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import com.meituan.sankuai.map.unity.lib.models.route.Transit;

import java.util.List;

/**
 * TransitLineUtils' route key under the transit tab's name.
 */
public final class RouteKeyUtils {

    public static final RouteKeyUtils INSTANCE = new RouteKeyUtils();

    private RouteKeyUtils() {
    }

    public String getTransitKey(List<Transit> transits) {
        return TransitLineUtils.Companion.buildRouteKey(transits);
    }

    public boolean needRouteLink(List<Transit> transits) {
        return TransitLineUtils.Companion.needCrossRoute(transits);
    }
}
