package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.android.singleton.CityController;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;

/**
 * The city selected on the app's home page. Its id comes from the platform's city controller
 * when that knows one; coordinates and name are HomePageCity's defaults, since the controller
 * keeps ids only.
 */
public final class HomeCityProvider {
    private HomeCityProvider() {
    }

    public static HomePageCity getInstance() {
        HomePageCity city = new HomePageCity();
        CityController controller = com.meituan.android.singleton.g.a();
        if (controller != null && controller.a() > 0) {
            city.setCityId(controller.a());
        }
        return city;
    }

    public static HomePageCity getHomeCity() {
        return getInstance();
    }

    public static HomePageCity getHomePageCity() {
        return getInstance();
    }

    public static HomePageCity getCity() {
        return getInstance();
    }

    public static HomePageCity getCurrentCity() {
        return getInstance();
    }

    public static String getHomeCityId(Context context) {
        return String.valueOf(getInstance().getCityId());
    }
}
