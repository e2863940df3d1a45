package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The distance options of the food filter.
 */
@Keep
public class DistanceData {
}
