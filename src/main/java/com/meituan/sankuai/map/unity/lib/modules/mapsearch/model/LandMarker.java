/*
 * Holds one landmark from a landmark search (id, name, position text and city) as read-only
 * strings.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

/**
 * 地标检索结果中的一个地标
 */
public class LandMarker extends BaseModel {
    private String id;
    private String name;
    /**
     * Kept as the answer's text; callers parse it themselves.
     */
    private String location;
    private String city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }
}
