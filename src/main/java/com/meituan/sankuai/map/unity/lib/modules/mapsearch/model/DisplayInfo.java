package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * How a search result is shown: the template name and the card data of the geoItemA template.
 */
@Keep
public class DisplayInfo {
    private String displayTemplate;
    private GeoItem geoItemA;

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public GeoItem getGeoItemA() {
        return geoItemA;
    }
}
