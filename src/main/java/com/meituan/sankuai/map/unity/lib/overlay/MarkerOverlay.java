package com.meituan.sankuai.map.unity.lib.overlay;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

/**
 * A drawn marker and its icon size, kept by the route screens for collision detection.
 */
public class MarkerOverlay extends OverlayMarker {
    public MarkerOverlay(Marker marker) {
        super(marker);
    }
}
