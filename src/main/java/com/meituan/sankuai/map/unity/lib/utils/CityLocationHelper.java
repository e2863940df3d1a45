package com.meituan.sankuai.map.unity.lib.utils;

import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;

/**
 * The home-page city, as HomeCityProvider gives it.
 */
public final class CityLocationHelper {
    private CityLocationHelper() {
    }

    public static HomePageCity getHomePageCity() {
        return HomeCityProvider.getHomePageCity();
    }
}
