/*
 * Wraps the list of LandMarker locations from a geo query, which GeoQueryResult holds as its geo
 * field; the field is package-private, so same-package code can reach it directly.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.LandMarker;

import java.util.List;

public class GeoQueryGeoModel extends BaseModel {
    List<LandMarker> locations;

    public List<LandMarker> getLocations() {
        return locations;
    }

    public void setLocations(List<LandMarker> locations) {
        this.locations = locations;
    }
}
