/*
 * Converts between screen pixels and map coordinates using the map's projection and current zoom
 * level. Every method tolerates a null map, returning the input coordinate or 0 instead of
 * failing.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

/**
 * 地图视图上的换算
 */
public class MapViewUtils {

    protected MapViewUtils() {
    }

    /**
     * 让 latLng 显示在屏幕中心上方 offsetPixels 像素处时的地图中心；地图或投影为空时原样返回
     */
    public static LatLng offsetLatLng(MTMap map, LatLng latLng, int offsetPixels) {
        if (map == null || latLng == null) {
            return latLng;
        }
        Projection projection = map.getProjection();
        Point point = projection == null ? null : projection.toScreenLocation(latLng);
        if (point == null) {
            return latLng;
        }
        // Screen y grows downward, so the coordinate offsetPixels below latLng becomes the centre,
        // which leaves latLng that far above it; e.g. latLng at screen (300, 500) with offset 100
        // yields the coordinate at (300, 600).
        LatLng center = projection.fromScreenLocation(new Point(point.x, point.y + offsetPixels));
        return center == null ? latLng : center;
    }

    /**
     * 当前缩放级别下 pixels 像素宽对应的经度跨度
     */
    public static double widthToMapUnit(MTMap map, int pixels) {
        return map == null ? 0 : PixelUtils.pixelToLongitudeSpan(map.getZoomLevel(), pixels);
    }

    public static double heightToMapUnit(MTMap map, int pixels) {
        return map == null ? 0 : PixelUtils.pixelToLatitudeSpan(map.getZoomLevel(), pixels);
    }
}
