package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

/**
 * A lat/lng box (west, east, south and north edges) that collision labels keep clear of.
 */
public class MapSearchBounds {
    private final double left;
    private final double right;
    private final double bottom;
    private final double top;

    public MapSearchBounds(double left, double right, double bottom, double top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    public double getBottom() {
        return bottom;
    }

    public double getTop() {
        return top;
    }
}
