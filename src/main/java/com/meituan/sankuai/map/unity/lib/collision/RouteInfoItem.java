/*
 * Only forwards its constructor and a validity check to RouteInfoMarkerItem.
 */
package com.meituan.sankuai.map.unity.lib.collision;

import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * RouteInfoMarkerItem under the name the route map pages use.
 */
public class RouteInfoItem extends RouteInfoMarkerItem {

    public RouteInfoItem(LatLng position, String iconSize, int iconRes) {
        super(position, iconSize, iconRes);
    }

    /**
     * True for a non-null facility whose position contains a comma and whose type has an icon.
     */
    public static boolean isValidTrafficInfo(TrafficInfo info) {
        return isValid(info);
    }
}
