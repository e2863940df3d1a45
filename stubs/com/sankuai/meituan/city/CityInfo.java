// Stand-in for the city SDK's city info: getCity() gives the City of getCityId() from the cities the app loaded
// (addCity); null when the id is unknown.
package com.sankuai.meituan.city;

import com.sankuai.meituan.model.dao.City;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CityInfo {
    private static final Map<Long, City> CITIES = new ConcurrentHashMap<>();

    public static void addCity(City city) {
        CITIES.put(city.getId(), city);
    }

    public long getCityId() {
        return -1;
    }

    public City getCity() {
        return CITIES.get(getCityId());
    }
}
