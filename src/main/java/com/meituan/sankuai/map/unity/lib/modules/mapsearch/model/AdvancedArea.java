package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * An area of the city for the area filter (district, business area, landmark), with its sub
 * areas; a landmark picked by search carries its position ("lng,lat") in location.
 */
@Keep
public class AdvancedArea extends BaseFilter<AdvancedArea> {
    public String location;

    public List<AdvancedArea> getSubAreas() {
        return subModels;
    }
}
