package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Result counts of a map search by place.
 */
@Keep
public class LocationResult {
    /**
     * The "lng,lat" the count was asked for (set by the caller, not part of the answer).
     */
    private String location;
    public int count;
    public List<FilterItem> secondLevelFilter;
    public List<HotFilter> hotFilter;
    public List<AdvancedArea> advancedAreas;
    public List<DetailFilter> detailFilter;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
