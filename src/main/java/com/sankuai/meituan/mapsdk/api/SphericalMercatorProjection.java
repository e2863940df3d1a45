/*
 * Converts between latitude/longitude and planar coordinates on a square Mercator world whose side
 * is worldWidth; toPoint and toLatLng invert each other, and both return null for null input.
 */
package com.sankuai.meituan.mapsdk.api;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class SphericalMercatorProjection {
    public final double worldWidth;

    /**
     * 墨卡托投影变换
     *
     * @param worldWidth 墨卡托投影后的地图边长（为正方形的边长）
     */
    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    /**
     * mercator基数上一个点对应经纬度上的一个点
     *
     * @param point mercator基数上的一个点
     * @return 经纬度上的对应的点
     */
    public LatLng toLatLng(Point point) {
        if (point == null) {
            return null;
        }
        // Longitude is linear in x, so x = 0 is -180 degrees and x = worldWidth is +180 degrees.
        double x = point.x / worldWidth - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / worldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);
        return new LatLng(lat, lng);
    }

    /**
     * 经纬度上一个点对应meractor基数上的一个点
     *
     * @param latLng 经纬度上的一个点
     * @return mercator基数上的对应的点
     */
    public Point toPoint(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = latLng.longitude / 360 + 0.5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // Latitude 0 gives y = 0.5, the vertical middle, and northern latitudes move y toward 0.
        // With worldWidth 256, LatLng(0, 90) maps to x = 0.75 × 256 = 192 and y = 128.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / (-2 * Math.PI) + 0.5;

        return new Point(x * worldWidth, y * worldWidth);
    }
}
