/*
 * Adds no behaviour of its own: its constructor and static helpers forward to RouteInfoMarkerItem.
 */
package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * RouteInfoMarkerItem under the name the walking and riding route pages use.
 */
public class PriorityManager extends RouteInfoMarkerItem {

    public PriorityManager(LatLng position, String iconSize, int iconRes) {
        super(position, iconSize, iconRes);
    }

    public static boolean isRouteInfoMarker(TrafficInfo info) {
        return isValid(info);
    }

    /**
     * Both this and getIconSize return the icon's "width,height" size string from getIcon, or ""
     * when the type has no icon.
     */
    public static String getTypeIcon(Context context, int type) {
        return getIcon(context, type);
    }

    public static String getIconSize(Context context, int type) {
        return getIcon(context, type);
    }

    public static int getTypeIconRes(int type) {
        return getIconResId(type);
    }
}
