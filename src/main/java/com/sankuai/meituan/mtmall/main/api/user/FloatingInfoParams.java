/*
 * Request parameters that add a displayLocation to the inherited UserApiParams fields and are
 * built through the static factory; toString prints only displayLocation.
 */
package com.sankuai.meituan.mtmall.main.api.user;

import android.support.annotation.Keep;

@Keep
public class FloatingInfoParams extends UserApiParams {
    public String displayLocation;

    public static FloatingInfoParams createFloatingInfoParams(String displayLocation) {
        FloatingInfoParams params = new FloatingInfoParams();
        params.displayLocation = displayLocation;
        return params;
    }

    @Override
    public String toString() {
        return "FloatingInfoParams{" +
                "displayLocation='" + displayLocation + '\'' +
                '}';
    }
}
