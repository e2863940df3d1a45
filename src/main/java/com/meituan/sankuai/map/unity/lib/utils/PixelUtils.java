/*
 * Converts a pixel count at a map zoom level into a span in degrees, assuming 256-pixel tiles.
 */
package com.meituan.sankuai.map.unity.lib.utils;

/**
 * 屏幕像素与经纬度跨度换算(墨卡托，256 像素瓦片，按赤道附近的比例)
 */
public final class PixelUtils {

    private static final double TILE_SIZE = 256;

    private PixelUtils() {
    }

    /**
     * zoom 级别下 pixels 个像素对应的经度跨度(度)
     */
    public static double pixelToLongitudeSpan(float zoom, int pixels) {
        // The world is 360 degrees wide and 256 × 2^zoom pixels across, so at zoom 1 a span of 256
        // pixels gives 180 degrees.
        return pixels * 360.0 / (TILE_SIZE * Math.pow(2, zoom));
    }

    public static double pixelToLatitudeSpan(float zoom, int pixels) {
        return pixelToLongitudeSpan(zoom, pixels);
    }
}
