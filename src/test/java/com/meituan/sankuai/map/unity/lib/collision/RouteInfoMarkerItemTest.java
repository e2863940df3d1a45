/*
 * Checks which route traffic facilities qualify as collision items and how big an icon area they
 * keep clear. The static checks on RouteInfoMarkerItem, PriorityManager and RouteInfoItem are fed
 * TrafficInfo values built by info. A PriorityManager is built from a facility type's icon size
 * and resource, and its anchor size is compared with the drawable's intrinsic size. A
 * RouteInfoItem for an unknown type reports an empty area.
 */
package com.meituan.sankuai.map.unity.lib.collision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which traffic facilities of a route become collision items, and the icon area they keep clear.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteInfoMarkerItemTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a facility from its type and a "lng,lat" location string.
     */
    private static TrafficInfo info(int type, String lnglat) {
        TrafficInfo info = new TrafficInfo();
        info.setType(type);
        info.setLnglat(lnglat);
        return info;
    }

    @Test
    public void onlyPlacedFacilitiesWithAnIconCountAndKeepTheirIconClear() {
        assertTrue(RouteInfoMarkerItem.isValid(info(RouteInfoMarkerItem.TYPE_OVERPASS, "116.40,39.90")));
        assertTrue(PriorityManager.isRouteInfoMarker(info(RouteInfoMarkerItem.TYPE_CROSSING, "116.40,39.90")));
        // Type 9 is not accepted as a facility type.
        assertFalse(RouteInfoItem.isValidTrafficInfo(info(9, "116.40,39.90")));
        // A known type with an empty location is not showable.
        assertFalse(RouteInfoMarkerItem.isShowable(info(RouteInfoMarkerItem.TYPE_CROSSING, "")));
        assertFalse(RouteInfoMarkerItem.isValid(null));

        int type = RouteInfoMarkerItem.TYPE_UNDERPASS;
        // PriorityManager is usable as a RouteInfoMarkerItem, and it is built from the icon size
        // and drawable resource chosen for the type.
        RouteInfoMarkerItem item = new PriorityManager(new LatLng(39.90, 116.40),
                PriorityManager.getIconSize(context, type), PriorityManager.getTypeIconRes(type));
        Drawable icon = context.getResources().getDrawable(R.drawable.unity_route_info_underpass);
        // The area kept clear is the icon drawable's intrinsic width and height.
        assertArrayEquals(new int[]{icon.getIntrinsicWidth(), icon.getIntrinsicHeight()}, item.getAnchorSize(context));
        assertEquals(R.drawable.unity_route_info_underpass, item.getIconRes());
        // For the rejected type 9 the item reports an area of 0 by 0.
        assertArrayEquals(new int[]{0, 0}, new RouteInfoItem(new LatLng(0, 0), RouteInfoItem.getIcon(context, 9), 0)
                .getAnchorSize(context));
    }
}
