package com.meituan.sankuai.map.unity.lib.overlay;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

/**
 * A marker known by its id (the route view model owns the map objects) or drawn by the page, with
 * the pixel size of its icon. A marker known only by id gets its position from the collision
 * manager's map callback.
 */
public class MarkerWrapper extends OverlayMarker {
    public MarkerWrapper(String id) {
        super(id);
    }

    public MarkerWrapper(Marker marker) {
        super(marker);
    }
}
