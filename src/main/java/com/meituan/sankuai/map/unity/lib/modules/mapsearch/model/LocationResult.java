package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * Result counts of a map search by place.
 */
@Keep
public class LocationResult {
    /**
     * The "lng,lat" the count was asked for (set by the caller, not part of the answer).
     */
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
