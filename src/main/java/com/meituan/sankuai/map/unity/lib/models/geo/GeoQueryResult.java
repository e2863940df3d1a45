/*
 * Top-level geo query result whose only content is a GeoQueryGeoModel holding the located
 * LandMarker list.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class GeoQueryResult extends BaseModel {
    GeoQueryGeoModel geo;

    public GeoQueryGeoModel getGeo() {
        return geo;
    }

    public void setGeo(GeoQueryGeoModel geo) {
        this.geo = geo;
    }
}
