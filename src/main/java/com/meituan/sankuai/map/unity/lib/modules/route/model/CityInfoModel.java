package com.meituan.sankuai.map.unity.lib.modules.route.model;

/**
 * The city a position lies in: CityLocateModel under the name the route page's observers use.
 * The city lookup of RouteViewModel gives these.
 */
public class CityInfoModel extends CityLocateModel {
    public CityInfoModel() {
    }

    public CityInfoModel(String latLng, int cityId, String cityName) {
        super(latLng, cityId, cityName);
    }
}
