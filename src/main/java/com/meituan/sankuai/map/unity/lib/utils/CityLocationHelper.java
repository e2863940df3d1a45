/*
 * Gives pages the home-page city, delegating to HomeCityProvider, and the logged-in user's
 * passport token.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.passport.UserCenter;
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

    /**
     * 登录用户的 token，未登录时为空串
     */
    public static String getUserToken(Context context) {
        if (context == null) {
            return "";
        }
        String token = UserCenter.getInstance(context).getToken();
        // A missing token becomes an empty string, so callers can append it without a null check.
        return token == null ? "" : token;
    }
}
