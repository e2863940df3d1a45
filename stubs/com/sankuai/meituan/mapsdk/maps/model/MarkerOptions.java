// Stand-in for the map SDK's MarkerOptions value type.
package com.sankuai.meituan.mapsdk.maps.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;
    private boolean visible = true;
    private boolean infoWindowEnable = true;
    private boolean clickable = true;
    private int level;
    private boolean useSharedLayer;
    private Object tag;
    private int infoWindowOffsetY;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public MarkerOptions level(int level) {
        this.level = level;
        return this;
    }

    public MarkerOptions useSharedLayer(boolean useSharedLayer) {
        this.useSharedLayer = useSharedLayer;
        return this;
    }

    public MarkerOptions setInfoWindowOffsetY(int offsetY) {
        this.infoWindowOffsetY = offsetY;
        return this;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public MarkerOptions tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getLevel() {
        return level;
    }

    public Object getTag() {
        return tag;
    }
}
