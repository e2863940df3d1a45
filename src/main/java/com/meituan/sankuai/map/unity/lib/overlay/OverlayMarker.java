package com.meituan.sankuai.map.unity.lib.overlay;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

/**
 * A marker drawn on the map with the pixel size of its icon, so that collision labels can keep
 * clear of it. The marker's own anchor is used unless one is set here.
 */
public class OverlayMarker {
    private final Marker marker;
    private final String id;
    private int width;
    private int height;
    private float scale = 1.0f;
    private float anchorX = Float.NaN;
    private float anchorY = Float.NaN;
    private String title;

    public OverlayMarker(Marker marker) {
        this.marker = marker;
        this.id = marker != null ? marker.getId() : null;
    }

    protected OverlayMarker(String id) {
        this.marker = null;
        this.id = id;
    }

    public Marker getMarker() {
        return marker;
    }

    public String getId() {
        return id;
    }

    /** The marker's position, or null when it only has an id. */
    public LatLng getPosition() {
        return marker != null ? marker.getPosition() : null;
    }

    public boolean isVisible() {
        return marker == null || (!marker.isRemoved() && marker.isVisible());
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAnchorX() {
        if (Float.isNaN(anchorX)) {
            return marker != null ? marker.getAnchorU() : 0.5f;
        }
        return anchorX;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public float getAnchorY() {
        if (Float.isNaN(anchorY)) {
            return marker != null ? marker.getAnchorV() : 1.0f;
        }
        return anchorY;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
