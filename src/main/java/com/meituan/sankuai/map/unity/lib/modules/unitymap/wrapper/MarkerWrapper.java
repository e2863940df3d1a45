package com.meituan.sankuai.map.unity.lib.modules.unitymap.wrapper;

/**
 * A marker a route tab added to the shared map, by the id the map gave it, with the size of its
 * view and its anchor.
 */
public class MarkerWrapper {
    private final String id;
    private int width;
    private int height;
    private float anchorX;
    private float anchorY;

    public MarkerWrapper(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }
}
