package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.models.poi.POI;

/**
 * A usual address of the user (home, company or a common place) as the address service sends it.
 */
@Keep
public class Address {
    private String name;
    private String address;
    private String poiId;
    private String poiType;
    private String location;
    private String source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    /**
     * "longitude,latitude".
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Where the address came from, e.g. "filled" when the user set it on this device.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The place as a POI for search and route pages.
     */
    public POI toPoi() {
        POI poi = new POI();
        poi.setName(name);
        poi.setAddress(address);
        poi.setPoiId(poiId);
        poi.setPoiType(poiType);
        poi.setLocation(location);
        return poi;
    }
}
