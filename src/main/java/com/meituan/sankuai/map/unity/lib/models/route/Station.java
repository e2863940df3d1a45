package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;

/**
 * A stop of a transit line: its name, entrance, "lng,lat" location and type; up is whether the
 * line runs in its up direction here.
 */
@Keep
public class Station {
    private String name;
    private String entranceName;
    private String location;
    private int type;
    private boolean up;

    public String getName() {
        return name;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public String getLocation() {
        return location;
    }

    public int getType() {
        return type;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
