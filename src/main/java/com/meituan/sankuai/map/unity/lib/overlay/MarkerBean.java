package com.meituan.sankuai.map.unity.lib.overlay;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

/**
 * Tag object of a route marker: its kind, its index among markers of that kind, the data it shows
 * and the icon and z-index it has when not selected.
 */
public class MarkerBean {
    private int type;
    private int index;
    private Object object;
    private BitmapDescriptor normalBitmapDescriptor;
    private float normalZIndex;

    public MarkerBean(int type, int index, Object object) {
        this.type = type;
        this.index = index;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public Object getObject() {
        return object;
    }

    public BitmapDescriptor getNormalBitmapDescriptor() {
        return normalBitmapDescriptor;
    }

    public void setNormalBitmapDescriptor(BitmapDescriptor normalBitmapDescriptor) {
        this.normalBitmapDescriptor = normalBitmapDescriptor;
    }

    public float getNormalZIndex() {
        return normalZIndex;
    }

    public void setNormalZIndex(float normalZIndex) {
        this.normalZIndex = normalZIndex;
    }
}
