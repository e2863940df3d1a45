// Stand-in for the platform's city controller (the object the singletons g and AppInfoHolder hand out):
// keeps the home-page (selected) city id and the located city id the app sets, -1 when unknown.
package com.meituan.android.singleton;

public class CityController {
    private long cityId = -1;
    private long locateCityId = -1;

    /** Home-page (selected) city id. */
    public long a() {
        return cityId;
    }

    /** Located city id. */
    public long b() {
        return locateCityId;
    }

    public long getCityId() {
        return cityId;
    }

    public long getLocateCityId() {
        return locateCityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setLocateCityId(long locateCityId) {
        this.locateCityId = locateCityId;
    }
}
