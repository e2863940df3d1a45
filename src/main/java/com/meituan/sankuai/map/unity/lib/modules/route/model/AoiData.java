package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;

import java.util.List;

/**
 * The area of interest around a point: its outline for the map and the car parks inside it.
 */
@Keep
public class AoiData {
    private DynamicMapGeoJson dynamicMap;
    private List<CarParkDetail> carParkDetails;

    public DynamicMapGeoJson getDynamicMap() {
        return dynamicMap;
    }

    public List<CarParkDetail> getCarParkDetails() {
        return carParkDetails;
    }
}
