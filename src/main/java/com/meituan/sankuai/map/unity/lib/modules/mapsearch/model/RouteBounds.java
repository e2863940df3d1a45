package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

/**
 * The lat/lng box of MapSearchBounds under the name the route screens give it.
 */
public class RouteBounds extends MapSearchBounds {
    public RouteBounds(double left, double right, double bottom, double top) {
        super(left, right, bottom, top);
    }
}
