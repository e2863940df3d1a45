// Stand-in for the map SDK's EmergeAnimation: a line growing out from a start point.
package com.sankuai.meituan.mapsdk.maps.model.animation;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class EmergeAnimation extends Animation {
    private final LatLng start;

    public EmergeAnimation(LatLng start) {
        this.start = start;
    }

    public LatLng getStart() {
        return start;
    }
}
