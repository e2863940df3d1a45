/*
 * Plain holder pairing a name with its segment geometry as a GeoJson; GeoDetailResult keeps a list
 * of these as its domains.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class GeoDetailInfoModel extends BaseModel {
    private String name;
    private GeoJson segments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GeoJson getSegments() {
        return segments;
    }

    public void setSegments(GeoJson segments) {
        this.segments = segments;
    }
}
