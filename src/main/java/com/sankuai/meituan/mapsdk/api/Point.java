package com.sankuai.meituan.mapsdk.api;

/**
 * A point on the Mercator plane of SphericalMercatorProjection: x grows eastward and y southward,
 * both from 0 to the projection's worldWidth.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
