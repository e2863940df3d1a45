package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;

/**
 * One leg of a transit plan: mode 0 walks (walkingRoute), mode 1 rides (transitRoute). expand is
 * whether the leg's stop list is shown open.
 */
@Keep
public class TransitSegment {
    private int mode;
    private TransitRouteSegment transitRoute;
    private RidingRoute walkingRoute;
    public transient boolean expand;

    public int getMode() {
        return mode;
    }

    public TransitRouteSegment getTransitRoute() {
        return transitRoute;
    }

    public RidingRoute getWalkingRoute() {
        return walkingRoute;
    }
}
