package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

import android.content.Context;

/**
 * The transit plan list of the transit tab: TransitRouteAdapter under the name the tab fragment uses.
 */
public class RouteTabAdapter extends TransitRouteAdapter {
    public RouteTabAdapter(Context context, String pageInfoKey, String mapSource) {
        super(context, pageInfoKey, mapSource);
    }
}
