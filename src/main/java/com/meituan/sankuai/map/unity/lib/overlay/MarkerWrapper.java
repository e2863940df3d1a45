package com.meituan.sankuai.map.unity.lib.overlay;

/**
 * A marker known only by its id (the route view model owns the map objects), with the pixel size
 * of its icon. Its position comes from the collision manager's map callback.
 */
public class MarkerWrapper extends OverlayMarker {
    public MarkerWrapper(String id) {
        super(id);
    }
}
