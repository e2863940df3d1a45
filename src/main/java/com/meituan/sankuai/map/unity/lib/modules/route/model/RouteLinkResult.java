package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * The route card links of a transit answer; the transit tab uses the first.
 */
@Keep
public class RouteLinkResult {
    private RouteLink[] links;

    public RouteLink[] getLinks() {
        return links;
    }
}
