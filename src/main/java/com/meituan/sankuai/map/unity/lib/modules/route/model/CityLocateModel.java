package com.meituan.sankuai.map.unity.lib.modules.route.model;

/**
 * The city a position ("lat,lng" string) lies in, as the city lookup answers it.
 */
public class CityLocateModel {
    private String latLng;
    private int cityId;
    private String cityName;

    public CityLocateModel() {
    }

    public CityLocateModel(String latLng, int cityId, String cityName) {
        this.latLng = latLng;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
