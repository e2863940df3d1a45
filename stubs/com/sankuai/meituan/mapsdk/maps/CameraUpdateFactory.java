// Stand-in for the map SDK's CameraUpdateFactory: camera moves by target, zoom, bounds and pixel scroll.
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.api.Point;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(MTMap map, CameraPosition current) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(MTMap map, CameraPosition current) {
                return CameraPosition.builder(current).target(target).build();
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(MTMap map, CameraPosition current) {
                return CameraPosition.builder(current).target(target).zoom(zoom).build();
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(MTMap map, CameraPosition current) {
                return CameraPosition.builder(current).zoom(zoom).build();
            }
        });
    }

    /** Moves the camera target by the given pixels on screen. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(MTMap map, CameraPosition current) {
                Projection projection = map.getProjection();
                android.graphics.Point center = projection.toScreenLocation(current.target);
                LatLng target = projection.fromScreenLocation(
                        new android.graphics.Point(Math.round(center.x + xPixel), Math.round(center.y + yPixel)));
                return CameraPosition.builder(current).target(target).build();
            }
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /**
     * Fits the bounds into the map less the paddings: the largest zoom at which they fit, and the
     * bounds' centre in the middle of the padded area.
     */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
                                                   final int paddingTop, final int paddingBottom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(MTMap map, CameraPosition current) {
                if (bounds == null) {
                    return current;
                }
                Point sw = Projection.world(0).toPoint(bounds.southwest);
                Point ne = Projection.world(0).toPoint(bounds.northeast);
                double midX = (sw.x + ne.x) / 2;
                double midY = (sw.y + ne.y) / 2;
                int width = map.getWidth();
                int height = map.getHeight();
                if (width <= 0 || height <= 0) {
                    return CameraPosition.builder(current).target(Projection.world(0).toLatLng(new Point(midX, midY))).build();
                }
                double spanX = Math.abs(ne.x - sw.x);
                double spanY = Math.abs(sw.y - ne.y);
                double roomX = Math.max(1, width - paddingLeft - paddingRight);
                double roomY = Math.max(1, height - paddingTop - paddingBottom);
                double scale = Math.min(spanX > 0 ? roomX / spanX : Double.MAX_VALUE, spanY > 0 ? roomY / spanY : Double.MAX_VALUE);
                float zoom = scale == Double.MAX_VALUE ? map.getMaxZoomLevel() : (float) (Math.log(scale) / Math.log(2));
                zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
                double s = Math.pow(2, zoom);
                // The bounds' centre goes to the middle of the padded area; the target sits at the
                // map's camera centre.
                double areaX = paddingLeft + roomX / 2;
                double areaY = paddingTop + roomY / 2;
                android.graphics.PointF center = map.getCameraCenter();
                double targetX = midX + (center.x - areaX) / s;
                double targetY = midY + (center.y - areaY) / s;
                LatLng target = Projection.world(0).toLatLng(new Point(targetX, targetY));
                return CameraPosition.builder(current).target(target).zoom(zoom).build();
            }
        });
    }
}
