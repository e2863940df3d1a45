package com.meituan.sankuai.map.unity.lib.modules.transit.model;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.cluster.core.ClusterItem;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A boarding or alighting station of a transit plan as the station clusters place it on the map:
 * its position and name, whether passengers get on there, and the line it belongs to with that
 * line's colour, plus the marker's z-index and anchor.
 */
public class StationClusterItem implements ClusterItem<StationClusterItem> {
    private final LatLng position;
    private final String name;
    private final boolean isUp;
    private final Context context;
    private String lineTitle;
    private String location;
    private int zIndex;
    private float anchorX;
    private float anchorY;
    private int color;

    public StationClusterItem(LatLng position, String name, boolean isUp, Context context) {
        this.position = position;
        this.name = name;
        this.isUp = isUp;
        this.context = context;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public StationClusterItem getItem() {
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean isUp() {
        return isUp;
    }

    public String getLineTitle() {
        return lineTitle;
    }

    public void setLineTitle(String lineTitle) {
        this.lineTitle = lineTitle;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
