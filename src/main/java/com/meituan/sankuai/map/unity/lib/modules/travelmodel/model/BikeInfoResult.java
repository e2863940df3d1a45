package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * Bike service information for the travel page.
 */
@Keep
public class BikeInfoResult {
}
