/*
 * Keeps one process-wide copy of the latest location, city id and city name, which callers set and
 * read separately.
 */
package com.sankuai.meituan.mtmall.launcher.init.location.api;

import com.meituan.android.common.locate.MtLocation;

/**
 * In-memory cache of the latest location and the city it lies in.
 */
public class LocationCache {

    private static final LocationCache INSTANCE = new LocationCache();

    /**
     * Volatile, so a value written on one thread is seen by readers on others; the three fields
     * are set independently and may come from different updates.
     */
    private volatile MtLocation location;
    /**
     * -1 until a city id has been set.
     */
    private volatile long cityId = -1;
    private volatile String cityName;

    public static LocationCache getInstance() {
        return INSTANCE;
    }

    public MtLocation getLocation() {
        return location;
    }

    public void setLocation(MtLocation location) {
        this.location = location;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
