// Stand-in for the map SDK's Projection: screen pixels to LatLng and back for the current camera, by SphericalMercatorProjection.
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Point;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.api.SphericalMercatorProjection;

public class Projection {
    /** World width in pixels at zoom 0. */
    public static final double TILE_SIZE = 256;

    private final SphericalMercatorProjection mercator;
    private final com.sankuai.meituan.mapsdk.api.Point centerWorld;
    private final PointF centerScreen;

    /**
     * @param camera       the camera whose target shows at centerScreen
     * @param centerScreen the screen pixel of the camera target
     */
    public Projection(CameraPosition camera, PointF centerScreen) {
        this.mercator = world(camera.zoom);
        this.centerWorld = mercator.toPoint(camera.target);
        this.centerScreen = centerScreen;
    }

    /** The Mercator plane at a zoom level, TILE_SIZE * 2^zoom pixels wide. */
    public static SphericalMercatorProjection world(float zoom) {
        return new SphericalMercatorProjection(TILE_SIZE * Math.pow(2, zoom));
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        com.sankuai.meituan.mapsdk.api.Point p = mercator.toPoint(latLng);
        return new Point((int) Math.round(p.x - centerWorld.x + centerScreen.x),
                (int) Math.round(p.y - centerWorld.y + centerScreen.y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        return mercator.toLatLng(new com.sankuai.meituan.mapsdk.api.Point(
                point.x - centerScreen.x + centerWorld.x, point.y - centerScreen.y + centerWorld.y));
    }
}
